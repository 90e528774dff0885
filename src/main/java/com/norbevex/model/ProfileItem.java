/*
 * Holds a user profile's fields as public strings plus its live info, and derives display values
 * from them. The counts pass through LocaleUtils.toPersianDigits, the official and following flags
 * are read from text fields, and profile_videos selects the request type used to load the
 * profile's videos.
 */
package com.norbevex.model;

import android.text.TextUtils;

import com.norbevex.network.RequestType;
import com.garrinix.util.LocaleUtils;

public class ProfileItem {
	public String descr;
	public String pic_m;
	public String name;
	public String video_cnt;
	public String url;
	public String username;
	public String cover_src;
	public String profile_videos;
	public String follower_cnt;
	public String official;
	public String pic_b;
	public String pic_s;
	public String follow_link;
	public String follow_status;
	public ProfileLive live_info;

	public String getCover_src() {
		return cover_src;
	}

	public String getDescr() {
		return descr;
	}

	public String getFollow_link() {
		return follow_link;
	}

	public String getFollower_cnt() {
		return LocaleUtils.toPersianDigits(follower_cnt);
	}

	public String getName() {
		return name;
	}

	public String getOfficial() {
		return official;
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

	public RequestType getProfileVideosAPI() {
		// profile_videos must be non-null; exactly "videoByUser" selects USER_VIDEOS, and any
		// other value, including case variants, selects PROFILE_HOME.
		return profile_videos.equals("videoByUser") ? RequestType.USER_VIDEOS : RequestType.PROFILE_HOME;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public String getVideo_cnt() {
		return LocaleUtils.toPersianDigits(video_cnt);
	}

	public boolean isFollowing() {
		// A null or empty status means not following; otherwise any value containing "yes" counts.
		if (!TextUtils.isEmpty(follow_status))
			return follow_status.contains("yes");
		return false;
	}

	public boolean isOfficial() {
		// official must be non-null here, unlike follow_status above.
		return official.contains("yes");
	}

	public void setFollow_link(String follow_link) {
		this.follow_link = follow_link;
	}

	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}

	@Override
	public String toString() {
		return String.format("username:[%s], name:[%s]", username, name);
	}
}
