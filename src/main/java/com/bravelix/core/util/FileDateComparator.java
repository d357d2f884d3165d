/*
 * Orders files by last-modified milliseconds, oldest first, giving any non-File value the time 0.
 */
package com.bravelix.core.util;

import java.io.File;
import java.util.Comparator;

public class FileDateComparator implements Comparator {

	public int compare(Object file1, Object file2) {
		Long modified1 = file1 instanceof File ? ((File) file1).lastModified()
				: 0;
		Long modified2 = file2 instanceof File ? ((File) file2).lastModified()
				: 0;

		return modified1.compareTo(modified2);
	}

}
