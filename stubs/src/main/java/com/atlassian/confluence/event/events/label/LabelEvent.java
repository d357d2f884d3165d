// Stand-in for the Confluence host's LabelEvent: the base of the label events, carrying the label and
// the labelled content (null where the event concerns the label alone).
package com.atlassian.confluence.event.events.label;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;

public class LabelEvent {
	private final Label label;
	private final Labelable labelled;

	public LabelEvent(Label label, Labelable labelled) {
		this.label = label;
		this.labelled = labelled;
	}

	public Label getLabel() { return label; }
	public Labelable getLabelled() { return labelled; }
}
