// Stand-in for the Confluence host's AuthenticatedUserThreadLocal: the user signed in on this thread.
package com.atlassian.confluence.user;

public class AuthenticatedUserThreadLocal {
	private static final ThreadLocal<ConfluenceUser> USER = new ThreadLocal<>();

	public static ConfluenceUser get() { return USER.get(); }

	public static void set(ConfluenceUser user) { USER.set(user); }
}
