/*
 * Replaces ASCII digits in a string with Persian digits, leaving other characters, and a null
 * input, unchanged.
 */
package com.garrinix.util;

public class LocaleUtils {

	public final static char PERSIAN_DIGIT_ZERO = '\u06f0';
	public final static char PERSIAN_DIGIT_NINE = '\u06f9';
	public final static char ARABIC_DECIMAL_SEPARATOR = '\u066b';
	public static final char PERSIAN_LETTER_HEH_YEH = '\u06C0';

	public static String toPersianDigits(String value) {
		if (value == null) {
			return value;
		}
		String out = "";
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch >= '0' && ch <= '9') {
				// Offsets from Persian zero, so '7' becomes U+06F7.
				ch = (char) (PERSIAN_DIGIT_ZERO + ch - '0');
				out += Character.toString(ch);
			} else {
				out += ch;
			}
		}
		return out;
	}
}
