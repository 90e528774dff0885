/*
 * Describes one live channel by logo, name, preview and path; the path doubles as its id.
 */
package com.norbevex.model;

public class LiveTV {
	public String logo;
	public String name;
	public String preview;
	public String path;
	
	public String getId(){
		return path;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getPreview() {
		return preview;
	}
	
}
