package com.atlassian.confluence.event.events.content.comment;

import com.atlassian.confluence.pages.Comment;

// Stand-in for the Confluence host's CommentUpdateEvent: a comment was edited.
public class CommentUpdateEvent extends CommentEvent {
	public CommentUpdateEvent(Comment comment) { super(comment); }
}
