// Stand-in for the Confluence host's ConfluenceSidManager: the server id, made once on first use.
package com.atlassian.confluence.core;

import com.atlassian.config.ConfigurationException;
import java.security.SecureRandom;

public class ConfluenceSidManager {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private String sid;

	public synchronized String getSid() throws ConfigurationException {
		if (sid == null) {
			SecureRandom random = new SecureRandom();
			StringBuilder id = new StringBuilder();
			for (int i = 0; i < 16; i++) {
				if (i > 0 && i % 4 == 0) id.append('-');
				id.append(CHARS.charAt(random.nextInt(CHARS.length())));
			}
			sid = id.toString();
		}
		return sid;
	}
}
