// Stand-in for the Confluence host's UserChecker: registered users are the active members of
// confluence-users.
package com.atlassian.confluence.util;

import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.user.Group;

public class UserChecker {
	public int getNumberOfRegisteredUsers() {
		UserAccessor users = (UserAccessor) ContainerManager.getComponent("userAccessor");
		int count = 0;
		for (ConfluenceUser user : users.getMembers(new Group("confluence-users"))) {
			if (!users.isDeactivated(user)) count++;
		}
		return count;
	}
}
