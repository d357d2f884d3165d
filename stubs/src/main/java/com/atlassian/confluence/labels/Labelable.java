package com.atlassian.confluence.labels;

import java.util.List;

// Stand-in for the Confluence host's Labelable: anything that carries labels.
public interface Labelable {
	List<Label> getLabels();
}
