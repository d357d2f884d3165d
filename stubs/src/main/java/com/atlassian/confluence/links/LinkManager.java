// Stand-in for the Confluence host's LinkManager: knows the stored current content (the page manager
// tells it on each save, trash and restore) and reads page links from the storage body:
// <ri:page ri:content-title=".." ri:space-key=".."/>, the space key defaulting to the source's.
package com.atlassian.confluence.links;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkManager {
	private static final Pattern PAGE_LINK = Pattern.compile("<ri:page\\s([^>]*?)/?>");
	private static final Pattern ATTRIBUTE = Pattern.compile("ri:([a-z-]+)=\"([^\"]*)\"");

	private final Map<Long, ContentEntityObject> contents = new LinkedHashMap<>();

	public synchronized void updateOutgoingLinks(ContentEntityObject content) {
		if (!content.isLatestVersion()) return;
		if (content.isDeleted()) contents.remove(content.getId());
		else contents.put(content.getId(), content);
	}

	public List<OutgoingLink> getOutgoingLinks(ContentEntityObject content) {
		List<OutgoingLink> links = new ArrayList<>();
		String body = content.getBodyAsString();
		if (body == null) return links;
		String ownSpace = content instanceof AbstractPage page ? page.getSpaceKey() : null;
		Matcher link = PAGE_LINK.matcher(body);
		while (link.find()) {
			String title = null;
			String spaceKey = ownSpace;
			Matcher attribute = ATTRIBUTE.matcher(link.group(1));
			while (attribute.find()) {
				String value = unescape(attribute.group(2));
				if (attribute.group(1).equals("content-title")) title = value;
				if (attribute.group(1).equals("space-key")) spaceKey = value;
			}
			if (title != null) links.add(new OutgoingLink(content, spaceKey, title));
		}
		return links;
	}

	/** The links of other stored content to this page or blog post, by its space key and title. */
	public synchronized List<OutgoingLink> getIncomingLinksToContent(ContentEntityObject target) {
		List<OutgoingLink> incoming = new ArrayList<>();
		if (!(target instanceof AbstractPage page)) return incoming;
		for (ContentEntityObject source : contents.values()) {
			if (source.getId() == page.getId()) continue;
			for (OutgoingLink link : getOutgoingLinks(source)) {
				if (page.getTitle().equals(link.getDestinationPageTitle())
						&& page.getSpaceKey().equals(link.getDestinationSpaceKey())) {
					incoming.add(link);
				}
			}
		}
		return incoming;
	}

	private static String unescape(String value) {
		return value.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&amp;", "&");
	}
}
