// Stand-in for the Confluence host's UserAccessor: keeps users (name, key, email, full name, password,
// deactivated) and their preferences in memory. Names are matched in any case. Group memberships
// are kept by the group manager.
package com.atlassian.confluence.user;

import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.user.actions.ProfilePictureInfo;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.GroupManager;
import com.atlassian.user.User;
import com.atlassian.user.search.query.EmailTermQuery;
import com.atlassian.user.search.query.FullNameTermQuery;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class UserAccessor {
	private final Map<String, ConfluenceUser> users = new LinkedHashMap<>();
	private final Map<String, String> passwords = new HashMap<>();
	private final Set<String> deactivated = new HashSet<>();
	private final Map<String, UserPreferences> preferences = new HashMap<>();

	/** For the host's side: a new user, made a member of confluence-users as on a fresh site. */
	public ConfluenceUser createUser(String name, String fullName, String email, String password) throws EntityException {
		if (name == null || name.isBlank() || users.containsKey(name.toLowerCase())) {
			throw new EntityException("Cannot create a user named " + name);
		}
		ConfluenceUser user = new ConfluenceUser(name, fullName, email);
		users.put(user.getLowerName(), user);
		passwords.put(user.getLowerName(), password);
		Group group = groups().getGroup("confluence-users");
		if (group != null) groups().addMembership(group, user);
		return user;
	}

	/** For the host's side: the user may no longer sign in. */
	public void deactivateUser(User user) { deactivated.add(user.getName().toLowerCase()); }

	public boolean isDeactivated(User user) { return user != null && deactivated.contains(user.getName().toLowerCase()); }

	public void alterPassword(User user, String password) throws EntityException {
		if (getUserByName(user.getName()) == null) throw new EntityException("No such user: " + user.getName());
		passwords.put(user.getName().toLowerCase(), password);
	}

	/** Sign-in check: an active user whose stored password is the one given. */
	public boolean authenticate(String name, String password) {
		ConfluenceUser user = getUserByName(name);
		return user != null && !isDeactivated(user) && password != null && password.equals(passwords.get(user.getLowerName()));
	}

	public ConfluenceUser getUserByName(String name) { return name == null ? null : users.get(name.toLowerCase()); }

	public ConfluenceUser getExistingUserByKey(UserKey key) {
		return find(user -> user.getKey().equals(key)).stream().findFirst().map(ConfluenceUser.class::cast).orElse(null);
	}

	public List<User> findUsersAsList(EmailTermQuery query) throws EntityException {
		return find(user -> user.getEmail() != null && user.getEmail().equalsIgnoreCase(query.getTerm()));
	}

	public List<User> findUsersAsList(FullNameTermQuery query) throws EntityException {
		return find(user -> user.getFullName() != null && user.getFullName().equalsIgnoreCase(query.getTerm()));
	}

	public List<String> getGroupNames(ConfluenceUser user) {
		List<String> names = new ArrayList<>();
		for (Group group : groups().getGroups(user)) names.add(group.getName());
		return names;
	}

	public List<ConfluenceUser> getMembers(Group group) {
		List<ConfluenceUser> members = new ArrayList<>();
		for (String name : groups().getLocalMemberNames(group)) {
			ConfluenceUser user = getUserByName(name);
			if (user != null) members.add(user);
		}
		return members;
	}

	public boolean hasMembership(Group group, User user) {
		if (group == null || user == null) return false;
		for (String name : groups().getLocalMemberNames(group)) {
			if (name.equalsIgnoreCase(user.getName())) return true;
		}
		return false;
	}

	/** A user's preferences; anonymous users get fresh ones with the site's defaults. */
	public UserPreferences getUserPreferences(ConfluenceUser user) {
		return user == null ? new UserPreferences() : preferences.computeIfAbsent(user.getLowerName(), n -> new UserPreferences());
	}

	/** The picture is the newest attachment of the user's personal information, else the default. */
	public ProfilePictureInfo getUserProfilePicture(User user) {
		if (user == null) return new ProfilePictureInfo("/images/icons/profilepics/anonymous.svg");
		PersonalInformationManager manager = (PersonalInformationManager) ContainerManager.getComponent("personalInformationManager");
		List<Attachment> pictures = manager.getOrCreatePersonalInformation(user).getAttachments();
		return new ProfilePictureInfo(pictures.isEmpty() ? "/images/icons/profilepics/default.svg"
				: pictures.get(pictures.size() - 1).getDownloadPathWithoutVersion());
	}

	private List<User> find(Predicate<ConfluenceUser> test) {
		List<User> found = new ArrayList<>();
		for (ConfluenceUser user : users.values()) {
			if (test.test(user)) found.add(user);
		}
		return found;
	}

	private static GroupManager groups() { return (GroupManager) ContainerManager.getComponent("groupManager"); }
}
