// Stand-in for the Confluence host's Notification: a user's watch on a piece of content or a space.
package com.atlassian.confluence.mail.notification;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.user.User;

public class Notification {
	private final User receiver;
	private final ContentEntityObject content;
	private final Space space;

	public Notification(User receiver, ContentEntityObject content, Space space) {
		this.receiver = receiver;
		this.content = content;
		this.space = space;
	}

	public User getReceiver() { return receiver; }
	public ContentEntityObject getContent() { return content; }
	public Space getSpace() { return space; }
}
