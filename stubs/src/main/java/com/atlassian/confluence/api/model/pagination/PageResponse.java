// Stand-in for the Confluence host's PageResponse: one page of results and whether more follow.
package com.atlassian.confluence.api.model.pagination;

import java.util.List;

public class PageResponse<T> {
	private final List<T> results;
	private final boolean more;

	public PageResponse(List<T> results, boolean more) {
		this.results = results;
		this.more = more;
	}

	public List<T> getResults() { return results; }

	public boolean hasMore() { return more; }
}
