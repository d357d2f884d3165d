// Stand-in for the Confluence host's CommentCreateEvent: a comment was added.
package com.atlassian.confluence.event.events.content.comment;

import com.atlassian.confluence.pages.Comment;

public class CommentCreateEvent extends CommentEvent {
	public CommentCreateEvent(Comment comment) { super(comment); }
}
