// Stand-in for the Confluence host's Label: a name in a namespace, owned by a user when personal.
// Two labels are the same when name, namespace and owner are.
package com.atlassian.confluence.labels;

import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.user.ConfluenceUser;
import java.util.Objects;

public class Label extends ConfluenceEntityObject implements DisplayableLabel {
	private final String name;
	private final Namespace namespace;
	private final ConfluenceUser owner;

	public Label(String name) { this(name, Namespace.GLOBAL); }

	public Label(String name, Namespace namespace) { this(name, namespace, null); }

	public Label(String name, Namespace namespace, ConfluenceUser owner) {
		this.name = name == null ? null : name.toLowerCase();
		this.namespace = namespace;
		this.owner = owner;
	}

	public String getName() { return name; }
	public Namespace getNamespace() { return namespace; }
	public ConfluenceUser getOwnerUser() { return owner; }
	@Override
	public String getRealTitle() { return toString(); }

	@Override
	public String toString() {
		return Namespace.GLOBAL.equals(namespace) ? name : namespace.getPrefix() + ":" + name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Label label && Objects.equals(name, label.name)
				&& Objects.equals(namespace, label.namespace) && Objects.equals(owner, label.owner);
	}

	@Override
	public int hashCode() { return Objects.hash(name, namespace); }
}
