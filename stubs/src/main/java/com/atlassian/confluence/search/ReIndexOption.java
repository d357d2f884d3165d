// Stand-in for the Confluence host's ReIndexOption: what a reindex covers.
package com.atlassian.confluence.search;

import java.util.EnumSet;

public enum ReIndexOption {
	CONTENT_ONLY, ATTACHMENT_ONLY, USER_ONLY;

	public static EnumSet<ReIndexOption> fullReindex(boolean includeUsers) {
		return includeUsers ? EnumSet.allOf(ReIndexOption.class) : EnumSet.of(CONTENT_ONLY, ATTACHMENT_ONLY);
	}
}
