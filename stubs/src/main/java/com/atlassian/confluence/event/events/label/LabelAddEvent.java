// Stand-in for the Confluence host's LabelAddEvent: a label was added to content.
package com.atlassian.confluence.event.events.label;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;

public class LabelAddEvent extends LabelEvent {
	public LabelAddEvent(Label label, Labelable labelled) { super(label, labelled); }
}
