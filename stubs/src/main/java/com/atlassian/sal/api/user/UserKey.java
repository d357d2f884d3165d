// Stand-in for the Confluence host's UserKey: a user's key string; equal when the strings are.
package com.atlassian.sal.api.user;

import java.util.Objects;

public final class UserKey {
	private final String value;

	public UserKey(String value) {
		this.value = value;
	}

	public String getStringValue() {
		return value;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof UserKey key && Objects.equals(value, key.value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}

	@Override
	public String toString() {
		return value;
	}
}
