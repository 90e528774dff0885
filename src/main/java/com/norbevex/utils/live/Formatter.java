package com.norbevex.utils.live;

import java.util.Locale;

/**
 * Formats connection statistics: bandwidth in bits per second and traffic in bytes, with binary
 * prefixes and one decimal.
 */
public final class Formatter {

	private static final String[] BANDWIDTH_UNITS = {"bps", "Kbps", "Mbps", "Gbps"};
	private static final String[] TRAFFIC_UNITS = {"B", "KB", "MB", "GB"};

	private final Locale locale;

	public Formatter(Locale locale) {
		this.locale = locale;
	}

	public String bandwidthToString(long bps) {
		return format(bps, BANDWIDTH_UNITS);
	}

	public String trafficToString(long bytes) {
		return format(bytes, TRAFFIC_UNITS);
	}

	private String format(long value, String[] units) {
		double scaled = value;
		int unit = 0;
		while (scaled >= 1024 && unit < units.length - 1) {
			scaled /= 1024;
			unit++;
		}
		return unit == 0 ? String.format(locale, "%d%s", value, units[0])
				: String.format(locale, "%.1f%s", scaled, units[unit]);
	}
}
