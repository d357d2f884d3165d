/*
 * Adds a top-level comment, signs in a second user to reply to it, and then checks the order of
 * comments, parent and child links, lookup by numeric or string id, rendering and removal. A
 * comment on an attachment covers the case of a comment that has no page.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.HostTest;
import java.io.ByteArrayInputStream;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J18: comments and replies added, found, rendered and removed. */
class CommentsTest extends HostTest {
	@Test
	void addsRepliesRendersAndRemovesComments() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Page page = Confluence.createPage(dev, "Talk", "", false, null);
		Page quiet = Confluence.createPage(dev, "Quiet", "", false, null);
		Confluence.addComment(page, null, "<p>First</p>");
		Comment first = Confluence.getComments(page).get(0);
		// Switching users here makes the second user the reply's creator, which is asserted below.
		Standin.signIn(Standin.createUser("bob"));
		Confluence.addComment(page, first, "<p>Agreed</p>");
		Comment reply = Confluence.getComments(page).get(1);

		assertEquals(List.of(first, reply), Confluence.getComments(page));
		assertSame(first, reply.getParent());
		assertSame(reply, Confluence.getVersionForUserRequest(reply));
		assertEquals(List.of(reply), first.getChildren());
		assertEquals("bob", reply.getCreator().getName());
		assertSame(first, Confluence.getComment(first.getId()));
		assertSame(reply, Confluence.getComment(String.valueOf(reply.getId())));
		// A non-numeric id string yields null rather than an exception.
		assertNull(Confluence.getComment("not a number"));
		assertTrue(Confluence.hasComments(page));
		assertFalse(Confluence.hasComments(quiet));
		assertSame(page, Confluence.getPage(reply));
		assertEquals("<p>Agreed</p>", Confluence.renderComment(reply));
		// A comment that was never edited has no previous version.
		assertNull(Confluence.getPreviousVersion(first));
		assertSame(reply, Confluence.getEntityFor("comment", String.valueOf(reply.getId())));

		// A comment on an attachment has no page, so it renders as nothing.
		Attachment file = new Attachment();
		file.setFileName("a.txt");
		file.setContainer(quiet);
		Confluence.getAttachmentManager().saveAttachment(file, null, new ByteArrayInputStream(new byte[0]));
		Confluence.addComment(file, null, "<p>On a file</p>");
		Comment onFile = file.getComments().get(0);
		assertNull(Confluence.getPage(onFile));
		// With no page, the comment renders to an empty string rather than null.
		assertEquals("", Confluence.renderComment(onFile));

		// Removing a comment removes its replies too.
		Confluence.removeComment(first);
		assertFalse(Confluence.hasComments(page));
		// The reply can no longer be found by id either, so removing a comment cascades to its
		// children.
		assertNull(Confluence.getComment(reply.getId()));
	}
}
