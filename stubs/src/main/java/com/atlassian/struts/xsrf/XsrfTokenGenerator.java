// Stand-in for the Confluence host's XsrfTokenGenerator: one random token per HTTP session, kept
// in the session and given again for the same session.
package com.atlassian.struts.xsrf;

import com.atlassian.security.random.DefaultSecureTokenGenerator;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

public class XsrfTokenGenerator {
	static final String ATTRIBUTE = XsrfTokenGenerator.class.getName() + ".token";

	/** The session's token, made on first use; null without a request. */
	public String generateToken(HttpServletRequest request) {
		if (request == null) {
			return null;
		}
		HttpSession session = request.getSession(true);
		Object token = session.getAttribute(ATTRIBUTE);
		if (token == null) {
			token = DefaultSecureTokenGenerator.getInstance().generateToken();
			session.setAttribute(ATTRIBUTE, token);
		}
		return (String) token;
	}
}
