/*
 * Before each test, sets a base URL with a path so that each URL built carries a context path, and
 * creates two pages that link to each other plus a blog post; after each test it clears both
 * places a request can be found. One test builds URLs in the host's forms and resolves URLs and
 * link text back to content, one reads the links between the two pages, and one reads parameters,
 * headers, cookies and the client address, first with no request, then through the action context,
 * then through the thread's request as a servlet filter would see it.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.links.OutgoingLink;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.core.filters.ServletContextThreadLocal;
import com.bravelix.core.HostTest;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletResponse;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.struts2.ActionContext;
import org.apache.struts2.ServletActionContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import standin.Standin;

/** J21: URLs of content in the host's forms, content from URLs and link text, and the request read. */
class UrlsAndRequestTest extends HostTest {
	/**
	 * Set anew by the per-test setup, so each test starts with its own space and content.
	 */
	Space dev;
	Page start, notes;
	BlogPost post;

	@BeforeEach
	void content() throws Exception {
		// The path part of the base URL becomes the context path the tests expect in front of
		// URLs.
		Confluence.getGlobalSettings().setBaseUrl("https://wiki.example.com/wiki");
		dev = Confluence.createSpace("DEV", "Development", "", false);
		// Start links to notes by title alone; notes links back with an explicit space key, so
		// each page has one incoming link.
		start = Confluence.createPage(dev, "Start", "<p><ac:link><ri:page ri:content-title=\"Release Notes\"/></ac:link></p>", false, null);
		notes = Confluence.createPage(dev, "Release Notes", "<ac:link><ri:page ri:content-title=\"Start\" ri:space-key=\"DEV\"/></ac:link>", false, start);
		// GregorianCalendar counts months from zero, so the month segment of the post's URL is one
		// more than this argument; the ampersand in the title is percent-encoded in the URL.
		post = Confluence.createBlogPost(dev, "News & Views", "<p>n</p>", new GregorianCalendar(2026, 11, 1, 12, 0));
	}

	@AfterEach
	void noRequest() {
		// Without this, a request bound by one test would leak into the next and break the
		// no-request defaults.
		ActionContext.clear();
		ServletContextThreadLocal.setRequest(null);
	}

