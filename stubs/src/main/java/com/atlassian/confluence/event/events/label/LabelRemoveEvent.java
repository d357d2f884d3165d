// Stand-in for the Confluence host's LabelRemoveEvent: a label was removed from content.
package com.atlassian.confluence.event.events.label;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;

public class LabelRemoveEvent extends LabelEvent {
	public LabelRemoveEvent(Label label, Labelable labelled) { super(label, labelled); }
}
