// Stand-in for the Confluence host's ContentId: the id of a piece of content in the REST model.
package com.atlassian.confluence.api.model.content.id;

import com.atlassian.confluence.api.model.content.ContentType;
import java.util.Objects;

public final class ContentId {
	private final long id;

	private ContentId(long id) { this.id = id; }

	public static ContentId of(long id) { return new ContentId(id); }

	public static ContentId of(ContentType type, long id) { return new ContentId(id); }

	public long asLong() { return id; }

	@Override
	public boolean equals(Object other) { return other instanceof ContentId c && c.id == id; }

	@Override
	public int hashCode() { return Objects.hashCode(id); }
}
