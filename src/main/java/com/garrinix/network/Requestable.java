/*
 * Describes one kind of server call: method name, URL, type and cache time.
 */
package com.garrinix.network;

public interface Requestable {

	public abstract String getMethodName();
	
	public abstract String getUrl(final Object... objects);
	
	public abstract int getType();

	public abstract int getCacheTime();

}
