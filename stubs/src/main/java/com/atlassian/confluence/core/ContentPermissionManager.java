// Stand-in for the Confluence host's ContentPermissionManager: view and edit restrictions stored in
// each content's permission sets. A restriction lets in only the users and groups it names; a page's
// view restrictions also hold for the pages below it.
package com.atlassian.confluence.core;

import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.security.ContentPermission;
import com.atlassian.confluence.security.ContentPermissionSet;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.spring.container.ContainerManager;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ContentPermissionManager {
	/** Which content each added restriction was put on, so it can be removed by itself. */
	private final Map<ContentPermission, ContentEntityObject> owners = new IdentityHashMap<>();

	public void addContentPermission(ContentPermission permission, ContentEntityObject content) {
		ContentPermissionSet set = content.ensureContentPermissionSet(permission.getType());
		int before = set.size();
		set.addContentPermission(permission);
		if (set.size() > before) owners.put(permission, content);
	}

	public void removeContentPermission(ContentPermission permission) {
		ContentEntityObject content = owners.remove(permission);
		if (content != null) content.ensureContentPermissionSet(permission.getType()).removeContentPermission(permission);
	}

	/** Replaces the restrictions of the type on the content with the given ones. */
	public void setContentPermissions(List<ContentPermission> permissions, ContentEntityObject content, String type) {
		ContentPermissionSet set = content.ensureContentPermissionSet(type);
		for (ContentPermission old : set) {
			owners.remove(old);
			set.removeContentPermission(old);
		}
		for (ContentPermission permission : permissions) addContentPermission(permission, content);
	}

	/** The non-empty view restrictions of the page's ancestors. */
	public List<ContentPermissionSet> getInheritedContentPermissionSets(ContentEntityObject content) {
		List<ContentPermissionSet> sets = new ArrayList<>();
		if (content instanceof Page page) {
			for (Page ancestor : page.getAncestors()) {
				ContentPermissionSet set = ancestor.getContentPermissionSet(ContentPermission.VIEW_PERMISSION);
				if (set != null) sets.add(set);
			}
		}
		return sets;
	}

	/** Whether the restrictions of the type (for "View" with the inherited ones) let the user in. */
	public boolean hasContentLevelPermission(ConfluenceUser user, String type, ContentEntityObject content) {
		if (!allows(user, content.getContentPermissionSet(type))) return false;
		if (ContentPermission.VIEW_PERMISSION.equals(type)) {
			for (ContentPermissionSet set : getInheritedContentPermissionSets(content)) {
				if (!allows(user, set)) return false;
			}
		}
		return true;
	}

	public List<Page> getPermittedChildren(Page page, ConfluenceUser user) {
		PermissionManager permissions = (PermissionManager) ContainerManager.getComponent("permissionManager");
		List<Page> children = new ArrayList<>();
		for (Page child : page.getChildren()) {
			if (permissions.hasPermission(user, Permission.VIEW, child)) children.add(child);
		}
		return children;
	}

	/** Whether a child's own view restriction (not its ancestors') lets the user in. */
	public boolean hasPermittedChildrenIgnoreInheritedPermissions(Page page, ConfluenceUser user) {
		return page.getChildren().stream().anyMatch(child -> allows(user, child.getContentPermissionSet(ContentPermission.VIEW_PERMISSION)));
	}

	private static boolean allows(ConfluenceUser user, ContentPermissionSet set) {
		if (set == null) return true;
		if (user == null) return false;
		List<String> groups = ((UserAccessor) ContainerManager.getComponent("userAccessor")).getGroupNames(user);
		for (ContentPermission permission : set) {
			if (user.equals(permission.getUserSubject()) || groups.contains(permission.getGroupName())) return true;
		}
		return false;
	}
}
