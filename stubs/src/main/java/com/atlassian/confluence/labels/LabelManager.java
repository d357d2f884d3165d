// Stand-in for the Confluence host's LabelManager: keeps the known labels in memory and puts them on
// content and space descriptions (the labels of a space); content for a label is found by walking
// the stored content. Each change publishes the host's label event.
package com.atlassian.confluence.labels;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.PartialList;
import com.atlassian.confluence.event.events.label.LabelAddEvent;
import com.atlassian.confluence.event.events.label.LabelCreateEvent;
import com.atlassian.confluence.event.events.label.LabelDeleteEvent;
import com.atlassian.confluence.event.events.label.LabelRemoveEvent;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceDescription;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import standin.Standin;
import standin.StoredContent;

public class LabelManager {
	private final Map<Label, Label> labels = new LinkedHashMap<>();

	public void addLabel(Labelable labelable, Label label) {
		Label known = labels.get(label);
		if (known == null) {
			labels.put(label, known = label);
			Standin.publish(new LabelCreateEvent(known, null));
		}
		if (!labelable.getLabels().contains(known)) {
			labelable.getLabels().add(known);
			Standin.publish(new LabelAddEvent(known, labelable));
		}
	}

	public void removeLabel(Labelable labelable, Label label) {
		if (labelable.getLabels().remove(label)) Standin.publish(new LabelRemoveEvent(label, labelable));
	}

	/** Forgets the label and takes it off all stored content. */
	public void deleteLabel(Label label) {
		labels.remove(label);
		for (ContentEntityObject content : StoredContent.all()) content.getLabels().remove(label);
		Standin.publish(new LabelDeleteEvent(label, null));
	}

	/** The known label for "name" or "prefix:name" ("my:" for the current user), or null. */
	public Label getLabel(String labelString) {
		return getLabel(LabelParser.parse(labelString, AuthenticatedUserThreadLocal.get()));
	}

	public Label getLabel(ParsedLabelName parsed) {
		if (parsed == null) return null;
		Label wanted = parsed.toLabel();
		if (labels.containsKey(wanted)) return labels.get(wanted);
		for (ContentEntityObject content : StoredContent.all()) {
			int at = content.getLabels().indexOf(wanted);
			if (at >= 0) return content.getLabels().get(at);
		}
		return null;
	}

	/** Pages, blog posts and attachments with the label, in id order; maxResults -1 means all. */
	public PartialList<ContentEntityObject> getContentForLabel(int offset, int maxResults, Label label) {
		List<ContentEntityObject> found = new ArrayList<>();
		for (ContentEntityObject content : StoredContent.all()) {
			if (!(content instanceof SpaceDescription) && label != null && content.getLabels().contains(label)) found.add(content);
		}
		int from = Math.min(offset, found.size());
		int to = maxResults < 0 ? found.size() : Math.min(found.size(), from + maxResults);
		return new PartialList<>(new ArrayList<>(found.subList(from, to)));
	}

	public List<Space> getSpacesWithLabel(Label label) {
		List<Space> spaces = new ArrayList<>();
		for (Space space : StoredContent.spaces()) {
			if (space.getDescription().getLabels().contains(label)) spaces.add(space);
		}
		return spaces;
	}

	/** Spaces the named user marked with the personal label "favourite". */
	public List<Space> getFavouriteSpaces(String userName) {
		List<Space> spaces = new ArrayList<>();
		for (Space space : StoredContent.spaces()) {
			for (Label label : space.getDescription().getLabels()) {
				if (label.getNamespace() == Namespace.PERSONAL && "favourite".equals(label.getName())
						&& label.getOwnerUser() != null && label.getOwnerUser().getName().equals(userName)) {
					spaces.add(space);
				}
			}
		}
		return spaces;
	}

	/** The team labels (space categories) on any space, by name. */
	public List<Label> getTeamLabels() {
		List<Label> team = new ArrayList<>();
		for (Space space : StoredContent.spaces()) {
			for (Label label : getTeamLabelsForSpace(space.getKey())) {
				if (!team.contains(label)) team.add(label);
			}
		}
		team.sort(Comparator.comparing(Label::getName));
		return team;
	}

	public List<Label> getTeamLabelsForSpace(String spaceKey) {
		List<Label> team = new ArrayList<>();
		for (Space space : StoredContent.spaces()) {
			if (!space.getKey().equals(spaceKey)) continue;
			for (Label label : space.getDescription().getLabels()) {
				if (label.getNamespace() == Namespace.TEAM) team.add(label);
			}
		}
		return team;
	}
}
