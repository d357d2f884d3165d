package com.atlassian.user;

// Stand-in for the Confluence host's EntityException: a user or group store failure.
public class EntityException extends Exception {
	public EntityException(String message) { super(message); }
}
