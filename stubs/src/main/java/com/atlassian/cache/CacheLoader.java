// Stand-in for the Confluence host's CacheLoader: gives the value for a key a cache does not hold.
package com.atlassian.cache;

public interface CacheLoader<K, V> {
	V load(K key);
}
