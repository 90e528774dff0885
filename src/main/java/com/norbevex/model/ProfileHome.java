/*
 * Groups a category's videos on a profile page, with the category id and name, list type, link and
 * owning username exposed through getters.
 */
package com.norbevex.model;

import java.util.List;

public class ProfileHome {
	public int cat_id;
	public String cat_name;
	public List <VideoItem> data;
	public String link;
	public String list_type;
	public String username;
	
	public int getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public List<VideoItem> getData() {
		return data;
	}

	public String getLink() {
		return link;
	}

	public String getList_type() {
		return list_type;
	}

	public String getUsername() {
		return username;
	}
}
