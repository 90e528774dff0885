package com.garrinix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class contains serialization and deserialization methods for objects into
 * decodable string.
 * 
 */
public class ObjectSerializer {

	/**
	 * Decodes a string produced by {@link #encodeBytes(byte[])}: every two
	 * characters, each offset from 'a', give the high and low half of a byte.
	 * 
	 * @param decodeMe
	 *            String -- The string to decode.
	 * @return byte[] -- the decoded bytes
	 */
	public static byte[] decodeBytes(String decodeMe) {
		// The input must have even length, since an odd length throws an index exception, which
		// deserialize turns into null. For example, "pm" decodes to 15 << 4 plus 12, which is
		// 0xFC.
		byte[] bts = new byte[decodeMe.length() / 2];

		for (int i = 0; i < decodeMe.length(); i += 2) {
			char c = decodeMe.charAt(i);
			bts[i / 2] = (byte) ((c - 'a') << 4);
			c = decodeMe.charAt(i + 1);
			bts[i / 2] += (c - 'a');
		}
		return bts;
	}

	/**
	 * Takes encoded string and decodes it to resultant object.
	 * 
	 * @param encodedString
	 *            {@link String} -- encoded string
	 * @return {@link Object} -- the decoded object, or null if it can't be read
	 * @throws IOException
	 */
	public static Object deserialize(String encodedString) throws IOException {
		if (encodedString == null || encodedString.length() == 0) {
			return null;
		}

		Object result = null;
		try {
			// Any failure, including a bad encoding or an unknown class, yields null rather than
			// an exception.
			ByteArrayInputStream bis = new ByteArrayInputStream(decodeBytes(encodedString));
			ObjectInputStream ois = new ObjectInputStream(bis);
			result = ois.readObject();
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * Encodes bytes to text: each byte becomes two characters, its high and
	 * low half added to 'a'.
	 * 
	 * @param encodeMe
	 *            byte[] -- The bytes to encode.
	 * @return {@link String} -- encoded string
	 */
	public static String encodeBytes(byte[] encodeMe) {
		StringBuffer strBuff = new StringBuffer();
		for (int i = 0; i < encodeMe.length; i++) {
			// The mask after the shift removes the sign extension of negative bytes, so -4 (0xFC)
			// encodes as "pm".
			strBuff.append((char) (((encodeMe[i] >> 4) & 0xF) + 'a'));
			strBuff.append((char) (((encodeMe[i]) & 0xF) + 'a'));
		}
		return strBuff.toString();
	}

	/**
	 * Serializes the object and encodes it to a string. Returns an empty
	 * string for null and null if serialization fails.
	 * 
	 * @param result
	 *            {@link Serializable}
	 * @return {@link String} -- encoded string
	 * @throws IOException
	 */
	public static String serialize(Serializable result) throws IOException {
		// Null becomes "", which deserialize maps back to null.
		if (result == null) {
			return "";
		}

		String encodedInfo = "";
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(result);
			oos.close();
			encodedInfo = (encodeBytes(bos.toByteArray()));
		} catch (Exception e) {
			encodedInfo = null;
		}
		return encodedInfo;
	}
}
