// Stand-in for the Confluence host's PersonalInformationManager: one personal information per user,
// made on first use and kept in memory.
package com.atlassian.confluence.user;

import com.atlassian.user.User;
import java.util.HashMap;
import java.util.Map;

public class PersonalInformationManager {
	private final Map<String, PersonalInformation> byUser = new HashMap<>();

	/** Null for no user (anonymous). */
	public PersonalInformation getOrCreatePersonalInformation(User user) {
		if (user == null) return null;
		return byUser.computeIfAbsent(user.getName().toLowerCase(), name -> {
			PersonalInformation information = new PersonalInformation(user);
			if (user instanceof ConfluenceUser confluenceUser) information.setCreator(confluenceUser);
			return information;
		});
	}
}
