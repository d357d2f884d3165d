/*
 * Caches each space's team labels as one delimited string, keyed by space key, in a shared
 * Confluence cache that is created lazily on first use. On a miss, the loader reads the labels
 * from the space label manager.
 */
package com.bravelix.core.util;

import com.atlassian.cache.Cache;
import com.atlassian.cache.CacheLoader;
import com.atlassian.cache.CacheSettings;
import com.atlassian.cache.CacheSettingsBuilder;
import com.atlassian.confluence.util.LabelUtil;
import com.bravelix.core.confluence.Confluence;

import java.util.concurrent.TimeUnit;

public class SpaceLabelsCache {

	protected static Cache<String, String> cache;
	/**
	 * Entries expire one minute after they are written, so a label change shows up within about a
	 * minute of the last load.
	 */
	protected static CacheSettings cacheSettings = new CacheSettingsBuilder().remote()
			.expireAfterWrite(1, TimeUnit.MINUTES).build();

	protected static Cache<String, String> getCache() {
		if (cache == null) {
			cache = Confluence.getCacheManager().getCache(
					Confluence.getText("Bravelix Space Labels Cache"),
					new CacheLoader<String, String>() {
						public String load(String spaceKey) {
							return LabelUtil
									.convertToDelimitedString(Confluence
											.getSpaceLabelManager()
											.getTeamLabelsOnSpace(spaceKey));
						}
					}, cacheSettings);
		}
		return cache;
	}

	public static String getSpaceLabels(String spaceKey) {
		return getCache().get(spaceKey);
	}

}
