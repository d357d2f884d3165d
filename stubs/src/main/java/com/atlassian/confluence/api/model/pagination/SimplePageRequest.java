// Stand-in for the Confluence host's SimplePageRequest: the start and limit of one page of results.
package com.atlassian.confluence.api.model.pagination;

public class SimplePageRequest {
	public final int start;
	public final int limit;

	public SimplePageRequest(int start, int limit) {
		this.start = start;
		this.limit = limit;
	}
}
