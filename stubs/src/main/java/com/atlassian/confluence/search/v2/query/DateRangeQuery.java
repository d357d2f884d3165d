// Stand-in for the Confluence host's DateRangeQuery: content last modified within the range (a null
// end is open).
package com.atlassian.confluence.search.v2.query;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.search.v2.SearchQuery;
import java.util.Date;

public class DateRangeQuery implements SearchQuery {
	public enum DateRangeQueryType { MODIFIED }

	private final Date from;
	private final Date to;
	private final boolean includeFrom;
	private final boolean includeTo;

	/**
	 * Ignores the type and always tests modification dates; in Confluence the type picks which
	 * date is tested.
	 */
	public DateRangeQuery(Date from, Date to, boolean includeFrom, boolean includeTo, DateRangeQueryType type) {
		this.from = from;
		this.to = to;
		this.includeFrom = includeFrom;
		this.includeTo = includeTo;
	}

	@Override
	public boolean test(ContentEntityObject content) {
		Date date = content.getLastModificationDate();
		if (from != null && (includeFrom ? date.before(from) : !date.after(from))) return false;
		return to == null || (includeTo ? !date.after(to) : date.before(to));
	}
}
