// Stand-in for the Confluence host's authenticator: plain sign-in that checks the password stored
// by the user accessor and signs the user in on this thread.
package com.atlassian.seraph.auth;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.spring.container.ContainerManager;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class Authenticator {
	/** True and the user signed in when the password matches; false otherwise. */
	public boolean login(HttpServletRequest request, HttpServletResponse response, String username,
			String password, boolean setRememberMeCookie) throws AuthenticatorException {
		UserAccessor users = (UserAccessor) ContainerManager.getComponent("userAccessor");
		if (!users.authenticate(username, password)) {
			return false;
		}
		AuthenticatedUserThreadLocal.set(users.getUserByName(username));
		return true;
	}
}
