// Stand-in for the Confluence host's PartialList: one page of a longer result.
package com.atlassian.confluence.core;

import java.util.List;

public class PartialList<T> {
	private final List<T> list;

	public PartialList(List<T> list) { this.list = list; }

	public List<T> getList() { return list; }
}
