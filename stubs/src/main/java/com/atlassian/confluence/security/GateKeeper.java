// Stand-in for the Confluence host's GateKeeper: download paths each user was given a key for, with
// the check the user must still pass when downloading.
package com.atlassian.confluence.security;

import com.atlassian.user.User;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public class GateKeeper {
	private final Map<String, Map<String, Predicate<User>>> keys = new HashMap<>();

	/** A null user is anonymous. */
	public void addKey(String path, User user, Predicate<User> permission) {
		keys.computeIfAbsent(path, p -> new HashMap<>()).put(user == null ? null : user.getName(), permission);
	}

	/** The host's download check: the user holds a key for the path and passes its check. */
	public boolean isAccessPermitted(String path, User user) {
		Map<String, Predicate<User>> holders = keys.get(path);
		String name = user == null ? null : user.getName();
		return holders != null && holders.containsKey(name) && holders.get(name).test(user);
	}
}
