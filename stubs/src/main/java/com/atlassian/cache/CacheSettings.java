// Stand-in for the Confluence host's CacheSettings: the settings a builder was given, kept as is.
package com.atlassian.cache;

public class CacheSettings {
	final boolean remote;
	final Long expireAfterAccessMillis;
	final Long expireAfterWriteMillis;

	CacheSettings(boolean remote, Long expireAfterAccessMillis, Long expireAfterWriteMillis) {
		this.remote = remote;
		this.expireAfterAccessMillis = expireAfterAccessMillis;
		this.expireAfterWriteMillis = expireAfterWriteMillis;
	}
}
