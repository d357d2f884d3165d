// Stand-in for the Confluence host's BlogPostUpdateEvent: a blog post was updated.
package com.atlassian.confluence.event.events.content.blogpost;

import com.atlassian.confluence.pages.BlogPost;

public class BlogPostUpdateEvent extends BlogPostEvent {
	public BlogPostUpdateEvent(BlogPost blogPost) { super(blogPost); }
}
