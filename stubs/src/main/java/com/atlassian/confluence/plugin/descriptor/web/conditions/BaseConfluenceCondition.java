// Stand-in for the Confluence host's BaseConfluenceCondition: a web item condition that the host
// evaluates with the web interface context.
package com.atlassian.confluence.plugin.descriptor.web.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;

public abstract class BaseConfluenceCondition {
	protected abstract boolean shouldDisplay(WebInterfaceContext context);
}
