package com.atlassian.confluence.event.events.content.blogpost;

import com.atlassian.confluence.pages.BlogPost;

// Stand-in for the Confluence host's BlogPostTrashedEvent: a blog post was put in the trash.
public class BlogPostTrashedEvent extends BlogPostEvent {
	public BlogPostTrashedEvent(BlogPost blogPost) { super(blogPost); }
}
