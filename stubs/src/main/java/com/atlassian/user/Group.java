// Stand-in for the Confluence host's Group: a group by name.
package com.atlassian.user;

import java.util.Objects;

public class Group {
	private final String name;

	public Group(String name) { this.name = name; }

	public String getName() { return name; }

	@Override
	public boolean equals(Object other) { return other instanceof Group group && Objects.equals(name, group.name); }

	@Override
	public int hashCode() { return Objects.hashCode(name); }
}
