package com.norbevex.utils.live;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects from one settings screen to the next one it opens.
 */
public final class DataHolder {

	private static final DataHolder instance = new DataHolder();

	private final Map<String, Object> data = new HashMap<>();

	public static DataHolder getInstance() {
		return instance;
	}

	public synchronized void save(String key, Object value) {
		data.put(key, value);
	}

	public synchronized Object retrieve(String key) {
		return data.get(key);
	}
}
