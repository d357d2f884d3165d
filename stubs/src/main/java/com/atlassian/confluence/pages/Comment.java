// Stand-in for the Confluence host's Comment: a comment on a piece of content, maybe a reply.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;
import java.util.ArrayList;
import java.util.List;

public class Comment extends ContentEntityObject {
	private ContentEntityObject container;
	private Comment parent;
	private final List<Comment> children = new ArrayList<>();

	@Override
	public String getType() { return "comment"; }

	@Override
	public String getUrlPath() {
		return (container == null ? "" : container.getUrlPath()) + "#comment-" + getId();
	}

	public ContentEntityObject getContainer() { return container; }
	public void setContainer(ContentEntityObject container) { this.container = container; }
	public Comment getParent() { return parent; }
	public void setParent(Comment parent) { this.parent = parent; }
	public List<Comment> getChildren() { return children; }
}
