// Stand-in for the Confluence host's NotificationManager: keeps the users' watches on content and
// spaces in memory.
package com.atlassian.confluence.mail.notification;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.user.User;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotificationManager {
	/**
	 * Watches live only in this list and are lost on restart; the host keeps them in its database.
	 */
	private final List<Notification> notifications = new ArrayList<>();

	public synchronized Notification addContentNotification(User user, ContentEntityObject content) {
		Notification notification = getNotificationByUserAndContent(user, content);
		if (notification == null) {
			notification = new Notification(user, content, null);
			notifications.add(notification);
		}
		return notification;
	}

	/** A watch on a whole space; the host adds it when a user watches a space. */
	public synchronized Notification addSpaceNotification(User user, Space space) {
		Notification notification = getNotificationByUserAndSpace(user, space.getKey());
		if (notification == null) {
			notification = new Notification(user, null, space);
			notifications.add(notification);
		}
		return notification;
	}

	public synchronized Notification getNotificationByUserAndContent(User user, ContentEntityObject content) {
		for (Notification notification : notifications) {
			if (sameUser(notification, user) && notification.getContent() != null && content != null
					&& notification.getContent().getId() == content.getId()) {
				return notification;
			}
		}
		return null;
	}

	public synchronized Notification getNotificationByUserAndSpace(User user, String spaceKey) {
		for (Notification notification : notifications) {
			if (sameUser(notification, user) && notification.getSpace() != null
					&& notification.getSpace().getKey().equals(spaceKey)) {
				return notification;
			}
		}
		return null;
	}

	private static boolean sameUser(Notification notification, User user) {
		return user != null && Objects.equals(notification.getReceiver().getName(), user.getName());
	}
}
