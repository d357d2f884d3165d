// Stand-in for the Confluence host's ConfluenceUser: name, key, full name and email of a user.
package com.atlassian.confluence.user;

import com.atlassian.sal.api.user.UserKey;
import com.atlassian.user.User;
import java.util.Objects;

/**
 * The user's key is derived from the name here; in Confluence a user's assigned key survives
 * renames.
 */
public class ConfluenceUser implements User {
	private final String name;
	private final UserKey key;
	private final String fullName;
	private final String email;

	public ConfluenceUser(String name, String fullName, String email) {
		this.name = name;
		this.key = new UserKey("key-" + name);
		this.fullName = fullName;
		this.email = email;
	}

	@Override
	public String getName() { return name; }
	public String getLowerName() { return name.toLowerCase(); }
	public UserKey getKey() { return key; }
	public String getFullName() { return fullName; }
	public String getEmail() { return email; }

	@Override
	public boolean equals(Object other) { return other instanceof ConfluenceUser user && Objects.equals(name, user.name); }

	@Override
	public int hashCode() { return Objects.hashCode(name); }

	@Override
	public String toString() { return name; }
}
