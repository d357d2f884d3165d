// Stand-in for the Confluence host's BlogPostRestoreEvent: a blog post was restored from the trash.
package com.atlassian.confluence.event.events.content.blogpost;

import com.atlassian.confluence.pages.BlogPost;

public class BlogPostRestoreEvent extends BlogPostEvent {
	public BlogPostRestoreEvent(BlogPost blogPost) { super(blogPost); }
}
