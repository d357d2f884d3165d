// Stand-in for the Confluence host's SMTPMailServer: plain, sends nothing over the network; each
// sent message is written as a numbered text file into the "outbox" folder under the run's home
// folder (MailFactory.getHomeFolder()).
package com.atlassian.mail.server;

import com.atlassian.mail.Email;
import com.atlassian.mail.MailException;
import com.atlassian.mail.MailFactory;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SMTPMailServer {
	public void send(Email email) throws MailException {
		if (MailFactory.getHomeFolder() == null) {
			throw new MailException("No home folder for the outbox", null);
		}
		File outbox = new File(MailFactory.getHomeFolder(), "outbox");
		String text = "From: " + email.getFrom() + "\nFrom-Name: " + email.getFromName()
				+ "\nTo: " + email.getTo() + "\nCc: " + email.getCc() + "\nBcc: " + email.getBcc()
				+ "\nSubject: " + email.getSubject() + "\nContent-Type: " + email.getMimeType()
				+ "\n\n" + email.getBody();
		synchronized (SMTPMailServer.class) {
			try {
				Files.createDirectories(outbox.toPath());
				File message = new File(outbox, String.format("message-%04d.txt", outbox.list().length + 1));
				Files.writeString(message.toPath(), text, StandardCharsets.UTF_8);
			} catch (IOException ex) {
				throw new MailException("Could not write to the outbox " + outbox, ex);
			}
		}
	}
}
