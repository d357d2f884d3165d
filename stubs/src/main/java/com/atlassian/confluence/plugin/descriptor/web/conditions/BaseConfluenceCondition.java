// Stand-in for the Confluence host's BaseConfluenceCondition: a web item condition that the host
// evaluates with the web interface context, made from the web context map.
package com.atlassian.confluence.plugin.descriptor.web.conditions;

import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.spaces.Space;
import java.util.Map;

public abstract class BaseConfluenceCondition {
	/** The host's entry: the context's space, or else the space of its page, is the space in context. */
	public boolean shouldDisplay(Map<String, Object> context) {
		Space space = (Space) context.get("space");
		if (space == null && context.get("page") instanceof AbstractPage page) space = page.getSpace();
		return shouldDisplay(new WebInterfaceContext(space));
	}

	protected abstract boolean shouldDisplay(WebInterfaceContext context);
}
