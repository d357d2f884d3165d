// Stand-in for the Confluence host's MailException: a mail server failure.
package com.atlassian.mail;

public class MailException extends Exception {
	public MailException(String message, Throwable cause) {
		super(message, cause);
	}
}
