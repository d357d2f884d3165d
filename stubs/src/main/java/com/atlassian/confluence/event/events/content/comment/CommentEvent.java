// Stand-in for the Confluence host's CommentEvent: the base of the comment events, carrying the comment.
package com.atlassian.confluence.event.events.content.comment;

import com.atlassian.confluence.pages.Comment;

public class CommentEvent {
	private final Comment comment;

	public CommentEvent(Comment comment) { this.comment = comment; }

	public Comment getComment() { return comment; }
}
