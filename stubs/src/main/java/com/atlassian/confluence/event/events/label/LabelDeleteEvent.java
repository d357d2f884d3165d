// Stand-in for the Confluence host's LabelDeleteEvent: a label was deleted.
package com.atlassian.confluence.event.events.label;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;

public class LabelDeleteEvent extends LabelEvent {
	public LabelDeleteEvent(Label label, Labelable labelled) { super(label, labelled); }
}
