// Stand-in for the Confluence host's BlogPostEvent: the base of the blog post events, carrying the post.
package com.atlassian.confluence.event.events.content.blogpost;

import com.atlassian.confluence.pages.BlogPost;

public class BlogPostEvent {
	private final BlogPost blogPost;

	public BlogPostEvent(BlogPost blogPost) { this.blogPost = blogPost; }

	public BlogPost getBlogPost() { return blogPost; }
}
