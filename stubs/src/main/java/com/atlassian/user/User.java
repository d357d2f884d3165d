package com.atlassian.user;

// Stand-in for the Confluence host's User: a user by name.
public interface User {
	String getName();
	String getFullName();
	String getEmail();
}
