// Stand-in for the Confluence host's BlogPostTrashedEvent: a blog post was put in the trash.
package com.atlassian.confluence.event.events.content.blogpost;

import com.atlassian.confluence.pages.BlogPost;

public class BlogPostTrashedEvent extends BlogPostEvent {
	public BlogPostTrashedEvent(BlogPost blogPost) { super(blogPost); }
}
