// Stand-in for the Confluence host's ContentType: the REST type name of a piece of content.
package com.atlassian.confluence.api.model.content;

import java.util.List;

public class ContentType {
	private static final List<String> KNOWN = List.of("page", "blogpost", "comment", "attachment", "draft");

	private final String type;

	private ContentType(String type) { this.type = type; }

	/** The type of a known name; other names are refused. */
	public static ContentType valueOf(String type) {
		if (!KNOWN.contains(type)) throw new IllegalArgumentException("Unknown content type: " + type);
		return new ContentType(type);
	}

	@Override
	public boolean equals(Object other) { return other instanceof ContentType t && t.type.equals(type); }

	@Override
	public int hashCode() { return type.hashCode(); }

	@Override
	public String toString() { return type; }
}
