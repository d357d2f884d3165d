// Stand-in for the Confluence host's AttachmentNameComparator: orders attachments by file name,
// ignoring case.
package com.atlassian.confluence.util;

import com.atlassian.confluence.pages.Attachment;
import java.util.Comparator;

public class AttachmentNameComparator implements Comparator<Attachment> {
	@Override
	public int compare(Attachment a, Attachment b) {
		return String.CASE_INSENSITIVE_ORDER.compare(a.getFileName(), b.getFileName());
	}
}
