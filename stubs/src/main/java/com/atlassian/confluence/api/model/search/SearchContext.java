// Stand-in for the Confluence host's SearchContext: the space and content a search runs from.
package com.atlassian.confluence.api.model.search;

import com.atlassian.confluence.api.model.content.id.ContentId;

/**
 * Holds an optional space key and content id, set through its builder.
 */
public class SearchContext {
	public final String spaceKey;
	public final ContentId contentId;

	private SearchContext(String spaceKey, ContentId contentId) {
		this.spaceKey = spaceKey;
		this.contentId = contentId;
	}

	public static Builder builder() { return new Builder(); }

	public static class Builder {
		private String spaceKey;
		private ContentId contentId;

		public Builder spaceKey(String spaceKey) {
			this.spaceKey = spaceKey;
			return this;
		}

		public Builder contentId(ContentId contentId) {
			this.contentId = contentId;
			return this;
		}

		public SearchContext build() { return new SearchContext(spaceKey, contentId); }
	}
}
