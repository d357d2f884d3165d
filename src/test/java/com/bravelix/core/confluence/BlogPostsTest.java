/*
 * Drives the blog post helpers through three posts in one space: two in one month and one in the
 * next, created through the Space, space-key and wiki markup variants. It checks lookup by title
 * and day, the refusal of a duplicate title on the same day, next and previous navigation, and
 * listing by month or by day. It also checks that moving a post to another space updates lookup
 * and navigation on both sides.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.HostTest;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import org.junit.jupiter.api.Test;

/** J8: blog posts by day, their order, periods and moving them to another space. */
class BlogPostsTest extends HostTest {
	@Test
	void findsPostsByDayAndOrderAndMovesThem() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Space ops = Confluence.createSpace("OPS", "Operations", "", false);
		Calendar march5 = new GregorianCalendar(2024, Calendar.MARCH, 5, 9, 0);
		Calendar march20 = new GregorianCalendar(2024, Calendar.MARCH, 20, 9, 0);
		Calendar april2 = new GregorianCalendar(2024, Calendar.APRIL, 2, 9, 0);
		BlogPost kickoff = Confluence.createBlogPost(dev, "Kickoff", "<p>go</p>", march5);
		BlogPost review = Confluence.createBlogPost("DEV", "Review", "<p>r</p>", march20);
		BlogPost retro = Confluence.createBlogPostWithWikiMarkup(dev, "Retro", "Went well", april2.getTime());
		// The wiki markup variant wraps the plain text in a storage-format paragraph.
		assertEquals("<p>Went well</p>", retro.getBodyAsString());
		Calendar laterOnMarch5 = new GregorianCalendar(2024, Calendar.MARCH, 5, 17, 30);
		// A post with the same title later on the same day is refused with this exact message.
		assertEquals("Cannot create blog post because title already exists: Kickoff",
				assertThrows(Exception.class, () -> Confluence.createBlogPost(dev, "Kickoff", "", laterOnMarch5)).getMessage());

		// Lookup matches on the day only, so a later hour on the same day still finds the post.
		assertSame(kickoff, Confluence.getBlogPost("DEV", "Kickoff", laterOnMarch5));
		assertTrue(Confluence.blogPostExists("DEV", "Review", march20.getTime()));
		assertFalse(Confluence.blogPostExists("DEV", "Review", march5.getTime()));
		assertSame(retro, Confluence.findLatestBlogPost("DEV"));
		assertNull(Confluence.findLatestBlogPost("OPS"));
		assertSame(review, Confluence.findNextBlogPost(kickoff));
		assertSame(kickoff, Confluence.findPreviousBlogPost(review));
		assertNull(Confluence.findNextBlogPost(retro));
		assertSame(review, Confluence.findPreviousBlogPost("DEV", april2.getTime()));
		assertSame(retro, Confluence.findNextBlogPost("DEV", march20.getTime()));
		Page page = Confluence.createPage(dev, "Not a post", "", false, null);
		// Navigation from an ordinary page returns null rather than failing.
		assertNull(Confluence.findNextBlogPost(page));
		// The period is the whole calendar field around the given time: Calendar.MONTH yields both
		// posts of that month, while Calendar.DAY_OF_MONTH yields only that day's post.
		assertEquals(List.of(kickoff, review), Confluence.findBlogPostsInPeriod("DEV", march20, Calendar.MONTH));
		assertEquals(List.of(review), Confluence.findBlogPostsInPeriod("DEV", march20, Calendar.DAY_OF_MONTH));

		Confluence.moveBlogPost(review, "OPS");
		assertSame(ops, Confluence.getSpace(review));
		assertSame(review, Confluence.getBlogPost("OPS", "Review", march20));
		assertNull(Confluence.getBlogPost("DEV", "Review", march20));
		// With the middle post gone, the first post's next is the last one.
		assertSame(retro, Confluence.findNextBlogPost(kickoff));
		assertEquals(List.of(kickoff, retro), Confluence.getAllBlogPosts(dev));
		// getAllAbstractPages mixes pages and blog posts, and here the page is listed first.
		assertEquals(List.of(Confluence.getPage("DEV", "Not a post"), kickoff, retro), Confluence.getAllAbstractPages(dev));
	}
}