	@Test
	void urlsInTheHostsForms() throws Exception {
		assertEquals("https://wiki.example.com/wiki", Confluence.getBaseUrl());
		assertEquals("/wiki", Confluence.getContextPath());
		assertEquals("/wiki/display/DEV/Release+Notes", Confluence.getPageURL(notes));
		// The one-argument form includes the context path; false leaves it out.
		assertEquals("/display/DEV/Release+Notes", Confluence.getPageURL(notes.getId(), false));
		// A blog post's URL carries year, month and day segments of its date before the encoded
		// title.
		assertEquals("/wiki/display/DEV/2026/12/01/News+%26+Views", Confluence.getPageURL(String.valueOf(post.getId())));
		// An id that is not a number gives null.
		assertNull(Confluence.getPageURL("no-id"));
		// The parameter string is appended after a question mark as given.
		assertEquals("/wiki/display/DEV/Start?a=1&b=2", Confluence.getPageURLWithParameters(start.getId(), "a=1&b=2"));
		assertEquals("/display/DEV/Start?x=1", Confluence.getPageURLWithParameters(start, "x=1", false));
		assertEquals("/wiki/display/DEV", Confluence.getSpaceURL(dev));
		assertEquals("/display/DEV", Confluence.getSpaceURL("DEV", false));
		assertNull(Confluence.getSpaceURL("NOPE"));
		// With no site home space set, the site home is the dashboard action, without the context
		// path.
		assertEquals("/dashboard.action", Confluence.getSiteHomeUrl());
		Confluence.setSpaceHomePage(dev, start);
		Confluence.setSiteHomeSpaceKey("DEV");
		assertEquals("/wiki/display/DEV/Start", Confluence.getSiteHomeUrl());
		assertEquals("/display/DEV/Release+Notes", Confluence.getUrlPath(String.valueOf(notes.getId()), false));
		// A user's URL points at the personal space key, a tilde followed by the name.
		assertEquals("/wiki/display/~bob", Confluence.getUrlPath(Standin.createUser("bob")));
		Page qa = Confluence.createPage(dev, "Q&A <draft>", "", false, null);
		// The href is URL-encoded while the link text is HTML-escaped, so the ampersand becomes
		// %26 in one and &amp; in the other.
		assertEquals("<a href='/wiki/display/DEV/Q%26A+%3Cdraft%3E'>Q&amp;A &lt;draft&gt;</a>", Confluence.getPageLinkHTML(qa));

		// Each URL form the host uses, by path or full URL; an unknown form gives null.
		String id = String.valueOf(notes.getId()), postId = String.valueOf(post.getId());
		// The fragment is dropped before the lookup.
		assertSame(notes, Confluence.getPageForUrl("/wiki/display/DEV/Release+Notes#top"));
		assertSame(notes, Confluence.getPageForUrl("https://wiki.example.com/wiki/display/DEV/Release+Notes"));
		assertSame(notes, Confluence.getPageForUrl("/wiki/spaces/DEV/pages/" + id + "/Release+Notes"));
		assertSame(notes, Confluence.getPageForUrl("/wiki/pages/viewpage.action?pageId=" + id));
		// These resolve to start because earlier in this test it was made DEV's home page and DEV
		// the site home space.
		assertSame(start, Confluence.getPageForUrl("/wiki/display/DEV"));
		assertSame(start, Confluence.getPageForUrl("/wiki/spaces/DEV/overview"));
		assertSame(post, Confluence.getPageForUrl("/wiki/display/DEV/2026/12/01/News+%26+Views"));
		// The trailing title differs from the post's full title, yet the post is found.
		assertSame(post, Confluence.getPageForUrl("/wiki/spaces/DEV/blog/2026/12/01/" + postId + "/News"));
		assertSame(start, Confluence.getPageForUrl("https://wiki.example.com/wiki")); // the site home
		for (String home : new String[] { "https://wiki.example.com/wiki/", "/wiki/", "/wiki" }) {
			assertSame(start, Confluence.getPageForUrl(home), home);
		}
		// An unrelated action path and a title that does not exist both give null.
		assertNull(Confluence.getPageForUrl("/wiki/labels/listlabels.action"));
		assertNull(Confluence.getPageForUrl("/wiki/display/DEV/Missing"));

		// Link text splits at the first colon: the space key comes before it and the rest, colons
		// included, is the title; text without a colon has no space key.
		assertEquals("DEV", Confluence.spaceKeyFromLinkText("DEV:A:B"));
		assertNull(Confluence.spaceKeyFromLinkText("Release Notes"));
		assertEquals("A:B", Confluence.pageTitleFromLinkText("DEV:A:B"));
		// A slash after the key marks a blog link: the date part is kept with both enclosing
		// slashes, and the title follows the last one.
		assertEquals("News", Confluence.blogPostTitleFromLinkText("DEV:/2026/12/01/News"));
		assertEquals("/2026/12/01/", Confluence.getDateFromLinkText("DEV:/2026/12/01/News"));
		assertNull(Confluence.getDateFromLinkText("DEV:Start"));

		// Form encoding: blanks become plus signs, the ampersand and slash are percent-escaped,
		// and é becomes two escaped UTF-8 bytes.
		assertEquals("a+b%26c%2F%C3%A9", Confluence.urlEncode("a b&c/é"));
		assertEquals("a b&c/é", Confluence.urlDecode("a+b%26c%2F%C3%A9"));
		assertEquals("100% sure + more", Confluence.urlDecode("100% sure + more")); // not URL-coded: left as it is
		Map<String, Object> map = new HashMap<>(Map.of("s", "<b>'x'</b>", "n", 5));
		// Escapes string values in place, the apostrophe as a numeric reference, and leaves other
		// values alone; the map must be mutable, hence the HashMap copy.
		Confluence.encodeMap(map);
		assertEquals(Map.of("s", "&lt;b&gt;&#39;x&#39;&lt;/b&gt;", "n", 5), map);
	}

	@Test
	void linksBetweenTwoPages() {
		// The title-only link in start takes start's own space key.
		assertEquals(Set.of(new OutgoingLink(start, "DEV", "Release Notes")), Confluence.extractLinks(start));
		assertEquals(List.of(new OutgoingLink(notes, "DEV", "Start")), Confluence.getIncomingLinks(start));
		assertEquals(List.of(new OutgoingLink(start, "DEV", "Release Notes")), Confluence.getIncomingLinks(notes));
		// Neither page links to the blog post.
		assertTrue(Confluence.getIncomingLinks(post).isEmpty());
	}

