/*
 * Renders one Velocity template that calls many methods of BravelixCoreVelocityBridge and checks
 * each output field. The template separates the calls with |, so the rendered text splits into 21
 * fields. The first 19 fields are compared exactly. The two id fields are checked by pattern
 * because their numbers vary. A mock servlet context and an iPhone request are bound for the
 * rendering and cleared in finally.
 */
package com.bravelix.core.theme;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.core.TimeZone;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.struts.xsrf.XsrfTokenGenerator;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.Confluence;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.apache.struts2.ActionContext;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import standin.Standin;

class VelocityBridgeTest extends HostTest {
	/**
	 * The output is split on |, so none of these calls may write that character.
	 */
	static final String TEMPLATE = "$b.getPageURL($page)|$b.getSpaceURL($space)|$b.getTitle($page)|$b.hasLabel($page, 'news')"
			+ "/$b.hasLabel($page, 'old')|$b.canEdit($page)|$b.render($page)|$b.formatDateOnly($date, $utc)"
			+ "|$b.formatFriendlyDate($date)|$b.text('label.invalid.name', ['x y'])|$b.titleize('myPageTitle')"
			+ "|$b.truncate('abcdefgh', 5)|$b.join(['a', 'b'], '+')/$b.join(['c', 'd'])|$b.isSet('  ')/$b.isTrue('yes')"
			+ "|$b.getImageAttachmentSize($img).width x $b.getImageAttachmentSize($img).height|$b.isPhone()"
			+ "|$b.getDirectURL()|$b.getRenderURL()|$b.getParseFileLocation()"
			+ "|$b.getToken()|$b.localSafeId('n') $b.localSafeId('n')|$b.globalSafeId('g') $b.globalSafeId('g')";

	@Test
	void templateCallsTheBean() throws Exception {
		Space space = Confluence.createSpace("NEWS", "News", "", false);
		Page page = Confluence.createPage(space, "Weekly Notes", "<p>All <b>well</b></p>", false, null);
		Confluence.addLabel("news", page);
		Attachment img = new Attachment();
		img.setFileName("logo.png");
		img.setContainer(page);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3 by 2 PNG, so the size field reads 3 x 2.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		Confluence.getAttachmentManager().saveAttachment(img, null, new ByteArrayInputStream(png.toByteArray()));
		// The user's UTC time zone makes epoch zero format as 1 January 1970.
		Confluence.setUserTimeZone(admin, TimeZone.getInstance("UTC"));

		File install = new File(home, "install");
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The iPhone user agent makes isPhone report true.
		request.addHeader("User-Agent", "Mozilla/5.0 (iPhone)");
		ActionContext.of().withServletContext(new MockServletContext("file:" + install, new FileSystemResourceLoader()))
				.withServletRequest(request).bind();
		try {
			XsrfTokenGenerator tokens = new XsrfTokenGenerator();
			// Map.of rejects null values, so every entry here must be set.
			Map<String, Object> context = Map.of("b", new BravelixCoreVelocityBridge(tokens), "page", page, "space", space,
					"img", img, "date", new Date(0), "utc", TimeZone.getInstance("UTC"));
			String[] out = Confluence.getRenderedVelocityContent(TEMPLATE, context).split("\\|");
			// The expected token comes from the same generator and request as the one the bridge
			// uses.
			assertArrayEquals(new String[] {"/confluence/display/NEWS/Weekly+Notes", "/confluence/display/NEWS", "Weekly Notes",
					"true/false", "true", "<p>All <b>well</b></p>", "Jan 01, 1970", "Jan 1, 1970",
					"x y is not a valid label name.", "My Page Title", "abcde...", "a+b/c d", "false/true", "3 x 2", "true",
					"/confluence/plugins/servlet/themepress/brikitservlet", "/confluence/plugins/servlet/themepress/render",
					new File(install, "developer/theme-press").getPath(), tokens.generateToken(request)},
					java.util.Arrays.copyOf(out, 19));
			// localSafeId gives n followed by a counter that goes up by one with each call.
			Matcher ids = Pattern.compile("n(\\d+) n(\\d+)").matcher(out[19]);
			assertTrue(ids.matches());
			assertEquals(Integer.parseInt(ids.group(1)) + 1, Integer.parseInt(ids.group(2)));
			String[] global = out[20].split(" ");
			// globalSafeId gives ids that start with g and differ between calls.
			assertTrue(global[0].startsWith("g") && !global[0].equals(global[1]));

			// After a newly created user signs in, canEdit reports false for the same page.
			Standin.signIn(Standin.createUser("bob"));
			assertEquals("false", Confluence.getRenderedVelocityContent("$b.canEdit($page)", context));
		} finally {
			ActionContext.clear();
		}
	}
}
