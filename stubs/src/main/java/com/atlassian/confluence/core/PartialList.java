package com.atlassian.confluence.core;

import java.util.List;

// Stand-in for the Confluence host's PartialList: one page of a longer result.
public class PartialList<T> {
	private final List<T> list;

	public PartialList(List<T> list) { this.list = list; }

	public List<T> getList() { return list; }
}
