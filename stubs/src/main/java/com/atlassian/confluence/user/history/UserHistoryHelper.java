// Stand-in for the Confluence host's UserHistoryHelper. Plain: a user's history is the current pages
// and blog posts they created or last changed, newest change first, that they may still view.
package com.atlassian.confluence.user.history;

import com.atlassian.confluence.core.ContentEntityManager;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.search.service.ContentTypeEnum;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import standin.StoredContent;

/**
 * Ignores the content entity manager it is given and scans StoredContent across every space
 * instead; a null user gets an empty list, and the BLOG type matches content of type blogpost.
 */
public class UserHistoryHelper {
	private final ConfluenceUser user;
	private final PermissionManager permissionManager;

	public UserHistoryHelper(ConfluenceUser user, ContentEntityManager contentEntityManager, PermissionManager permissionManager) {
		this.user = user;
		this.permissionManager = permissionManager;
	}

	/** No types means every type. */
	public List<ContentEntityObject> getHistoryContent(ContentTypeEnum[] types) {
		List<ContentEntityObject> history = new ArrayList<>();
		if (user == null) return history;
		for (Space space : StoredContent.spaces()) {
			for (ContentEntityObject content : StoredContent.pagesOf(space)) {
				if ((user.equals(content.getCreator()) || user.equals(content.getLastModifier())) && wanted(content, types)
						&& permissionManager.hasPermission(user, Permission.VIEW, content)) {
					history.add(content);
				}
			}
		}
		history.sort(Comparator.comparing(ContentEntityObject::getLastModificationDate).reversed());
		return history;
	}

	private static boolean wanted(ContentEntityObject content, ContentTypeEnum[] types) {
		if (types.length == 0) return true;
		for (ContentTypeEnum type : types) {
			if (content.getType().equals("BLOG".equals(type.name()) ? "blogpost" : type.name().toLowerCase())) return true;
		}
		return false;
	}
}
