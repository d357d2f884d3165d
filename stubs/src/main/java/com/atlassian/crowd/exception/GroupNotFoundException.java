// Stand-in for the Confluence host's GroupNotFoundException: a group that does not exist.
package com.atlassian.crowd.exception;

public class GroupNotFoundException extends Exception {
	public GroupNotFoundException(String groupName) {
		super(groupName);
	}
}
