// Stand-in for the Confluence host's LabelUtil: label name rules, labels as one space-separated
// string (global labels by name, others as "prefix:name") and syncing a labelable to such a string.
package com.atlassian.confluence.util;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.LabelManager;
import com.atlassian.confluence.labels.LabelParser;
import com.atlassian.confluence.labels.Labelable;
import com.atlassian.confluence.labels.Namespace;
import com.atlassian.confluence.user.ConfluenceUser;
import java.util.ArrayList;
import java.util.List;

public class LabelUtil {
	private static final String INVALID_CHARACTERS = ":;,?&[]()#^*@!<>\"'";

	public static boolean isValidLabelName(String name) {
		if (name == null || name.isBlank()) return false;
		for (char c : name.toCharArray()) {
			if (Character.isWhitespace(c) || INVALID_CHARACTERS.indexOf(c) >= 0) return false;
		}
		return true;
	}

	public static boolean isValidLabelLength(String name) {
		return name != null && name.length() <= 255;
	}

	/** True when every name in the string (optionally "prefix:name") is valid; blank is valid. */
	public static boolean isValidLabelNames(String labelString) {
		for (String token : tokens(labelString)) {
			String name = token.substring(token.indexOf(':') + 1);
			if (!isValidLabelName(name) || !isValidLabelLength(name)) return false;
		}
		return true;
	}

	public static String convertToDelimitedString(List<Label> labels) {
		List<String> names = new ArrayList<>();
		for (Label label : labels) names.add(label.toString());
		return String.join(" ", names);
	}

	/** The labels the user may see: all but other users' personal labels. */
	public static String convertToDelimitedString(Labelable labelable, ConfluenceUser user) {
		List<Label> visible = new ArrayList<>();
		for (Label label : labelable.getLabels()) {
			if (visible(label, user)) visible.add(label);
		}
		return convertToDelimitedString(visible);
	}

	/**
	 * Leaves exactly the labels of the string on the labelable, as far as the user can see them;
	 * invalid names are skipped.
	 */
	public static void syncState(String labelString, LabelManager labelManager, ConfluenceUser user, Labelable labelable) {
		List<Label> wanted = new ArrayList<>();
		for (String token : tokens(labelString)) {
			if (LabelParser.parse(token, user) == null) continue;
			int colon = token.indexOf(':');
			Namespace namespace = colon < 0 ? Namespace.GLOBAL : Namespace.getNamespace(token.substring(0, colon));
			wanted.add(new Label(token.substring(colon + 1), namespace, namespace == Namespace.PERSONAL ? user : null));
		}
		for (Label label : new ArrayList<>(labelable.getLabels())) {
			if (visible(label, user) && !wanted.contains(label)) labelManager.removeLabel(labelable, label);
		}
		for (Label label : wanted) labelManager.addLabel(labelable, label);
	}

	private static boolean visible(Label label, ConfluenceUser user) {
		return label.getNamespace() != Namespace.PERSONAL || (user != null && user.equals(label.getOwnerUser()));
	}

	private static List<String> tokens(String labelString) {
		List<String> tokens = new ArrayList<>();
		if (labelString == null) return tokens;
		for (String token : labelString.trim().split("[\\s,]+")) {
			if (!token.isEmpty()) tokens.add(token);
		}
		return tokens;
	}
}
