// Stand-in for the Confluence host's PersonalInformation: the content that holds a user's personal
// properties (in its content properties) and profile picture (its attachments); titled by user name.
package com.atlassian.confluence.user;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.user.User;

public class PersonalInformation extends ContentEntityObject {
	public PersonalInformation(User user) { setTitle(user.getName()); }

	@Override
	public String getType() { return "userinfo"; }
}
