// Stand-in for the Confluence host's BooleanQueryFactory: gathers must queries into a BooleanQuery.
package com.atlassian.confluence.macro.query;

import com.atlassian.confluence.search.v2.SearchQuery;
import com.atlassian.confluence.search.v2.query.BooleanQuery;
import java.util.LinkedHashSet;
import java.util.Set;

public class BooleanQueryFactory {
	private final Set<SearchQuery> must = new LinkedHashSet<>();

	public void addMust(SearchQuery query) { must.add(query); }

	public BooleanQuery toBooleanQuery() { return new BooleanQuery(must, null, null); }
}
