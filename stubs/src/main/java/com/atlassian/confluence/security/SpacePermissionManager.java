// Stand-in for the Confluence host's SpacePermissionManager. Space permissions live on their space
// (Space.getPermissions()), global ones (no space) here. Plain rules: a holder of the global
// ADMINISTRATECONFLUENCE permission holds every permission; anyone else a type granted to them, to
// one of their groups, or to anonymous users. A fresh site lets confluence-administrators administer
// it and confluence-users use it, make a personal space and browse people.
package com.atlassian.confluence.security;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.user.Group;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SpacePermissionManager {
	private final List<SpacePermission> globalPermissions = new ArrayList<>();

	public SpacePermissionManager() {
		globalPermissions.add(SpacePermission.createGroupSpacePermission(SpacePermission.CONFLUENCE_ADMINISTRATOR_PERMISSION, null, "confluence-administrators"));
		for (String type : List.of(SpacePermission.USE_CONFLUENCE_PERMISSION, SpacePermission.PERSONAL_SPACE_PERMISSION, SpacePermission.BROWSE_USERS_PERMISSION)) {
			globalPermissions.add(SpacePermission.createGroupSpacePermission(type, null, "confluence-users"));
		}
	}

	/** A null space asks about a global permission; a null user is anonymous. */
	public boolean hasPermission(String type, Space space, ConfluenceUser user) {
		return holds(SpacePermission.CONFLUENCE_ADMINISTRATOR_PERMISSION, null, user) || holds(type, space, user);
	}

	/** True when the user has every one of the types in the space. */
	public boolean hasPermissionForSpace(ConfluenceUser user, List<String> types, Space space) {
		return types.stream().allMatch(type -> hasPermission(type, space, user));
	}

	public boolean permissionExists(SpacePermission permission) { return stored(permission.getSpace()).contains(permission); }

	public void savePermission(SpacePermission permission) {
		if (permission.getSpace() != null) permission.getSpace().addPermission(permission);
		else if (!globalPermissions.contains(permission)) globalPermissions.add(permission);
	}

	public List<SpacePermission> getGlobalPermissions(String type) {
		return globalPermissions.stream().filter(permission -> permission.getType().equals(type)).toList();
	}

	public Collection<Group> getGroupsWithPermissions(Space space) {
		Set<Group> groups = new LinkedHashSet<>();
		for (SpacePermission permission : stored(space)) {
			if (permission.isGroupPermission()) groups.add(new Group(permission.getGroup()));
		}
		return groups;
	}

	public Collection<ConfluenceUser> getUsersWithPermissions(Space space) {
		Set<ConfluenceUser> users = new LinkedHashSet<>();
		for (SpacePermission permission : stored(space)) {
			if (permission.isUserPermission()) users.add(permission.getUserSubject());
		}
		return users;
	}

	/** Whether the type is granted (no administrator exemption) to the user, a group of theirs or anonymous. */
	boolean holds(String type, Space space, ConfluenceUser user) {
		List<String> groups = user == null ? List.of()
				: ((UserAccessor) ContainerManager.getComponent("userAccessor")).getGroupNames(user);
		for (SpacePermission permission : stored(space)) {
			if (permission.getType().equals(type) && (permission.isAnonymousPermission()
					|| user != null && (user.equals(permission.getUserSubject()) || groups.contains(permission.getGroup())))) {
				return true;
			}
		}
		return false;
	}

	private List<SpacePermission> stored(Space space) { return space == null ? globalPermissions : space.getPermissions(); }
}
