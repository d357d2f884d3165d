/*
 * Resolves the page or blog post a GET request points at by building mock requests under /wiki and
 * passing them to getPage. The fixture has two spaces, each with a home page, plus a child page
 * and a blog post in OPS, and the site home space set to DEV. The URIs cover the root, display
 * paths for pages, blog posts and space roots, and viewpage.action by id, by space and title, or
 * by space alone.
 */
package com.bravelix.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.Confluence;
import java.util.GregorianCalendar;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** J39: the page or blog post that a request to the site (context path "/wiki") asks for. */
class ServletFilterTest extends HostTest {
	static AbstractPage pageFor(String uri, String... parameters) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		// The varargs are read as alternating parameter names and values.
		for (int i = 0; i < parameters.length; i += 2) {
			request.addParameter(parameters[i], parameters[i + 1]);
		}
		return BravelixServletFilter.getPage(request);
	}

	@Test
	void requestToPage() throws Exception {
		// The base URL ends in /wiki, the prefix of every request URI below.
		Confluence.getGlobalSettings().setBaseUrl("https://wiki.example.com/wiki");
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Space ops = Confluence.createSpace("OPS", "Operations", "", false);
		Page devHome = Confluence.createPage(dev, "Dev Home", "", false, null);
		Page opsHome = Confluence.createPage(ops, "Ops Home", "", false, null);
		Page title = Confluence.createPage(ops, "Page Title", "", false, opsHome);
		// GregorianCalendar months are 0-based, so 11 is December, the 12 in the blog URI.
		BlogPost post = Confluence.createBlogPost(ops, "Post", "", new GregorianCalendar(2026, 11, 1, 12, 0));
		Confluence.setSpaceHomePage(dev, devHome);
		Confluence.setSpaceHomePage(ops, opsHome);
		Confluence.setSiteHomeSpaceKey("DEV");

		// The site root resolves to the home page of the site home space.
		assertSame(devHome, pageFor("/wiki/"));
		assertSame(title, pageFor("/wiki/display/OPS/Page+Title"));
		// A blog URI must carry the post's exact day; the next day gives null.
		assertSame(post, pageFor("/wiki/display/OPS/2026/12/01/Post"));
		assertNull(pageFor("/wiki/display/OPS/2026/12/02/Post"));
		// A space path, with or without a trailing slash, resolves to that space's home page.
		assertSame(opsHome, pageFor("/wiki/display/OPS"));
		assertSame(devHome, pageFor("/wiki/display/DEV/"));
		assertSame(title, pageFor("/wiki/pages/viewpage.action", "pageId", String.valueOf(title.getId())));
		assertSame(title, pageFor("/wiki/pages/viewpage.action", "spaceKey", "OPS", "title", "Page Title"));
		assertSame(opsHome, pageFor("/wiki/pages/viewpage.action", "spaceKey", "OPS"));
		assertNull(pageFor("/wiki/display/OPS/Missing"));
		assertNull(pageFor("/wiki/labels/listlabels.action"));

		// True for the space-root URI, with or without a slash, and only when the page is the home
		// of that space.
		assertTrue(BravelixServletFilter.isSpaceHomePage(opsHome, "/wiki/display/OPS/"));
		assertTrue(BravelixServletFilter.isSpaceHomePage(opsHome, "/wiki/display/OPS"));
		assertFalse(BravelixServletFilter.isSpaceHomePage(opsHome, "/wiki/display/OPS/Page+Title"));
		assertFalse(BravelixServletFilter.isSpaceHomePage(devHome, "/wiki/display/OPS"));
	}
}
