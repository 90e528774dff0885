/*
 * One comment's fields, public and unchecked; each getter only returns its field, so any of them
 * may be null until something assigns it.
 */
package com.norbevex.model;

public class CommentItem {
	public String profilePhoto;
	public String username;
	public String name;
	public String sdate;
	public String body;
	public String delete_url;

	public String getProfilePhoto() {
		return profilePhoto;
	}

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	public String getSdate() {
		return sdate;
	}

	public String getBody() {
		return body;
	}

	public String getDelete_url() {
		return delete_url;
	}
}
