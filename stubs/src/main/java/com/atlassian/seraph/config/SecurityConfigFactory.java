// Stand-in for the Confluence host's SecurityConfigFactory: holds the one authenticator.
package com.atlassian.seraph.config;

import com.atlassian.seraph.auth.Authenticator;

public class SecurityConfigFactory {
	private static final SecurityConfigFactory INSTANCE = new SecurityConfigFactory();
	private final Authenticator authenticator = new Authenticator();

	public static SecurityConfigFactory getInstance() {
		return INSTANCE;
	}

	public Authenticator getAuthenticator() {
		return authenticator;
	}
}
