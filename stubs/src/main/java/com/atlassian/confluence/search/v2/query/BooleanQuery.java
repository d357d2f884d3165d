// Stand-in for the Confluence host's BooleanQuery: every must query, one of the should queries (when
// there are any) and none of the must-not queries.
package com.atlassian.confluence.search.v2.query;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.search.v2.SearchQuery;
import java.util.Set;

public class BooleanQuery implements SearchQuery {
	private final Set<SearchQuery> must;
	private final Set<SearchQuery> should;
	private final Set<SearchQuery> mustNot;

	public BooleanQuery(Set<SearchQuery> must, Set<SearchQuery> should, Set<SearchQuery> mustNot) {
		this.must = must == null ? Set.of() : must;
		this.should = should == null ? Set.of() : should;
		this.mustNot = mustNot == null ? Set.of() : mustNot;
	}

	public static BooleanQuery composeAndQuery(Set<SearchQuery> queries) { return new BooleanQuery(queries, null, null); }

	public static BooleanQuery composeOrQuery(Set<SearchQuery> queries) { return new BooleanQuery(null, queries, null); }

	@Override
	public boolean test(ContentEntityObject content) {
		return must.stream().allMatch(q -> q.test(content))
				&& (should.isEmpty() || should.stream().anyMatch(q -> q.test(content)))
				&& mustNot.stream().noneMatch(q -> q.test(content));
	}
}
