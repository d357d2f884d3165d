// Stand-in for the Confluence host's BlogPostMovedEvent: a blog post was moved to another space.
package com.atlassian.confluence.event.events.content.blogpost;

import com.atlassian.confluence.pages.BlogPost;

public class BlogPostMovedEvent extends BlogPostEvent {
	public BlogPostMovedEvent(BlogPost blogPost) { super(blogPost); }
}
