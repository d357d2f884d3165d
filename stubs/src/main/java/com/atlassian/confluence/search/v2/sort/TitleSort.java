// Stand-in for the Confluence host's TitleSort: by display title, ignoring case.
package com.atlassian.confluence.search.v2.sort;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.search.v2.SearchSort;

public class TitleSort implements SearchSort {
	public static final TitleSort ASCENDING = new TitleSort();

	@Override
	public int compare(ContentEntityObject a, ContentEntityObject b) {
		return String.valueOf(a.getDisplayTitle()).compareToIgnoreCase(String.valueOf(b.getDisplayTitle()));
	}
}
