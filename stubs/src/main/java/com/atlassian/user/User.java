// Stand-in for the Confluence host's User: a user by name.
package com.atlassian.user;

public interface User {
	String getName();
}
