/*
 * Sorts pages by document identifier plus title, ignoring case, and puts pages with an identifier
 * before those without. When neither page has one, it falls back to child position.
 */
package com.bravelix.core.util;

import com.atlassian.confluence.pages.ChildPositionComparator;
import com.atlassian.confluence.pages.Page;

public class DocumentIdentifierPageTitleComparator extends ChildPositionComparator {

	@Override
	public int compare(Page page1, Page page2) {
		String identifier1 = BravelixApps.documentIdentifier(page1);
		String identifier2 = BravelixApps.documentIdentifier(page2);
		if (identifier1 == null && identifier2 != null) {
			return 1;
		} else if (identifier1 != null && identifier2 == null) {
			return -1;
		} else if (identifier1 == null || identifier2 == null) {
			return super.compare(page1, page2);
		} else {
			// Appending the title breaks ties between equal identifiers; the comparison is
			// textual, so "A-10" sorts before "A-2".
			identifier1 += " " + page1.getTitle();
			identifier2 += " " + page2.getTitle();
			return identifier1.compareToIgnoreCase(identifier2);
		}
	}

}
