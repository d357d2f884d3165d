// Stand-in for the Confluence host's CommentManager: keeps comments in memory, each on its content
// (ContentEntityObject.getComments()) and maybe a reply to another comment. Adding and removing a
// comment publish the host's comment events.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.event.events.content.comment.CommentCreateEvent;
import com.atlassian.confluence.event.events.content.comment.CommentRemoveEvent;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import standin.Standin;

public class CommentManager {
	private final Map<Long, Comment> byId = new LinkedHashMap<>();

	public synchronized Comment addCommentToObject(ContentEntityObject content, Comment parent, String body) {
		Comment comment = new Comment();
		comment.setContainer(content);
		comment.setParent(parent);
		comment.setBodyAsString(body);
		comment.setCreator(AuthenticatedUserThreadLocal.get());
		comment.setLastModifier(comment.getCreator());
		content.getComments().add(comment);
		if (parent != null) parent.getChildren().add(comment);
		byId.put(comment.getId(), comment);
		Standin.publish(new CommentCreateEvent(comment));
		return comment;
	}

	public synchronized Comment getComment(long id) { return byId.get(id); }

	/** The comments (replies too) of the content with this id, created at or after the date. */
	public synchronized List<Comment> getPageComments(long contentId, Date since) {
		List<Comment> comments = new ArrayList<>();
		for (Comment comment : byId.values()) {
			if (comment.getContainer().getId() == contentId && !comment.getCreationDate().before(since)) {
				comments.add(comment);
			}
		}
		return comments;
	}

	/** Removes the comment and its replies. */
	public synchronized void removeCommentFromObject(long id) {
		Comment comment = byId.remove(id);
		if (comment == null) return;
		for (Comment reply : new ArrayList<>(comment.getChildren())) removeCommentFromObject(reply.getId());
		comment.getContainer().getComments().remove(comment);
		if (comment.getParent() != null) comment.getParent().getChildren().remove(comment);
		Standin.publish(new CommentRemoveEvent(comment));
	}
}
