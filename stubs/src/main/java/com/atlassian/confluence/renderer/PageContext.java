// Stand-in for the Confluence host's PageContext: the render context of one piece of content.
package com.atlassian.confluence.renderer;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.renderer.RenderContext;

public class PageContext extends RenderContext {
	private final ContentEntityObject entity;

	public PageContext(ContentEntityObject entity) { this.entity = entity; }

	public ContentEntityObject getEntity() { return entity; }
}
