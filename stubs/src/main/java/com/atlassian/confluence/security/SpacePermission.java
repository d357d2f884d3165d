// Stand-in for the Confluence host's SpacePermission: one permission type granted in a space (or
// globally, with no space) to a group, a user, or anonymous users (neither).
package com.atlassian.confluence.security;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import java.util.List;
import java.util.Objects;

/**
 * Holds one granted permission type and is equal by all four fields; unlike the host's class, it
 * has no id and no setters.
 */
public class SpacePermission {
	public static final String VIEWSPACE_PERMISSION = "VIEWSPACE";
	public static final String CREATEEDIT_PAGE_PERMISSION = "EDITSPACE";
	public static final String EDITBLOG_PERMISSION = "EDITBLOG";
	public static final String REMOVE_PAGE_PERMISSION = "REMOVEPAGE";
	public static final String REMOVE_BLOG_PERMISSION = "REMOVEBLOG";
	public static final String COMMENT_PERMISSION = "COMMENT";
	public static final String CREATE_ATTACHMENT_PERMISSION = "CREATEATTACHMENT";
	public static final String EXPORT_SPACE_PERMISSION = "EXPORTSPACE";
	public static final String SET_PAGE_PERMISSIONS_PERMISSION = "SETPAGEPERMISSIONS";
	public static final String ADMINISTER_SPACE_PERMISSION = "SETSPACEPERMISSIONS";
	public static final String CONFLUENCE_ADMINISTRATOR_PERMISSION = "ADMINISTRATECONFLUENCE";
	public static final String CREATE_SPACE_PERMISSION = "CREATESPACE";
	public static final String PERSONAL_SPACE_PERMISSION = "PERSONALSPACE";
	public static final String USE_CONFLUENCE_PERMISSION = "USECONFLUENCE";
	public static final String BROWSE_USERS_PERMISSION = "VIEWUSERPROFILES";

	/**
	 * Ten types; the host's list also has removal types for comments and attachments.
	 */
	public static final List<String> GENERIC_SPACE_PERMISSIONS = List.of(VIEWSPACE_PERMISSION,
			CREATEEDIT_PAGE_PERMISSION, EDITBLOG_PERMISSION, REMOVE_PAGE_PERMISSION, REMOVE_BLOG_PERMISSION,
			COMMENT_PERMISSION, CREATE_ATTACHMENT_PERMISSION, EXPORT_SPACE_PERMISSION,
			SET_PAGE_PERMISSIONS_PERMISSION, ADMINISTER_SPACE_PERMISSION);

	private final String type;
	private final Space space;
	private final String group;
	private final ConfluenceUser userSubject;

	/**
	 * A null group and null user make an anonymous grant; the host has a separate factory for
	 * that.
	 */
	public SpacePermission(String type, Space space, String group, ConfluenceUser userSubject) {
		this.type = type;
		this.space = space;
		this.group = group;
		this.userSubject = userSubject;
	}

	public static SpacePermission createGroupSpacePermission(String type, Space space, String group) {
		return new SpacePermission(type, space, group, null);
	}

	public static SpacePermission createUserSpacePermission(String type, Space space, ConfluenceUser user) {
		return new SpacePermission(type, space, null, user);
	}

	public String getType() { return type; }
	public Space getSpace() { return space; }
	public String getGroup() { return group; }
	public ConfluenceUser getUserSubject() { return userSubject; }
	public boolean isGroupPermission() { return group != null; }
	public boolean isUserPermission() { return userSubject != null; }
	public boolean isAnonymousPermission() { return group == null && userSubject == null; }

	@Override
	public boolean equals(Object other) {
		return other instanceof SpacePermission p && Objects.equals(type, p.type) && Objects.equals(space, p.space)
				&& Objects.equals(group, p.group) && Objects.equals(userSubject, p.userSubject);
	}

	@Override
	public int hashCode() { return Objects.hash(type, space, group, userSubject); }
}
