// Stand-in for the Confluence host's BlogPostCreateEvent: a blog post was created.
package com.atlassian.confluence.event.events.content.blogpost;

import com.atlassian.confluence.pages.BlogPost;

public class BlogPostCreateEvent extends BlogPostEvent {
	public BlogPostCreateEvent(BlogPost blogPost) { super(blogPost); }
}
