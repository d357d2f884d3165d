// Stand-in for the Confluence host's WebInterfaceContext: what a web item is shown for (the space in
// context, or none).
package com.atlassian.confluence.plugin.descriptor.web;

import com.atlassian.confluence.spaces.Space;

public class WebInterfaceContext {
	private final Space space;

	public WebInterfaceContext(Space space) { this.space = space; }

	public Space getSpace() { return space; }
}
