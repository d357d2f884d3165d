// Stand-in for the Confluence host's FullNameTermQuery: finds users whose full name is the term (any
// case).
package com.atlassian.user.search.query;

public class FullNameTermQuery {
	private final String term;

	public FullNameTermQuery(String term) { this.term = term; }

	public String getTerm() { return term; }
}
