// Stand-in for the Confluence host's CommentRemoveEvent: a comment was removed.
package com.atlassian.confluence.event.events.content.comment;

import com.atlassian.confluence.pages.Comment;

public class CommentRemoveEvent extends CommentEvent {
	public CommentRemoveEvent(Comment comment) { super(comment); }
}
