// Stand-in for the Confluence host's CacheManager: plain, keeps its caches by name in memory.
package com.atlassian.cache;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {
	private final Map<String, Cache<?, ?>> caches = new HashMap<>();

	/** The cache of this name; made with the loader and settings on first use. */
	@SuppressWarnings("unchecked")
	public synchronized <K, V> Cache<K, V> getCache(String name, CacheLoader<K, V> loader, CacheSettings settings) {
		return (Cache<K, V>) caches.computeIfAbsent(name, n -> new Cache<>(n, loader, settings));
	}
}
