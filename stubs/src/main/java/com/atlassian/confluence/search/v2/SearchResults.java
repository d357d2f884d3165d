// Stand-in for the Confluence host's SearchResults: one page of hits, and whether it is the last.
package com.atlassian.confluence.search.v2;

import java.util.Iterator;
import java.util.List;

public class SearchResults implements Iterable<SearchResult> {
	private final List<SearchResult> results;
	private final boolean lastPage;

	public SearchResults(List<SearchResult> results, boolean lastPage) {
		this.results = results;
		this.lastPage = lastPage;
	}

	public List<SearchResult> getAll() { return results; }

	public boolean isLastPage() { return lastPage; }

	@Override
	public Iterator<SearchResult> iterator() { return results.iterator(); }
}
