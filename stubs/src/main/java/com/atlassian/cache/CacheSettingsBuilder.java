// Stand-in for the Confluence host's CacheSettingsBuilder: collects cache settings.
package com.atlassian.cache;

import java.util.concurrent.TimeUnit;

/**
 * Collects cache settings, storing durations as milliseconds, and passes them to CacheSettings.
 */
public class CacheSettingsBuilder {
	private boolean remote;
	private Long expireAfterAccessMillis;
	private Long expireAfterWriteMillis;

	public CacheSettingsBuilder remote() {
		remote = true;
		return this;
	}

	public CacheSettingsBuilder expireAfterAccess(long duration, TimeUnit unit) {
		expireAfterAccessMillis = unit.toMillis(duration);
		return this;
	}

	public CacheSettingsBuilder expireAfterWrite(long duration, TimeUnit unit) {
		expireAfterWriteMillis = unit.toMillis(duration);
		return this;
	}

	public CacheSettings build() {
		return new CacheSettings(remote, expireAfterAccessMillis, expireAfterWriteMillis);
	}
}
