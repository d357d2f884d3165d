// Stand-in for the Confluence host's AbstractPageLink: makes the anchor of a heading or anchor name
// within a page: the page title and the name, each without white space, joined by "-".
package com.atlassian.confluence.links.linktypes;

import com.atlassian.confluence.renderer.PageContext;

public class AbstractPageLink {
	public static String generateAnchor(PageContext context, String anchorName) {
		String title = context.getEntity() == null ? "" : context.getEntity().getTitle();
		return title.replaceAll("\\s", "") + "-" + anchorName.replaceAll("\\s", "");
	}
}
