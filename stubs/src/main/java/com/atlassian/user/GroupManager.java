// Stand-in for the Confluence host's GroupManager: keeps groups and the names of their members in
// memory. A fresh site has the groups confluence-administrators and confluence-users. There is no
// external user directory.
package com.atlassian.user;

import com.atlassian.user.search.page.Pager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupManager {
	private final Map<String, Set<String>> members = new LinkedHashMap<>();

	public GroupManager() {
		members.put("confluence-administrators", new LinkedHashSet<>());
		members.put("confluence-users", new LinkedHashSet<>());
	}

	public Group createGroup(String name) throws EntityException {
		if (name == null || name.isBlank()) throw new EntityException("A group needs a name.");
		if (members.containsKey(name)) throw new EntityException("Group already exists: " + name);
		members.put(name, new LinkedHashSet<>());
		return new Group(name);
	}

	/** The group, or null when there is none by that name. */
	public Group getGroup(String name) throws EntityException {
		return name != null && members.containsKey(name) ? new Group(name) : null;
	}

	public void addMembership(Group group, User user) throws EntityException {
		memberNames(group).add(user.getName().toLowerCase());
	}

	public void removeMembership(Group group, User user) throws EntityException {
		memberNames(group).remove(user.getName().toLowerCase());
	}

	public Pager<String> getLocalMemberNames(Group group) {
		Set<String> names = group == null ? null : members.get(group.getName());
		return new Pager<>(names == null ? List.of() : new ArrayList<>(names));
	}

	public Pager<String> getExternalMemberNames(Group group) { return new Pager<>(List.of()); }

	/** The groups the user belongs to, in the order they were made. */
	public Pager<Group> getGroups(User user) {
		List<Group> groups = new ArrayList<>();
		if (user != null) {
			members.forEach((name, names) -> {
				if (names.contains(user.getName().toLowerCase())) groups.add(new Group(name));
			});
		}
		return new Pager<>(groups);
	}

	private Set<String> memberNames(Group group) throws EntityException {
		Set<String> names = group == null ? null : members.get(group.getName());
		if (names == null) throw new EntityException("No such group: " + (group == null ? null : group.getName()));
		return names;
	}
}
