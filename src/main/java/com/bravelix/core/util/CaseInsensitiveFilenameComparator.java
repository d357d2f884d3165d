/*
 * Orders File objects by lowercased name without the path; any other object compares by its
 * unchanged toString.
 */
package com.bravelix.core.util;

import java.io.File;
import java.util.Comparator;

public class CaseInsensitiveFilenameComparator implements Comparator {

	public int compare(Object f1, Object f2) {
		return getName(f1).compareTo(getName(f2));
	}

	protected String getName(Object file) {
		return file instanceof File ? ((File) file).getName().toLowerCase()
				: file.toString();
	}

}
