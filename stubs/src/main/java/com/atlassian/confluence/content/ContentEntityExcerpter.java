// Stand-in for the Confluence host's ContentEntityExcerpter: plain, the text of a body is its storage
// format without tags, entities read and white space made single; an excerpt is the start of that text.
package com.atlassian.confluence.content;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import java.util.Optional;

public class ContentEntityExcerpter {
	static final int EXCERPT_LENGTH = 255;

	public Optional<String> getBodyAsStringWithoutMarkup(ContentEntityObject ceo) {
		if (ceo == null || ceo.getBodyAsString() == null) return Optional.empty();
		String text = ceo.getBodyAsString().replaceAll("<[^>]*>", " ")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ")
				.replace("&amp;", "&");
		return Optional.of(text.replaceAll("\\s+", " ").trim());
	}

	public Optional<String> createExcerpt(AbstractPage page) {
		String text = getBodyAsStringWithoutMarkup(page).orElse("");
		if (text.isEmpty()) return Optional.empty();
		return Optional.of(text.length() <= EXCERPT_LENGTH ? text : text.substring(0, EXCERPT_LENGTH) + "...");
	}
}
