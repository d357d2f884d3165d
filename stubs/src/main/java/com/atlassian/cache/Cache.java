// Stand-in for the Confluence host's Cache: plain, values kept in memory and loaded through the
// cache's loader on a miss. The expiry settings are kept but not acted on (no timing here).
package com.atlassian.cache;

import java.util.HashMap;
import java.util.Map;

public class Cache<K, V> {
	private final String name;
	private final CacheLoader<K, V> loader;
	private final CacheSettings settings;
	private final Map<K, V> values = new HashMap<>();

	Cache(String name, CacheLoader<K, V> loader, CacheSettings settings) {
		this.name = name;
		this.loader = loader;
		this.settings = settings;
	}

	public synchronized V get(K key) {
		V value = values.get(key);
		if (value == null && loader != null) {
			value = loader.load(key);
			if (value != null) {
				values.put(key, value);
			}
		}
		return value;
	}

	public synchronized void put(K key, V value) {
		values.put(key, value);
	}
}
