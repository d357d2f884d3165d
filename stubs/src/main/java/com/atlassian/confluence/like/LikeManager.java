// Stand-in for the Confluence host's LikeManager: keeps which users like which content, in memory.
package com.atlassian.confluence.like;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.user.ConfluenceUser;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class LikeManager {
	/**
	 * Likes live only in memory here; the host keeps them in its database.
	 */
	private final Map<Long, Set<String>> likes = new HashMap<>();

	public synchronized void addLike(ContentEntityObject content, ConfluenceUser user) {
		if (content == null || user == null) return;
		likes.computeIfAbsent(content.getId(), id -> new LinkedHashSet<>()).add(user.getName());
	}

	public synchronized void removeLike(ContentEntityObject content, ConfluenceUser user) {
		if (content == null || user == null) return;
		Set<String> users = likes.get(content.getId());
		if (users != null) users.remove(user.getName());
	}

	public synchronized boolean hasLike(ContentEntityObject content, ConfluenceUser user) {
		if (content == null || user == null) return false;
		Set<String> users = likes.get(content.getId());
		return users != null && users.contains(user.getName());
	}
}
