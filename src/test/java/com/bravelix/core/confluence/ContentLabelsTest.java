/*
 * Labels two pages and a blog post in a public space and one page in a private space. It then
 * checks the label strings, the single-label and list predicates, label-based search and
 * filtering, and how results narrow when a user without access to the private space signs in. The
 * test ends by syncing and removing labels on the pages and on an attachment, and by finding the
 * attachment through its label.
 */
package com.bravelix.core.confluence;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Namespace;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.search.v2.SearchResult;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.HostTest;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J9: labels on pages, blog posts and attachments, and finding content by label. */
class ContentLabelsTest extends HostTest {
	@Test
	void labelsContentAndFindsItByLabel() throws Exception {
		Space dev = Confluence.createSpace("DEV", "Development", "", false);
		Space hr = Confluence.createPrivateSpace("HR", "People", "");
		Page alpha = Confluence.createPage(dev, "Alpha", "<p/>", false, null);
		Page beta = Confluence.createPage(dev, "Beta", "<p/>", false, null);
		BlogPost news = Confluence.createBlogPost(dev, "News", "<p/>", Calendar.getInstance());
		Page pay = Confluence.createPage(hr, "Pay", "<p/>", false, null);

		Confluence.addLabel("Draft", alpha);
		// The blank name is ignored, and the lower-case draft merges with Draft, so alpha ends up
		// with one global label plus the personal one.
		Confluence.addLabel(" ", alpha);
		Confluence.addLabel("draft", alpha);
		Confluence.addLabel(new Label("favourite", Namespace.PERSONAL, admin), alpha);
		Confluence.addLabelsFromStrings(List.of("review", "draft"), beta);
		Confluence.addLabels(List.of(new Label("review")), news);
		Confluence.addLabel("review", pay);
		// Personal labels appear in the label string with the my: prefix.
		assertEquals("draft my:favourite", Confluence.getLabelString(alpha));
		// Names come back in the order they were added, not sorted.
		assertEquals(List.of("review", "draft"), Confluence.getLabelNames(beta));

		assertTrue(Confluence.hasLabel(alpha, "draft"));
		// A leading ~ behaves as a negation in these checks: alpha carries draft, so ~draft is
		// false, while beta lacks nosuch, so ~nosuch holds.
		assertFalse(Confluence.hasLabel(alpha, "~draft"));
		assertFalse(Confluence.hasLabel(beta, "nosuch"));
		assertTrue(Confluence.hasLabels(beta, List.of("review", "~nosuch")));
		assertTrue(Confluence.hasAllLabels(beta, List.of("draft", "review")));
		// False because alpha carries neither review nor nosuch.
		assertFalse(Confluence.hasAnyLabel(alpha, List.of("review", "nosuch")));
		assertTrue(Confluence.hasNoLabels(alpha, List.of("review")));
		assertEquals("draft", Confluence.findLabel("draft", beta).getName());
		assertNull(Confluence.findLabel("nosuch"));

		// Only the admin sees the private space's page and the personal label.
		assertEquals(List.of(beta, news, pay), Confluence.contentByLabel("review", 10));
		assertEquals(List.of(alpha), Confluence.favoriteContent());
		List<AbstractPage> all = List.of(alpha, beta, news, pay);
		assertEquals(List.of(beta, news, pay), Confluence.filterByLabels(all, List.of("draft", "review"), true));
		assertEquals(List.of(alpha, beta), Confluence.filterByLabels(all, List.of("draft")));
		assertEquals(List.of(beta, news, pay), Confluence.searchPagesAndBlogpostsByLabel(null, List.of(Confluence.findLabel("review"))));
		assertEquals(List.of(beta), Confluence.searchPagesByLabel("DEV", List.of(Confluence.findLabel("review"))));
		assertEquals(List.of(news), Confluence.searchBlogpostsByLabel("DEV", List.of(Confluence.findLabel("review"))));
		assertTrue(Confluence.searchContentByLabelString("DEV", List.of("nosuch"), List.of()).isEmpty());
		List<AbstractPage> found = new ArrayList<>();
		// The search results map back to content through getPageOrBlogPost; only pages carrying
		// either label come back, so the blog post labelled review is absent.
		for (SearchResult result : Confluence.findPagesByLabel("DEV", List.of("draft", "review"), 10)) found.add(Confluence.getPageOrBlogPost(result));
		assertEquals(List.of(alpha, beta), found);
		Standin.signIn(Standin.createUser("bob"));
		// With the second user signed in, the private space's page drops out of the label results.
		assertEquals(List.of(beta, news), Confluence.currentContentByLabel("review"));
		assertEquals(List.of(beta), Confluence.searchPagesByLabel(null, List.of(Confluence.findLabel("review"))));
		assertTrue(Confluence.currentContentByLabel("nosuch").isEmpty());
		assertEquals(List.of("draft"), Confluence.getLabelsVisibleToCurrentUser(alpha).stream().map(Label::getName).toList());
		Standin.signIn(admin);

		Confluence.removeLabel("draft", beta);
		Confluence.removeLabels(List.of("review", "nosuch"), news);
		// syncLabels makes the label set equal the space-separated names given, removing any label
		// not listed.
		Confluence.syncLabels(alpha, "draft ideas");
		assertEquals("review", Confluence.getLabelString(beta));
		assertEquals("", Confluence.getLabelString(news));
		assertEquals("draft ideas", Confluence.getLabelString(alpha));

		Attachment image = new Attachment();
		image.setFileName("plan.png");
		image.setContainer(alpha);
		Confluence.getAttachmentManager().saveAttachment(image, null, new ByteArrayInputStream(new byte[] {1}));
		Confluence.addLabels(List.of("a", "b", "a"), image);
		Confluence.syncLabels(image, "b c");
		// A name containing a semicolon is not applied, and the labels from the previous sync stay
		// b and c.
		Confluence.syncLabels(image, "bad;name");
		assertEquals(List.of("b", "c"), Confluence.getLabelNames(image));
		Confluence.removeLabel("c", image);
		// The hit is the attachment itself, titled by its file name.
		SearchResult hit = Confluence.findAttachmentsByLabel("DEV", List.of("b"), 10).getAll().get(0);
		assertEquals("plan.png", hit.getDisplayTitle());
		assertEquals(List.of("b"), Confluence.getLabelNames(image));
	}
}
