// Stand-in for the Confluence host's Labelable: anything that carries labels.
package com.atlassian.confluence.labels;

import java.util.List;

public interface Labelable {
	List<Label> getLabels();
}
