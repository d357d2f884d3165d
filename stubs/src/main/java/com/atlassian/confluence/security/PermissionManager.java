// Stand-in for the Confluence host's PermissionManager. Plain rules: confluence administrators may do
// everything; anyone else needs the matching space permission (see SpacePermissionManager) and, on
// content, the page's view (and for changes, edit) restrictions must let them in.
package com.atlassian.confluence.security;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.ContentPermissionManager;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceDescription;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.PersonalInformation;
import com.atlassian.spring.container.ContainerManager;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
	public static final Object TARGET_APPLICATION = "application";
	public static final Object TARGET_SYSTEM = "system";
	public static final Object TARGET_PEOPLE_DIRECTORY = "people-directory";

	public boolean isConfluenceAdministrator(ConfluenceUser user) {
		return user != null && spaces().holds(SpacePermission.CONFLUENCE_ADMINISTRATOR_PERMISSION, null, user);
	}

	public boolean hasPermission(ConfluenceUser user, Permission permission, Object target) {
		return target != null && (isConfluenceAdministrator(user) || hasPermissionNoExemptions(user, permission, target));
	}

	/** The grants alone, with no exemption for administrators. */
	public boolean hasPermissionNoExemptions(ConfluenceUser user, Permission permission, Object target) {
		if (target instanceof Space space) return holds(spaceType(permission), space, user);
		if (target instanceof SpaceDescription description) return hasPermissionNoExemptions(user, permission, description.getSpace());
		if (target instanceof AbstractPage page) {
			boolean change = permission == Permission.EDIT || permission == Permission.REMOVE || permission == Permission.SET_PERMISSIONS;
			return holds(pageType(permission, page instanceof BlogPost), page.getSpace(), user)
					&& restrictions().hasContentLevelPermission(user, ContentPermission.VIEW_PERMISSION, page)
					&& (!change || restrictions().hasContentLevelPermission(user, ContentPermission.EDIT_PERMISSION, page));
		}
		// Here any permission other than view on an attachment needs only create-attachment rights
		// in its container's space, whereas Confluence checks its separate remove-attachment space
		// permission before an attachment is removed.
		if (target instanceof Attachment attachment) {
			return hasPermissionNoExemptions(user, Permission.VIEW, attachment.getContainer()) && (permission == Permission.VIEW
					|| holds(SpacePermission.CREATE_ATTACHMENT_PERMISSION, spaceOf(attachment.getContainer()), user));
		}
		if (target instanceof Comment comment) {
			return hasPermissionNoExemptions(user, Permission.VIEW, comment.getContainer()) && (permission == Permission.VIEW
					|| user != null && user.equals(comment.getCreator()) && holds(SpacePermission.COMMENT_PERMISSION, spaceOf(comment.getContainer()), user));
		}
		if (target == TARGET_APPLICATION) return permission == Permission.VIEW && global(SpacePermission.USE_CONFLUENCE_PERMISSION, user);
		if (target == TARGET_PEOPLE_DIRECTORY) return permission == Permission.VIEW && global(SpacePermission.BROWSE_USERS_PERMISSION, user);
		return false;
	}

	/** Creating content of the type in a space or page, a space on the site, or one's personal space. */
	public boolean hasCreatePermission(ConfluenceUser user, Object container, Class<?> type) {
		if (isConfluenceAdministrator(user)) return true;
		if (container == TARGET_APPLICATION && type == Space.class) return global(SpacePermission.CREATE_SPACE_PERMISSION, user);
		if (container instanceof PersonalInformation && type == Space.class) return global(SpacePermission.PERSONAL_SPACE_PERMISSION, user);
		if (container instanceof AbstractPage page && !hasPermissionNoExemptions(user, Permission.VIEW, page)) return false;
		Space space = container instanceof Space s ? s : container instanceof AbstractPage page ? page.getSpace() : null;
		String needed = type == Page.class ? SpacePermission.CREATEEDIT_PAGE_PERMISSION
				: type == BlogPost.class ? SpacePermission.EDITBLOG_PERMISSION
				: type == Comment.class ? SpacePermission.COMMENT_PERMISSION
				: type == Attachment.class ? SpacePermission.CREATE_ATTACHMENT_PERMISSION : null;
		return needed != null && holds(needed, space, user);
	}

	public <T> List<T> getPermittedEntities(ConfluenceUser user, Permission permission, List<? extends T> entities) {
		List<T> permitted = new ArrayList<>();
		for (T entity : entities) {
			if (hasPermission(user, permission, entity)) permitted.add(entity);
		}
		return permitted;
	}

	/** A space permission, which also needs the right to view the space. */
	private static boolean holds(String type, Space space, ConfluenceUser user) {
		return space != null && spaces().holds(SpacePermission.VIEWSPACE_PERMISSION, space, user) && spaces().holds(type, space, user);
	}

	private static boolean global(String type, ConfluenceUser user) { return spaces().holds(type, null, user); }

	private static String spaceType(Permission permission) {
		if (permission == Permission.VIEW) return SpacePermission.VIEWSPACE_PERMISSION;
		if (permission == Permission.EDIT) return SpacePermission.CREATEEDIT_PAGE_PERMISSION;
		if (permission == Permission.EXPORT) return SpacePermission.EXPORT_SPACE_PERMISSION;
		return SpacePermission.ADMINISTER_SPACE_PERMISSION;
	}

	private static String pageType(Permission permission, boolean blogPost) {
		if (permission == Permission.EDIT) return blogPost ? SpacePermission.EDITBLOG_PERMISSION : SpacePermission.CREATEEDIT_PAGE_PERMISSION;
		if (permission == Permission.REMOVE) return blogPost ? SpacePermission.REMOVE_BLOG_PERMISSION : SpacePermission.REMOVE_PAGE_PERMISSION;
		if (permission == Permission.SET_PERMISSIONS) return SpacePermission.SET_PAGE_PERMISSIONS_PERMISSION;
		return spaceType(permission);
	}

	private static Space spaceOf(ContentEntityObject content) {
		return content instanceof AbstractPage page ? page.getSpace() : null;
	}

	private static SpacePermissionManager spaces() {
		return (SpacePermissionManager) ContainerManager.getComponent("spacePermissionManager");
	}

	private static ContentPermissionManager restrictions() {
		return (ContentPermissionManager) ContainerManager.getComponent("contentPermissionManager");
	}
}
