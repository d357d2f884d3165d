// Stand-in for the Confluence host's ConfluenceBandanaContext: the scope of stored settings, the
// global scope or one space's.
package com.atlassian.confluence.setup.bandana;

import com.atlassian.confluence.spaces.Space;

public class ConfluenceBandanaContext {
	public static final ConfluenceBandanaContext GLOBAL_CONTEXT = new ConfluenceBandanaContext((String) null);

	private final String spaceKey;

	public ConfluenceBandanaContext(Space space) { this(space.getKey()); }

	private ConfluenceBandanaContext(String spaceKey) { this.spaceKey = spaceKey; }

	@Override
	public String toString() { return spaceKey == null ? "_GLOBAL" : spaceKey; }
}
