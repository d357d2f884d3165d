// Stand-in for the Confluence host's ChildPositionComparator: orders sibling pages by their position
// (pages without one last), then by title ignoring case. The library extends it.
package com.atlassian.confluence.pages;

import java.util.Comparator;

public class ChildPositionComparator implements Comparator<Page> {
	@Override
	public int compare(Page page1, Page page2) {
		Integer position1 = page1.getPosition();
		Integer position2 = page2.getPosition();
		if (position1 != null && position2 != null && !position1.equals(position2)) {
			return position1.compareTo(position2);
		}
		if (position1 == null && position2 != null) return 1;
		if (position1 != null && position2 == null) return -1;
		return String.CASE_INSENSITIVE_ORDER.compare(page1.getTitle(), page2.getTitle());
	}
}
