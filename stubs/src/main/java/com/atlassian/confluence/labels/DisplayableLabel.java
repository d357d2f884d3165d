// Stand-in for the Confluence host's DisplayableLabel: a label as shown.
package com.atlassian.confluence.labels;

public interface DisplayableLabel {
	/** The name with its namespace prefix where not global. */
	String getRealTitle();
}
