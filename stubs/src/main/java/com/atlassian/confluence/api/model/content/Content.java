// Stand-in for the Confluence host's REST Content: the type and id of a piece of content.
package com.atlassian.confluence.api.model.content;

import com.atlassian.confluence.api.model.content.id.ContentId;

public class Content {
	private final ContentType type;
	private final ContentId id;

	private Content(ContentType type, ContentId id) {
		this.type = type;
		this.id = id;
	}

	public static Builder builder(ContentType type, long id) { return new Builder(type, id); }

	public ContentId getId() { return id; }

	public static class Builder {
		private final ContentType type;
		private final long id;

		private Builder(ContentType type, long id) {
			this.type = type;
			this.id = id;
		}

		public Content build() { return new Content(type, ContentId.of(type, id)); }
	}
}
