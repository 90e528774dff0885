/*
 * Holds one streaming connection's name, URL, credentials, mode and auth type. The two-argument
 * constructor marks it inactive and stores audio-video mode and default auth as enum ordinals.
 */
package com.norbevex.utils.live;

import com.dorsara.libstream.Streamer;

public class Connection {
	public int mode;
	public int auth;
	public String username;
	public String password;
	public String name;
	public String url;
	public Boolean active;

	public Connection() {
	}

	public Connection(String name, String url) {
		this.name = name;
		this.url = url;
		this.active = false;
		this.mode = Streamer.MODE.AUDIO_VIDEO.ordinal();
		this.auth = Streamer.AUTH.DEFAULT.ordinal();
	}

	public void save() {
	}

	public void delete() {
	}
}
