// Stand-in for the Confluence host's CreatedSort: by creation date, newest first.
package com.atlassian.confluence.search.v2.sort;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.search.v2.SearchSort;

public class CreatedSort implements SearchSort {
	public static final CreatedSort DESCENDING = new CreatedSort();

	@Override
	public int compare(ContentEntityObject a, ContentEntityObject b) {
		return b.getCreationDate().compareTo(a.getCreationDate());
	}
}
