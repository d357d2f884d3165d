// Stand-in for the Confluence host's Handle: names a stored entity as "class name-id".
package com.atlassian.bonnie;

import com.atlassian.confluence.core.ConfluenceEntityObject;

public class Handle {
	private final String handle;

	public Handle(ConfluenceEntityObject entity) { this.handle = entity.getClass().getName() + "-" + entity.getId(); }

	@Override
	public String toString() { return handle; }
}
