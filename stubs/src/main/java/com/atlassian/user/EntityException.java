// Stand-in for the Confluence host's EntityException: a user or group store failure.
package com.atlassian.user;

public class EntityException extends Exception {
	public EntityException(String message) { super(message); }
}
