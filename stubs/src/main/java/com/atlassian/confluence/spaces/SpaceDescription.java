// Stand-in for the Confluence host's SpaceDescription: the description text of a space, which also
// carries the space's labels.
package com.atlassian.confluence.spaces;

import com.atlassian.confluence.core.ContentEntityObject;

public class SpaceDescription extends ContentEntityObject {
	private final Space space;

	public SpaceDescription(Space space) { this.space = space; }

	public Space getSpace() { return space; }

	@Override
	public String getType() { return "spacedesc"; }

	@Override
	public String getDisplayTitle() { return space.getName(); }
}
