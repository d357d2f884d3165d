/*
 * Orders values by text, with Strings lowercased, null as an empty string and other objects by
 * their unchanged toString; SINGLETON is one shared instance.
 */
package com.bravelix.core.util;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator {

	public static CaseInsensitiveComparator SINGLETON = new CaseInsensitiveComparator();

	public int compare(Object s1, Object s2) {
		return adjustCase(s1).compareTo(adjustCase(s2));
	}

	protected String adjustCase(Object a) {
		return a instanceof String ? ((String) a).toLowerCase()
				: a == null ? "" : a.toString();
	}

}
