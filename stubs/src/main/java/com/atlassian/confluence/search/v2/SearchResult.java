// Stand-in for the Confluence host's SearchResult: one hit, read from the stored content it found.
package com.atlassian.confluence.search.v2;

import com.atlassian.bonnie.Handle;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.spaces.Space;
import standin.StoredContent;

public class SearchResult {
	private final ContentEntityObject content;

	public SearchResult(ContentEntityObject content) { this.content = content; }

	public String getType() { return content.getType(); }

	public String getDisplayTitle() { return content.getDisplayTitle(); }

	public Handle getHandle() { return new Handle(content); }

	public String getSpaceKey() {
		Space space = StoredContent.spaceOf(content);
		return space == null ? null : space.getKey();
	}
}
