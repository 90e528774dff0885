/*
 * Holds one followed account as plain public fields, with accessors and a flag that marks whether
 * it is picked for unfollowing.
 */
package com.norbevex.model;

public class FollowingItem {
	public String name;
	public String username;
	public String follow_link;
	public String video_cnt;
	public String follower_cnt;
	public String official;
	public String pic_b;
	/**
	 * Defaults to false, so new items start unselected.
	 */
	public boolean unfollow_selected = false;

	public boolean isUnfollow_selected() {
		return unfollow_selected;
	}

	public void setUnfollow_selected(boolean unfollow_selected) {
		this.unfollow_selected = unfollow_selected;
	}

	public String getFollow_link() {
		return follow_link;
	}

	public String getFollower_cnt() {
		return follower_cnt;
	}

	public String getName() {
		return name;
	}

	public String getPic_b() {
		return pic_b;
	}

	public String getUsername() {
		return username;
	}

	public String getVideo_cnt() {
		return video_cnt;
	}

	/**
	 * official must be non-null; any value containing "yes", such as "yes", counts as official.
	 */
	public boolean isOfficial() {
		return official.contains("yes");
	}

	public void setFollow_link(String follow_link) {
		this.follow_link = follow_link;
	}
}
