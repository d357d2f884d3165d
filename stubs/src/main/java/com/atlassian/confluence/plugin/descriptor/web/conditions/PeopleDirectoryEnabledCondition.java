// Stand-in for the Confluence host's PeopleDirectoryEnabledCondition: the people directory is off for
// a user who may not view it (global VIEWUSERPROFILES permission, see PermissionManager).
package com.atlassian.confluence.plugin.descriptor.web.conditions;

import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.user.User;

public class PeopleDirectoryEnabledCondition {
	private PermissionManager permissionManager;

	public void setPermissionManager(PermissionManager permissionManager) { this.permissionManager = permissionManager; }

	public boolean isPeopleDirectoryDisabled(User user) {
		return !permissionManager.hasPermission((ConfluenceUser) user, Permission.VIEW, PermissionManager.TARGET_PEOPLE_DIRECTORY);
	}
}
