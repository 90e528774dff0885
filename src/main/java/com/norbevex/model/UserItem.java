/*
 * Holds a listed user's public fields and formats its counts for display.
 */
package com.norbevex.model;

import com.garrinix.util.LocaleUtils;

import java.text.DecimalFormat;
import java.util.Locale;

public class UserItem {
	public String name;
	public String username;
	public String url;
	public String pic_b;
	public String pic_m;
	public String pic_s;
	public String video_cnt;
	public String small_poster;
	public String follower_cnt;
	public String official;
	public String descr;
	
	public String getDescr() {
		return descr;
	}
	public String getFollower_cnt() {
		// follower_cnt must parse as an int, or Integer.valueOf throws; it is grouped with English
		// separators, e.g. "1234567" becomes "1,234,567", before going through
		// LocaleUtils.toPersianDigits.
		return LocaleUtils.toPersianDigits(DecimalFormat.getInstance(Locale.ENGLISH).format(Integer.valueOf(follower_cnt)));
	}
	public String getName() {
		return name;
	}
	public String getPic_b() {
		return pic_b;
	}
	public String getPic_m() {
		return pic_m;
	}
	public String getPic_s() {
		return pic_s;
	}
	public String getSmall_poster() {
		return small_poster;
	}
	public String getUrl() {
		return url;
	}
	public String getUsername() {
		return username;
	}
	public String getVideo_cnt() {
		// Same formatting as the follower count, applied to video_cnt.
		return LocaleUtils.toPersianDigits(DecimalFormat.getInstance(Locale.ENGLISH).format(Integer.valueOf(video_cnt)));
	}
	public boolean isOfficial() {
		// official must be non-null; any value containing "yes" counts.
		return official.contains("yes");
	}

}
