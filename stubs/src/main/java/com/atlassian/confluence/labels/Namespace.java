// Stand-in for the Confluence host's label Namespace: global labels, personal ("my:") labels and
// team labels (space categories).
package com.atlassian.confluence.labels;

public class Namespace {
	public static final Namespace GLOBAL = new Namespace("global");
	public static final Namespace PERSONAL = new Namespace("my");
	public static final Namespace TEAM = new Namespace("team");

	private final String prefix;

	private Namespace(String prefix) { this.prefix = prefix; }

	public String getPrefix() { return prefix; }

	public static Namespace getNamespace(String prefix) {
		for (Namespace namespace : new Namespace[] {GLOBAL, PERSONAL, TEAM}) {
			if (namespace.prefix.equals(prefix)) return namespace;
		}
		return null;
	}

	@Override
	public String toString() { return prefix; }
}
