// Stand-in for the Confluence host's SpaceLabelManager: labels on a space's description, through the
// LabelManager.
package com.atlassian.confluence.labels;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.spring.container.ContainerManager;
import java.util.List;

public class SpaceLabelManager {
	/** Adds "name" or "prefix:name" to the space; null when the name is not a valid label. */
	public Label addLabel(Space space, String labelName) {
		ParsedLabelName parsed = LabelParser.parse(labelName, AuthenticatedUserThreadLocal.get());
		if (parsed == null) return null;
		Label label = parsed.toLabel();
		labelManager().addLabel(space.getDescription(), label);
		return labelManager().getLabel(parsed);
	}

	/** The team labels (space categories) of the space. */
	public List<Label> getTeamLabelsOnSpace(String spaceKey) {
		return labelManager().getTeamLabelsForSpace(spaceKey);
	}

	private LabelManager labelManager() {
		return (LabelManager) ContainerManager.getComponent("labelManager");
	}
}