	@Test
	void theRequestAsHandedIn() {
		// Without a request (a background thread): defaults.
		assertFalse(Confluence.hasServletRequest());
		assertTrue(Confluence.getHttpRequestParameters().isEmpty());
		assertTrue(Confluence.getHttpRequestHeaderNames().isEmpty());
		assertEquals("http", Confluence.getHttpScheme());
		assertEquals("", Confluence.getDomainName());
		assertEquals("", Confluence.getServletPath());
		assertTrue(Confluence.isMobile());
		assertFalse(Confluence.isBrowserReload() || Confluence.isRemotePageView());

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/wiki/plugins/remotepageview/page");
		request.setScheme("https");
		request.setServerName("wiki.example.com");
		request.setServletPath("/plugins");
		// These are request parameters, not headers; the empty Remote_Addr leaves the
		// forwarded-for value as the address.
		request.addParameter("Remote_Addr", "");
		request.addParameter("HTTP_X_FORWARDED_FOR", "198.51.100.4");
		// Both cache headers set to no-cache make the request count as a browser reload.
		request.addHeader("Pragma", "no-cache");
		request.addHeader("Cache-Control", "no-cache");
		// Two cookies share the name theme to show which one each accessor keeps.
		request.setCookies(new Cookie("theme", "dark"), new Cookie("lang", "de"), new Cookie("theme", "light"));
		// The response records the cookies sent (spring-test's mock response needs spring-web).
		List<Cookie> sent = new ArrayList<>();
		// A dynamic proxy implements the response interface: addCookie records its argument and
		// every other call returns null.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {HttpServletResponse.class}, (proxy, method, args) -> {
					if (method.getName().equals("addCookie")) sent.add((Cookie) args[0]);
					return null;
				});
		// A fresh action context is bound before the request and response are set, as during an
		// action.
		ActionContext.of().bind();
		ServletActionContext.setRequest(request);
		ServletActionContext.setResponse(response);

		assertTrue(Confluence.hasServletRequest());
		assertFalse(Confluence.isMobile());
		assertEquals("198.51.100.4", Confluence.getRemoteAddressFromHttpRequest());
		assertEquals(Set.of("Remote_Addr", "HTTP_X_FORWARDED_FOR"), Confluence.getHttpRequestParameters().keySet());
		assertEquals("", Confluence.getHttpRequestParameter("Remote_Addr"));
		// Names keep the order the headers were added; setCookies also produced a Cookie header.
		assertEquals(List.of("Pragma", "Cache-Control", "Cookie"), Confluence.getHttpRequestHeaderNames());
		assertEquals("no-cache", Confluence.getHttpRequestHeaderValue("Pragma"));
		assertEquals("https", Confluence.getHttpScheme());
		assertEquals("wiki.example.com", Confluence.getDomainName());
		assertEquals("/plugins", Confluence.getServletPath());
		assertTrue(Confluence.isBrowserReload());
		assertTrue(Confluence.isRemotePageView());
		// For this request the page itself is the version to show.
		assertSame(notes, Confluence.getVersionForUserRequest(notes));

		assertEquals("dark", Confluence.getCookieValue("theme")); // the first of a name wins
		// The map keeps the last cookie of a repeated name, unlike getCookieValue.
		assertEquals(Map.of("theme", "light", "lang", "de"), Confluence.getCookieMap());
		assertNull(Confluence.getCookie("nope"));
		// Removal sends a cookie of the same name with max age zero and root path; a name not in
		// the request sends nothing, so one cookie is recorded.
		Confluence.removeCookie(Confluence.getServletResponse(), "lang");
		Confluence.removeCookie(response, "nope");
		assertEquals(1, sent.size());
		assertEquals("lang", sent.get(0).getName());
		assertEquals(0, sent.get(0).getMaxAge());
		assertEquals("/", sent.get(0).getPath());

		// A servlet filter runs without an action context: the request thread's request is read.
		ActionContext.clear();
		ServletContextThreadLocal.setRequest(request);
		// With the action context cleared, the domain still comes from the request set on the
		// thread.
		assertEquals("wiki.example.com", Confluence.getDomainName());
	}
}
