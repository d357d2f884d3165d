/*
 * Extends the Atlassian mail Email with an optional extra-data block and an optional sender
 * requirement, and sends through the default SMTP server. send checks the recipients and sender,
 * appends any extra data, sends, then restores the original body whether sending worked or not.
 */
package com.bravelix.core.confluence;

import com.atlassian.mail.MailException;
import com.atlassian.mail.MailFactory;
import com.atlassian.mail.server.SMTPMailServer;
import com.bravelix.core.util.BravelixString;

public class Email extends com.atlassian.mail.Email {

	protected boolean isFromRequired = false;
	protected String extraData;

	protected static SMTPMailServer getSmtpMailServer() throws MailException {
		return MailFactory.getServerManager().getDefaultSMTPMailServer();
	}

	public Email() {
		// placeholder recipient for the superclass, cleared right after
		super("hack");
		setTo(null);
	}

	public void fromCurrentUser() {
		if (Confluence.isAnonymousUser()) {
			return;
		}
		setFrom(Confluence.getConfluenceUser().getEmail());
		setFromName(Confluence.getConfluenceUser().getFullName());
	}

	public String getExtraData() {
		return extraData;
	}

	public boolean isFromRequired() {
		return isFromRequired;
	}

	public boolean isHtml() {
		return getMimeType().equalsIgnoreCase("text/html");
	}

	public void send() throws Exception {
		// Any one of To, Cc or Bcc is enough. The message names To even when all three are
		// missing.
		if (!BravelixString.isSet(getTo()) && !BravelixString.isSet(getCc()) && !BravelixString.isSet(getBcc())) {
			throw new IllegalArgumentException("TO: is missing");
		}
		if (isFromRequired() && !BravelixString.isSet(getFrom())) {
			throw new IllegalArgumentException("FROM: is missing");
		}
		String originalBody = getBody();
		try {
			String body = originalBody;
			if (BravelixString.isSet(getExtraData())) {
				// For example, a body "Hi" with extra data "id=7" is sent as "Hi", a blank line, a
				// dashed rule, the "Additional Information:" heading, a blank line and "id=7".
				body += "\n\n-----------------------\nAdditional Information:\n\n" + getExtraData();
			}
			// The appended text is sent, and the body is put back afterwards, so a further send
			// appends the block only once.
			setBody(body);
			getSmtpMailServer().send(this);
		} catch (Exception ex) {
			System.out.println("Error sending email:");
			ex.printStackTrace();
			throw ex;
		} finally {
			setBody(originalBody);
		}
	}

	public void setExtraData(String aExtraData) {
		extraData = aExtraData;
	}

	public void setFromRequired(boolean aFromRequired) {
		isFromRequired = aFromRequired;
	}

	public void setHtml(boolean isHtml) {
		setMimeType(isHtml ? "text/html" : "text/plain");
	}
}
