/*
 * Runs a subclass that keeps the base's defaults, the way Struts would: run binds the request to
 * the thread's ActionContext, and the action gets a token generator. The context is cleared after
 * each test. The tests cover JSON outcomes and message lookup; page, space and URL taken from the
 * parameters; the session token; an image size read from an attachment; and the first file of a
 * multipart upload.
 */
package com.bravelix.core.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.struts.multipart.UploadedFile;
import com.atlassian.struts.xsrf.XsrfTokenGenerator;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixSize2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;
import org.apache.struts2.ActionContext;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** J2: a BravelixActionSupport action as Struts runs it, with the request handed in by the host. */
class BravelixActionSupportTest extends HostTest {
	/** The app's action: the base's defaults. */
	static class TestAction extends BravelixActionSupport {}

	/**
	 * The request is bound before the action is built, and the generator is set on the action
	 * afterwards, much as the host would inject it.
	 */
	static TestAction run(MockHttpServletRequest request) {
		ActionContext.of().withServletRequest(request).bind();
		TestAction action = new TestAction();
		action.setXsrfTokenGenerator(new XsrfTokenGenerator());
		return action;
	}

	@AfterEach
	void noRequest() {
		// Removes the bound request, so no test sees the one bound by the test before it.
		ActionContext.clear();
	}

	@Test
	void jsonResultsAndOutcomes() throws Exception {
		TestAction action = run(new MockHttpServletRequest("GET", "/plugins/x.action"));
		// With no parameters set, execute returns "success".
		assertEquals("success", action.execute());
		assertEquals("success", action.jsonSuccess("done"));
		assertEquals(new JSONObject("{\"success\":true,\"message\":\"done\"}").toMap(), new JSONObject(action.getResult()).toMap());

		assertEquals("error", action.jsonError("first"));
		// A message string is added to the action errors, while an exception only sets the result,
		// so the errors hold just "first" and the message is "second".
		assertEquals("error", action.jsonError(new IllegalStateException("second")));
		assertEquals(List.of("first"), List.copyOf(action.getActionErrors()));
		JSONObject error = new JSONObject(action.getResult());
		assertFalse(error.getBoolean("success"));
		assertEquals("second", error.getString("message"));

		// The key is looked up as a message with "a b" filled in, and the outcome is "error".
		assertEquals("error", action.setJSONMessage("label.invalid.name", "a b"));
		assertEquals("a b is not a valid label name.", new JSONObject(action.getResult()).getString("message"));
	}

	@Test
	void pageSpaceTokenAndImageFromTheParameters() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Confluence.createSpace("OPS", "Operations", "", false);
		Page page = Confluence.createPage(dev, "Start", "", false, null);
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/plugins/x.action");
		TestAction action = run(request);
		// The page id arrives as a string, as a request parameter would; the space key, the space
		// and the URL are then all taken from that page.
		action.setPageId(String.valueOf(page.getId()));
		assertSame(page, action.getPage());
		assertEquals(page.getId(), action.getPageIdAsLong());
		assertEquals("DEV", action.getSpaceKey());
		assertSame(dev, action.getSpace());
		// The URL has the form /display/KEY/Title, with no context path in front.
		assertEquals("/display/DEV/Start", action.getPageUrl());

		TestAction other = run(request);
		// "no-id" is not a number, so there is no page and the long id is 0; with no page, the
		// space key set here picks the space.
		other.setPageId("no-id");
		other.setSpaceKey("OPS");
		assertNull(other.getPage());
		assertEquals(0L, other.getPageIdAsLong());
		assertEquals("OPS", other.getSpace().getKey());

		// One token per session, given again within it.
		String token = action.getToken();
		// Both actions run on the same request and so share a session; a new request has a new
		// session and gets a different token.
		assertEquals(token, other.getToken());
		assertNotEquals(token, run(new MockHttpServletRequest()).getToken());

		// A 30 by 20 PNG is saved as an attachment of the page.
		Attachment image = new Attachment();
		image.setFileName("chart.png");
		image.setContainer(page);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		Confluence.getAttachmentManager().saveAttachment(image, null, new ByteArrayInputStream(png.toByteArray()));
		BravelixSize2D size = action.getPageImageSize(page, "chart.png");
		// BravelixSize2D puts height first, so the values are 20 then 30.
		assertEquals(List.of(20, 30), List.of(size.getHeight(), size.getWidth()));
		// A missing attachment gives a zero size, not null.
		assertEquals(0, action.getPageImageSize(page, "missing.png").getWidth());
	}

	@Test
	void firstUploadedFileOfAMultipartRequest() throws Exception {
		// A plain POST gives neither a multipart request nor a file.
		TestAction plain = run(new MockHttpServletRequest("POST", "/plugins/upload.action"));
		assertNull(plain.getMultiPartRequest());
		assertNull(plain.getUploadedFile());

		// Two file parts, then the closing boundary "--XyZ--".
		String body = part("a.txt", "alpha") + part("b.txt", "beta") + "--XyZ--\r\n";
		// The content type is answered directly: the mock's setter needs spring-web, not on the path.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/plugins/upload.action") {
			@Override
			public String getContentType() {
				return "multipart/form-data; boundary=XyZ";
			}
		};
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		TestAction upload = run(request);
		assertNotNull(upload.getMultiPartRequest());
		// Only the first part, a.txt, is returned, and its content is read from the file it was
		// stored in.
		UploadedFile file = upload.getUploadedFile();
		assertEquals("a.txt", file.getFileName());
		assertEquals("alpha", Files.readString(file.getFile().toPath()));
		// Releases what the parse kept before the test ends.
		upload.getMultiPartRequest().cleanUp();
	}

	/**
	 * Builds one part for the field "file" with boundary XyZ; every header line and the body end
	 * in CRLF.
	 */
	static String part(String name, String text) {
		return "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
				+ "\"\r\nContent-Type: text/plain\r\n\r\n" + text + "\r\n";
	}
}
