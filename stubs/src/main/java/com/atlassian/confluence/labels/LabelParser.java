// Stand-in for the Confluence host's LabelParser: "name" is a global label, "prefix:name" a label in
// that namespace ("my:" = personal label of the given user, "team:" = space category).
package com.atlassian.confluence.labels;

import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.util.LabelUtil;

public class LabelParser {
	/** The parsed label, or null when the text is blank, the prefix unknown or the name invalid. */
	public static ParsedLabelName parse(String labelString, ConfluenceUser user) {
		String text = labelString == null ? "" : labelString.trim();
		int colon = text.indexOf(':');
		Namespace namespace = colon < 0 ? Namespace.GLOBAL : Namespace.getNamespace(text.substring(0, colon));
		String name = text.substring(colon + 1);
		if (namespace == null || !LabelUtil.isValidLabelName(name) || !LabelUtil.isValidLabelLength(name)) return null;
		if (namespace == Namespace.PERSONAL && user == null) return null;
		return new ParsedLabelName(name, namespace, namespace == Namespace.PERSONAL ? user : null);
	}
}
