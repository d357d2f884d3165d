/*
 * Maps a request URI to a Confluence page or blog post by trying a fixed series of URL shapes in
 * turn. getPage strips the context path, then tries the site home, /display paths for pages, blog
 * posts and space home pages, and finally the viewpage.action query parameters, stopping at the
 * first lookup that returns a page. Each check returns null when its shape doesn't fit, so the
 * next one runs.
 */
package com.bravelix.core.util;

import com.atlassian.confluence.pages.AbstractPage;
import com.bravelix.core.confluence.Confluence;

import jakarta.servlet.http.HttpServletRequest;

import java.text.ParseException;
import java.util.Calendar;
import java.util.StringTokenizer;

public class BravelixServletFilter
{
	protected static AbstractPage checkDisplayBlogPost(String path)
	{
		if (path.startsWith("/display"))
		{
			// Drops the 8 characters of "/display", leaving something like "/KEY/yyyy/mm/dd/Title"
			// to tokenize.
			path = path.substring(8);
			StringTokenizer st = new StringTokenizer(path, "/");
			// A blog post path needs five segments: space key, year, month, day and title.
			if (st.countTokens() < 5)
			{
				return null;
			}
			String spaceKey = st.nextToken();

			String year = st.nextToken();
			String month = st.nextToken();
			String day = st.nextToken();
			Calendar date;
			try
			{
				date = BravelixDate.parseDateOnly(year + "/" + month + "/" + day);
			}
			catch (ParseException e)
			{
				// A date that fails to parse means the path isn't a blog post.
				return null;
			}
			String pageTitle = Confluence.urlDecode(st.nextToken());
			return Confluence.getBlogPost(spaceKey, pageTitle, date);
		}
		return null;
	}

	protected static AbstractPage checkDisplayPage(String path)
	{
		if (path.startsWith("/display"))
		{
			path = path.substring(8);
			StringTokenizer st = new StringTokenizer(path, "/");
			// Any path with a space key and at least one more segment is tried as a page title;
			// further segments are ignored.
			if (st.countTokens() < 2)
			{
				return null;
			}
			String spaceKey = st.nextToken();
			String pageTitle = Confluence.urlDecode(st.nextToken());
			return Confluence.getPage(spaceKey, pageTitle);
		}
		return null;
	}

	protected static AbstractPage checkSpaceHomePage(String path)
	{
		if (path.startsWith("/display/"))
		{
			path = path.substring(9);
			BravelixList<String> bits = BravelixString.split(path, "/");
			// A non-blank second segment means more than a space key was given; "/display/KEY" and
			// "/display/KEY/" both pass.
			if (bits.size() > 1 && BravelixString.isSet(bits.get(1)))
			{
				return null;
			}
			return Confluence.getSpaceHomePage(bits.first());
		}
		return null;
	}

	/**
	 * Get the page matching the request passed in. The request is tested several ways (see below).
	 */
	public static AbstractPage getPage(HttpServletRequest httpRequest)
	{
		String path = httpRequest.getRequestURI();

		if (path.startsWith(Confluence.getContextPath()))
		{
			// Removing the context path lets the checks below match paths that start at "/display"
			// or "/pages".
			path = path.substring(Confluence.getContextPath().length());
		}

		// If URI is "", "/", or "/index.action", then user is looking for the site home page
		AbstractPage abstractPage = null;
		if (path.equals("") || path.equals("/") || path.startsWith("/index.action"))
		{
			abstractPage = Confluence.getSiteHomePage();
		}

		// Look for display/<space key>/<page name>
		if (abstractPage == null)
		{
			abstractPage = checkDisplayPage(path);
		}

		// Look for display/<space key>/YYYY/MM/DD/<page name>
		if (abstractPage == null)
		{
			// checkDisplayPage runs first and reads a blog path's year as a page title, so a blog
			// post path reaches this check only when that lookup finds nothing.
			abstractPage = checkDisplayBlogPost(path);
		}

		// Look for display/<space key>/ or <display/<space key>
		if (abstractPage == null)
		{
			abstractPage = checkSpaceHomePage(path);
		}

		// Look for pages/viewpage.action?pageId=<page id>
		if (abstractPage == null && path.startsWith("/pages/viewpage.action"))
		{
			// The three viewpage.action lookups go from most to least specific: pageId, then
			// spaceKey with title, then spaceKey alone, each running only if the one before
			// returned null.
			abstractPage = Confluence.getPageOrBlogPost(httpRequest.getParameter("pageId"));
		}

		// Look for pages/viewpage.action?spaceKey=<space key>&title=<page name>
		if (abstractPage == null && path.startsWith("/pages/viewpage.action"))
		{
			abstractPage = Confluence.getPage(
				httpRequest.getParameter("spaceKey"),
				httpRequest.getParameter("title"));
		}

		// Look for pages/viewpage.action?spaceKey=<space key>
		if (abstractPage == null && path.startsWith("/pages/viewpage.action"))
		{
			abstractPage = Confluence.getSpaceHomePage(
				httpRequest.getParameter("spaceKey"));
		}

		return abstractPage;
	}

	public static boolean isSpaceHomePage(AbstractPage abstractPage, String requestURI)
	{
		// Compares the URI's end with "/display/<space key>", keeping a trailing slash only when
		// the URI has one, so both forms match.
		if (requestURI.endsWith("/"))
		{
			return requestURI.endsWith("/display/" + abstractPage.getSpaceKey() + "/");
		}
		else
		{
			return requestURI.endsWith("/display/" + abstractPage.getSpaceKey());
		}
	}
}
