// Stand-in for the Confluence host's BlogPostsCalendar: plain holder of a month's blog posts of a space.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.DateFormatter;
import java.util.Date;
import java.util.List;

public class BlogPostsCalendar {
	private final Date startDate;
	private final List<BlogPost> blogPosts;
	private final String spaceKey;
	private final DateFormatter dateFormatter;

	public BlogPostsCalendar(Date startDate, List<BlogPost> blogPosts, String spaceKey, DateFormatter dateFormatter) {
		this.startDate = startDate;
		this.blogPosts = blogPosts;
		this.spaceKey = spaceKey;
		this.dateFormatter = dateFormatter;
	}
}
