// Stand-in for the Confluence host's MailFactory: static holder of the mail server manager and of
// the home folder under which the SMTP server keeps its outbox (both set by the boot).
package com.atlassian.mail;

import com.atlassian.mail.server.MailServerManager;
import java.io.File;

public class MailFactory {
	private static MailServerManager serverManager = new MailServerManager();
	private static File homeFolder;

	public static MailServerManager getServerManager() {
		return serverManager;
	}

	public static void setServerManager(MailServerManager manager) {
		serverManager = manager;
	}

	public static File getHomeFolder() {
		return homeFolder;
	}

	public static void setHomeFolder(File home) {
		homeFolder = home;
	}
}
