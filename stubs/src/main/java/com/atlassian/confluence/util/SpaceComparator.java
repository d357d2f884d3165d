// Stand-in for the Confluence host's SpaceComparator: spaces by name (any case), then by key.
package com.atlassian.confluence.util;

import com.atlassian.confluence.spaces.Space;
import java.util.Comparator;

public class SpaceComparator implements Comparator<Space> {
	@Override
	public int compare(Space a, Space b) {
		int byName = String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getName()), String.valueOf(b.getName()));
		return byName != 0 ? byName : String.valueOf(a.getKey()).compareTo(String.valueOf(b.getKey()));
	}
}
