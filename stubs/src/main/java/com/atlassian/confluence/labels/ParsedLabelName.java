// Stand-in for the Confluence host's ParsedLabelName: a label name read by the LabelParser, with its
// namespace and, for a personal label, its owner.
package com.atlassian.confluence.labels;

import com.atlassian.confluence.user.ConfluenceUser;

public class ParsedLabelName {
	final String name;
	final Namespace namespace;
	final ConfluenceUser owner;

	ParsedLabelName(String name, Namespace namespace, ConfluenceUser owner) {
		this.name = name;
		this.namespace = namespace;
		this.owner = owner;
	}

	Label toLabel() { return new Label(name, namespace, owner); }
}
