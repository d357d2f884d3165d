/*
 * Exercises the attachment helpers of Confluence against a page that is seeded before each test
 * with a text file, a 3-by-2 PNG and a one-byte video. The upload helper mirrors a host upload and
 * is how later versions are made, and text reads an attachment's bytes back as UTF-8. One test
 * covers lookup, listing, image and video filtering, image sizes and the download, preview and
 * thumbnail paths. The other covers labels and comments, copying between pages, removing versions
 * and attachments, and moving a draft's attachments to a page.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Draft;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.HostTest;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J17: attachments found, read, addressed, copied, versioned, removed and moved from drafts. */
class AttachmentsTest extends HostTest {
	/**
	 * These fields are assigned again by the BeforeEach method, so each test starts from the same
	 * three uploads.
	 */
	private Page page;
	private Attachment logo;
	private Attachment notes;

	/** What the host does on an upload; a previous version makes the attachment its next version. */
	private Attachment upload(ContentEntityObject ceo, Attachment file, String name, byte[] bytes) throws Exception {
		// The clone is taken before the name and container change, so the manager receives the
		// attachment as it stood before this upload as its previous version; null marks a first
		// upload.
		Attachment previous = file == null ? null : (Attachment) file.clone();
		Attachment attachment = file == null ? new Attachment() : file;
		attachment.setFileName(name);
		attachment.setContainer(ceo);
		Confluence.getAttachmentManager().saveAttachment(attachment, previous, new ByteArrayInputStream(bytes));
		return attachment;
	}

	private static String text(Attachment attachment) throws Exception {
		return new String(Confluence.getAttachmentData(attachment).readAllBytes(), StandardCharsets.UTF_8);
	}

	@BeforeEach
	void upload() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		page = Confluence.createPage(dev, "Files", "", false, null);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 3-by-2 image, so the width and height read back later are 3 and 2.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		notes = upload(page, null, "notes.txt", "hello".getBytes(StandardCharsets.UTF_8));
		logo = upload(page, null, "logo.png", png.toByteArray());
		upload(page, null, "Demo.mp4", new byte[] {1});
	}

	@Test
	void findsReadsAndAddressesAttachments() throws Exception {
		assertSame(logo, Confluence.getAttachment(page.getId(), "logo.png"));
		assertSame(notes, Confluence.getAttachment(String.valueOf(notes.getId())));
		// A blank name finds nothing and does not fail.
		assertNull(Confluence.getAttachment(page, " "));
		// Names come back sorted without regard to case, not in upload order; the draft transfer
		// below confirms this by placing a.txt and b.txt ahead of Demo.mp4.
		assertEquals(List.of("Demo.mp4", "logo.png", "notes.txt"),
				Confluence.getAttachments(page).stream().map(Attachment::getFileName).toList());
		assertEquals("hello", text(notes));
		assertEquals(List.of(logo), Confluence.getImageAttachments(page));
		assertEquals(List.of("Demo.mp4"), Confluence.getVideoAttachmentNames(page));
		assertSame(logo, Confluence.getImageAttachment(page, "logo"));
		assertEquals(3, Confluence.readImageAttachment(page, "logo.png").getWidth());
		assertEquals(2, Confluence.getImageAttachmentSize(logo).getHeight());
		// A file that is not an image yields a zero width rather than an error.
		assertEquals(0, Confluence.getImageAttachmentSize(notes).getWidth());
		assertTrue(Confluence.pageHasAttachment(page, "notes.txt"));
		assertSame(page, Confluence.getPage(logo));
		assertFalse(Confluence.isPdf(notes));
		assertTrue(Confluence.isPdf(upload(page, null, "manual.pdf", new byte[0])));

		String path = "/download/attachments/" + page.getId() + "/logo.png";
		// The one-argument form prefixes the /confluence context path, and passing false leaves it
		// off.
		assertEquals("/confluence" + path, Confluence.getAttachmentDownloadURL(logo));
		assertEquals(path, Confluence.getAttachmentDownloadURL(logo, false));
		assertEquals("/pages/viewpageattachments.action?pageId=" + page.getId(), Confluence.getAttachmentPreviewURL(logo, false));
		assertEquals("/confluence" + path, Confluence.attachmentDownloadPath(page, "logo.png"));
		assertEquals("/confluence/download/thumbnails/" + page.getId() + "/logo.png",
				Confluence.getImageAttachmentDownloadPath(logo));
		String jpeg = "/confluence/download/attachments/7/photo.jpeg";
		// Here both the .jpeg attachment path and a path outside /download/attachments come back
		// unchanged.
		assertEquals(jpeg, Confluence.attachmentImageThumbnailDownloadPath(jpeg));
		assertEquals("/other/logo.png", Confluence.attachmentImageThumbnailDownloadPath("/other/logo.png"));
	}

	@Test
	void copiesVersionsRemovesAndTransfersAttachments() throws Exception {
		Confluence.addLabel("brand", logo);
		Confluence.setComment(logo, "Our logo");
		assertEquals("Our logo", Confluence.getComment(logo));
		Page other = Confluence.createPage(page.getSpace(), "Other", "", false, null);
		Attachment kept = upload(other, null, "notes.txt", "mine".getBytes(StandardCharsets.UTF_8));
		// Labels travel with the copies, but where the target already has a file of the same name,
		// it keeps its own file.
		Confluence.copyAttachments(page, other);
		Attachment copy = Confluence.getAttachment(other, "logo.png");
		assertEquals(List.of("brand"), Confluence.getLabelNames(copy));
		assertSame(kept, Confluence.getAttachment(other, "notes.txt"));

		// Two more versions of the notes; removing historical versions keeps the latest only.
		upload(page, notes, "notes.txt", "v2".getBytes(StandardCharsets.UTF_8));
		upload(page, notes, "notes.txt", "v3".getBytes(StandardCharsets.UTF_8));
		// Two re-uploads on top of the first make version 3.
		assertEquals(3, notes.getVersion());
		List<Attachment> older = Confluence.getAttachmentManager().getPreviousVersions(notes);
		// The original content sits at index 1, so index 0 is version 2, which is removed next.
		assertEquals("hello", text(older.get(1)));
		Confluence.removeVersion(older.get(0));
		assertEquals(1, Confluence.getAttachmentManager().getPreviousVersions(notes).size());
		Confluence.removeHistoricalAttachmentVersions(page);
		assertTrue(Confluence.getAttachmentManager().getPreviousVersions(notes).isEmpty());
		assertEquals("v3", text(notes));
		Confluence.removeAttachment(notes);
		assertNull(Confluence.getAttachment(page, "notes.txt"));
		assertNull(Confluence.getAttachment(notes.getId()));

		Draft draft = new Draft();
		// The draft points at the target page through its page id before any files are added.
		draft.setPageId(other.getId());
		Confluence.getDraftManager().saveDraft(draft);
		upload(draft, null, "a.txt", new byte[] {1});
		upload(draft, null, "b.txt", new byte[] {2});
		Confluence.transferDraftAttachments(draft, other);
		// The transfer moves rather than copies: the draft is left with no attachments, and the
		// other page now lists all five names in case-insensitive order.
		assertTrue(draft.getAttachments().isEmpty());
		assertEquals(List.of("a.txt", "b.txt", "Demo.mp4", "logo.png", "notes.txt"),
				Confluence.getAttachments(other).stream().map(Attachment::getFileName).toList());
	}
}
