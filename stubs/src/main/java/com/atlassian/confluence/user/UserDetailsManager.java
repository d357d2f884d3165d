// Stand-in for the Confluence host's UserDetailsManager: the profile fields of the "personal" and
// "business" groups, each kept as the personal information property "userdetails.<key>".
package com.atlassian.confluence.user;

import com.atlassian.spring.container.ContainerManager;
import com.atlassian.user.User;
import java.util.List;

public class UserDetailsManager {
	public List<String> getProfileKeys(String category) {
		if ("personal".equals(category)) return List.of("phone", "im", "website");
		if ("business".equals(category)) return List.of("position", "department", "location");
		return List.of();
	}

	public String getStringProperty(User user, String key) {
		PersonalInformation information = ((PersonalInformationManager) ContainerManager
				.getComponent("personalInformationManager")).getOrCreatePersonalInformation(user);
		return information == null ? null : information.getProperties().getStringProperty("userdetails." + key);
	}
}
