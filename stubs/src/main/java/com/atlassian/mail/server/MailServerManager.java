// Stand-in for the Confluence host's mail server manager: plain, holds the default SMTP server.
package com.atlassian.mail.server;

import com.atlassian.mail.MailException;

public class MailServerManager {
	private SMTPMailServer defaultSMTPMailServer;

	/** The default SMTP server, or null when none is set up. */
	public SMTPMailServer getDefaultSMTPMailServer() throws MailException {
		return defaultSMTPMailServer;
	}

	public void setDefaultSMTPMailServer(SMTPMailServer server) {
		defaultSMTPMailServer = server;
	}
}
