/*
 * Sends Email objects and reads back what lands in the host's outbox directory, where each message
 * is written as a numbered text file of headers, a blank line and the body. The first test covers
 * a missing recipient and then an HTML message with extra data, and the second covers a signed-out
 * sender.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.bravelix.core.HostTest;
import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J33: emails from the current user with extra data, through the host's SMTP server (its outbox). */
class EmailTest extends HostTest {
	String outbox(int number) throws Exception {
		// Message files are numbered with four zero-padded digits, so the first message is
		// message-0001.txt.
		return Files.readString(new File(home, String.format("outbox/message-%04d.txt", number)).toPath());
	}

	int sent() {
		String[] names = new File(home, "outbox").list();
		// A missing outbox directory counts as no messages sent.
		return names == null ? 0 : names.length;
	}

	@Test
	void sendsFromTheCurrentUser() throws Exception {
		Email email = new Email();
		email.setSubject("Report");
		email.setBody("<p>Hi</p>");
		email.setHtml(true);
		email.setExtraData("Build 42");
		email.fromCurrentUser();
		email.setFromRequired(true);
		// The recipient check fails before anything is written, so the outbox stays empty.
		assertEquals("TO: is missing", assertThrows(IllegalArgumentException.class, email::send).getMessage());
		assertEquals(0, sent());

		email.setTo("bob@example.com,carol@example.com");
		email.send();
		assertTrue(email.isHtml());
		assertEquals(1, sent());
		assertEquals("From: admin@example.com\nFrom-Name: admin User\nTo: bob@example.com,carol@example.com\nCc: null\n"
				+ "Bcc: null\nSubject: Report\nContent-Type: text/html\n\n<p>Hi</p>\n\n-----------------------\n"
				+ "Additional Information:\n\nBuild 42", outbox(1));
	}

	@Test
	void anonymousLeavesFromUnset() throws Exception {
		Standin.signIn(null);
		Email email = new Email();
		email.setCc("bob@example.com");
		email.setSubject("Note");
		email.setBody("plain");
		email.fromCurrentUser();
		email.setFromRequired(true);
		// With no user signed in, fromCurrentUser sets no sender, so requiring one fails; once it
		// is no longer required, From is written as null.
		assertEquals("FROM: is missing", assertThrows(IllegalArgumentException.class, email::send).getMessage());
		email.setFromRequired(false);
		email.send();
		assertEquals("From: null\nFrom-Name: null\nTo: null\nCc: bob@example.com\nBcc: null\nSubject: Note\n"
				+ "Content-Type: text/plain\n\nplain", outbox(1));
	}
}
