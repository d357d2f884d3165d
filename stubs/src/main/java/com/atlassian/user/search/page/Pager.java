// Stand-in for the Confluence host's Pager: a plain list of results to walk through.
package com.atlassian.user.search.page;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Pager<T> implements Iterable<T> {
	private final List<T> items;

	public Pager(List<T> items) { this.items = new ArrayList<>(items); }

	public boolean isEmpty() { return items.isEmpty(); }

	@Override
	public Iterator<T> iterator() { return items.iterator(); }
}
