package com.norbevex.model;

import android.content.Context;
import android.text.TextUtils;

import com.garrinix.util.LocaleUtils;
import com.garrinix.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoOffact {
	public String offact;
	public ArrayList<Stream> stream;
	public String value;
	public String type;
	public String download_alert;

	public String getDownload_alert() {
		return download_alert;
	}

	public String getErrorMessage() {
		return value;
	}

	public boolean downloadExceeded() {
		return !TextUtils.isEmpty(type) && type.equals("error");
	}

	public String getHumanReadableProfileSize(Context context, String profileName) {
		if (stream == null)
			return "";
		for (Stream s : stream)
			if (s.getProfile().equals(profileName))
				return LocaleUtils.toPersianDigits(s.getHumanReadableSize(context));
		return "";
	}

	public long getProfileSize(String profileName) {
		if (stream == null)
			return 0;
		for (Stream s : stream)
			if (s.getProfile().equals(profileName))
				return s.getSize();
		return 0;
	}

	public String getOffact() {
		return offact;
	}

	public ArrayList<Stream> getStream() {
		return stream;
	}

	public boolean hasHDProfile() {
		if (stream == null)
			return false;
		for (Stream s : stream)
			if (s.getProfile().equals("720p"))
				return true;
		return false;
	}

	/**
	 * guess the index of HD profile in the list e.g. (360p,480p,720p) and return it
	 * @return index of HD profile in video profiles
	 */
	public int getHDProfileIndex() {
		if (stream == null) {
			return -1;
		}
		int index = -1;
		for (int i = 0; i < stream.size(); ++i) {
			Stream s = stream.get(i);
			if (s.getProfile().equals("720p")) {
				index = i;
				break;
			}
		}
		return index;
	}

	public class Stream implements Serializable {
		// e.g. 240p, 480p
		public String profile;
		public long size;
		public ArrayList<String> src;

		public String getHumanReadableSize(Context context) {
			return StringUtil.humanizeSize(context, size);
		}

		/**
		 * return the video quality of this video. e.g. 240p, 480p
		 *
		 * @return video quality of this video
		 */
		public String getProfile() {
			return profile;
		}

		/**
		 * return this video size in bytes
		 *
		 * @return video size in bytes
		 */
		public long getSize() {
			return size;
		}

		/**
		 * return list of urls with constant quality
		 *
		 * @return list of urls with constant quality
		 */
		public ArrayList<String> getSrc() {
			return src;
		}
	}
}
