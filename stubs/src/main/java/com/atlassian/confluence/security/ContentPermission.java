// Stand-in for the Confluence host's ContentPermission: a view or edit restriction naming one user
// or one group.
package com.atlassian.confluence.security;

import com.atlassian.confluence.user.ConfluenceUser;
import java.util.Objects;

/**
 * Holds one view or edit restriction naming a single user or group; unlike the host's class, it
 * keeps no link to an owning permission set.
 */
public class ContentPermission {
	public static final String VIEW_PERMISSION = "View";
	public static final String EDIT_PERMISSION = "Edit";

	private final String type;
	private final ConfluenceUser userSubject;
	private final String groupName;

	private ContentPermission(String type, ConfluenceUser userSubject, String groupName) {
		this.type = type;
		this.userSubject = userSubject;
		this.groupName = groupName;
	}

	public static ContentPermission createGroupPermission(String type, String groupName) {
		return new ContentPermission(type, null, groupName);
	}

	public static ContentPermission createUserPermission(String type, ConfluenceUser user) {
		return new ContentPermission(type, user, null);
	}

	public String getType() { return type; }
	public ConfluenceUser getUserSubject() { return userSubject; }
	public String getUserName() { return userSubject == null ? null : userSubject.getName(); }
	public String getGroupName() { return groupName; }
	public boolean isGroupPermission() { return groupName != null; }
	public boolean isUserPermission() { return userSubject != null; }

	@Override
	public boolean equals(Object other) {
		return other instanceof ContentPermission p && Objects.equals(type, p.type)
				&& Objects.equals(userSubject, p.userSubject) && Objects.equals(groupName, p.groupName);
	}

	@Override
	public int hashCode() { return Objects.hash(type, userSubject, groupName); }
}
