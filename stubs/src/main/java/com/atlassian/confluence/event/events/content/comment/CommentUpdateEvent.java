// Stand-in for the Confluence host's CommentUpdateEvent: a comment was edited.
package com.atlassian.confluence.event.events.content.comment;

import com.atlassian.confluence.pages.Comment;

public class CommentUpdateEvent extends CommentEvent {
	public CommentUpdateEvent(Comment comment) { super(comment); }
}
