// Stand-in for the Confluence host's Draft: unsaved content of a page, with its attachments.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;

public class Draft extends ContentEntityObject {
	private long pageId;

	@Override
	public String getType() { return "draft"; }

	public void setPageId(long pageId) { this.pageId = pageId; }
}
