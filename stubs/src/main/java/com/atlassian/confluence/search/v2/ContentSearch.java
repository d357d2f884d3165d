// Stand-in for the Confluence host's ContentSearch: a query with its sort, start and limit (no
// start: every hit).
package com.atlassian.confluence.search.v2;

public class ContentSearch implements ISearch {
	final SearchQuery query;
	final SearchSort sort;
	final int start;
	final int limit;

	public ContentSearch(SearchQuery query, SearchSort sort) { this(query, sort, 0, -1); }

	public ContentSearch(SearchQuery query, SearchSort sort, int start, int limit) {
		this.query = query;
		this.sort = sort;
		this.start = start;
		this.limit = limit;
	}

	public static class Builder {
		private SearchQuery query;
		private SearchSort sort;

		public Builder query(SearchQuery query) {
			this.query = query;
			return this;
		}

		public Builder sort(SearchSort sort) {
			this.sort = sort;
			return this;
		}

		public ContentSearch build() { return new ContentSearch(query, sort); }
	}
}
