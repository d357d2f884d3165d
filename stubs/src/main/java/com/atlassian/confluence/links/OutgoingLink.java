// Stand-in for the Confluence host's OutgoingLink: a link from a piece of content to a page, named
// by space key and title.
package com.atlassian.confluence.links;

import com.atlassian.confluence.core.ContentEntityObject;
import java.util.Objects;

public class OutgoingLink {
	private final ContentEntityObject sourceContent;
	private final String destinationSpaceKey;
	private final String destinationPageTitle;

	public OutgoingLink(ContentEntityObject sourceContent, String destinationSpaceKey, String destinationPageTitle) {
		this.sourceContent = sourceContent;
		this.destinationSpaceKey = destinationSpaceKey;
		this.destinationPageTitle = destinationPageTitle;
	}

	public ContentEntityObject getSourceContent() { return sourceContent; }
	public String getDestinationSpaceKey() { return destinationSpaceKey; }
	public String getDestinationPageTitle() { return destinationPageTitle; }

	@Override
	public boolean equals(Object other) {
		return other instanceof OutgoingLink link && link.sourceContent.getId() == sourceContent.getId()
				&& Objects.equals(link.destinationSpaceKey, destinationSpaceKey)
				&& Objects.equals(link.destinationPageTitle, destinationPageTitle);
	}

	@Override
	public int hashCode() { return Objects.hash(sourceContent.getId(), destinationSpaceKey, destinationPageTitle); }
}
