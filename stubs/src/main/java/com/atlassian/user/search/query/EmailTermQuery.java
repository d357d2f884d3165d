// Stand-in for the Confluence host's EmailTermQuery: finds users whose email is the term (any case).
package com.atlassian.user.search.query;

public class EmailTermQuery {
	private final String term;

	public EmailTermQuery(String term) { this.term = term; }

	public String getTerm() { return term; }
}
