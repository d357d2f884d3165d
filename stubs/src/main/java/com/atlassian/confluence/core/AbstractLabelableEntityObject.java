// Stand-in for the Confluence host's AbstractLabelableEntityObject: an entity holding its labels.
package com.atlassian.confluence.core;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;
import com.atlassian.confluence.labels.Namespace;
import com.atlassian.confluence.user.ConfluenceUser;
import java.util.ArrayList;
import java.util.List;

public class AbstractLabelableEntityObject extends ConfluenceEntityObject implements Labelable {
	private final List<Label> labels = new ArrayList<>();

	@Override
	public List<Label> getLabels() { return labels; }

	public int getLabelCount() { return labels.size(); }

	/** The labels the user may see: all but other users' personal labels. */
	public List<Label> getVisibleLabels(ConfluenceUser user) {
		List<Label> visible = new ArrayList<>();
		for (Label label : labels) {
			if (!Namespace.PERSONAL.equals(label.getNamespace()) || (user != null && user.equals(label.getOwnerUser()))) {
				visible.add(label);
			}
		}
		return visible;
	}

	public boolean isFavourite(ConfluenceUser user) {
		return user != null && labels.contains(new Label("favourite", Namespace.PERSONAL, user));
	}
}
