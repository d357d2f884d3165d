/*
 * Holds the last local id for each user in a shared Confluence cache. The cache is built lazily on
 * first use, with a loader that answers 1 for any username not present.
 */
package com.bravelix.core.util;

import com.atlassian.cache.Cache;
import com.atlassian.cache.CacheLoader;
import com.atlassian.cache.CacheSettings;
import com.atlassian.cache.CacheSettingsBuilder;
import com.bravelix.core.confluence.Confluence;

import java.util.concurrent.TimeUnit;

public class LastLocalSafeIdCache {

	protected static Cache<String, Integer> cache;
	/**
	 * Entries expire 12 hours after their last access; after that the loader's 1 comes back and
	 * the user's numbering starts over.
	 */
	protected static CacheSettings cacheSettings = new CacheSettingsBuilder().remote()
			.expireAfterAccess(12, TimeUnit.HOURS).build();

	protected static Cache<String, Integer> getCache() {
		if (cache == null) {
			cache = Confluence.getCacheManager().getCache(
					Confluence.getText("Bravelix Last Local Safe ID Cache"),
					new CacheLoader<String, Integer>() {
						public Integer load(String username) {
							return 1; // default for any username
						}
					}, cacheSettings);
		}
		return cache;
	}

	public static Integer getLastLocalSafeId(String username) {
		return getCache().get(username);
	}

}
