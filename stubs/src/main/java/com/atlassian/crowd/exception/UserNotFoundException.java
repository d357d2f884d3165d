// Stand-in for the Confluence host's UserNotFoundException: a user that does not exist.
package com.atlassian.crowd.exception;

public class UserNotFoundException extends Exception {
	public UserNotFoundException(String userName) {
		super(userName);
	}
}
