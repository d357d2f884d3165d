// Stand-in for the Confluence host's LabelCreateEvent: a label was created.
package com.atlassian.confluence.event.events.label;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;

public class LabelCreateEvent extends LabelEvent {
	public LabelCreateEvent(Label label, Labelable labelled) { super(label, labelled); }
}
