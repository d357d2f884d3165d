// Stand-in for the Confluence host's ContentPermissionSet: the restrictions of one type on one piece
// of content.
package com.atlassian.confluence.security;

import com.atlassian.sal.api.user.UserKey;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gathers restrictions and skips duplicates; unlike the host's set, it records neither the
 * restriction type nor the content it belongs to.
 */
public class ContentPermissionSet implements Iterable<ContentPermission> {
	private final List<ContentPermission> permissions = new ArrayList<>();

	public boolean isEmpty() { return permissions.isEmpty(); }
	public int size() { return permissions.size(); }

	public void addContentPermission(ContentPermission permission) {
		if (!permissions.contains(permission)) permissions.add(permission);
	}

	public void removeContentPermission(ContentPermission permission) { permissions.remove(permission); }

	@Override
	public Iterator<ContentPermission> iterator() { return new ArrayList<>(permissions).iterator(); }

	public List<String> getGroupNames() {
		List<String> names = new ArrayList<>();
		for (ContentPermission permission : permissions) {
			if (permission.isGroupPermission()) names.add(permission.getGroupName());
		}
		return names;
	}

	public List<String> getUserNames() {
		List<String> names = new ArrayList<>();
		for (ContentPermission permission : permissions) {
			if (permission.isUserPermission()) names.add(permission.getUserName());
		}
		return names;
	}

	public List<UserKey> getUserKeys() {
		List<UserKey> keys = new ArrayList<>();
		for (ContentPermission permission : permissions) {
			if (permission.isUserPermission()) keys.add(permission.getUserSubject().getKey());
		}
		return keys;
	}
}
