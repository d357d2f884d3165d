/*
 * Checks that BravelixAbstractChangeListener routes Confluence content events to four hooks: page,
 * attachment, comment and label changes. Recorder overrides each hook to append a readable line.
 * Each test compares that list, in publish order, with an expected list, first for events
 * published directly and then for events raised by the Confluence facade's own calls. A third test
 * confirms that BravelixActiveObjectsAwareEventListener keeps the ActiveObjects it was given and
 * that an @EventListener method on a subclass receives only the event type it declares.
 */
package com.bravelix.core.listeners;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.event.events.content.attachment.*;
import com.atlassian.confluence.event.events.content.blogpost.*;
import com.atlassian.confluence.event.events.content.comment.*;
import com.atlassian.confluence.event.events.content.page.*;
import com.atlassian.confluence.event.events.label.*;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.Confluence;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class ContentChangeEventsTest extends HostTest {
	/**
	 * Building a Recorder with the publisher is enough for it to receive events; no test registers
	 * it separately.
	 */
	static class Recorder extends BravelixAbstractChangeListener {
		/**
		 * One entry for each hook call, in the order the events were handled.
		 */
		final List<String> calls = new ArrayList<>();

		Recorder(EventPublisher publisher) { super(publisher); }

		/**
		 * Pages and blog posts both arrive here as AbstractPage and are recorded by title.
		 */
		@Override
		protected void handlePageChanged(AbstractPage page) { calls.add("page " + page.getTitle()); }

		/**
		 * Records the file names as a list, followed by the title of their container.
		 */
		@Override
		protected void handleAttachmentChanged(List<Attachment> attachments, ContentEntityObject ceo) {
			calls.add(attachments.stream().map(Attachment::getFileName).toList() + " on " + ceo.getTitle());
		}

		/**
		 * Records the comment body as stored, markup included, with the title of its page.
		 */
		@Override
		protected void handleCommentChanged(Comment comment, AbstractPage page) {
			calls.add(comment.getBodyAsString() + " on " + page.getTitle());
		}

		/**
		 * The labelled item may be null, which is written as -; otherwise it is cast to
		 * ContentEntityObject to get its title.
		 */
		@Override
		protected void handleLabelChanged(Label label, Labelable labelled) {
			calls.add(label.getName() + " on " + (labelled == null ? "-" : ((ContentEntityObject) labelled).getTitle()));
		}
	}

	@Test
	void eventsReachTheirHooks() throws Exception {
		EventPublisher publisher = Confluence.getEventPublisher();
		// All content is created before the Recorder below exists, so none of its creation events
		// are recorded.
		Space space = Confluence.createSpace("EVT", "Events", "", false);
		Page page = Confluence.createPage(space, "Plan", "<p>plan</p>", false, null);
		BlogPost post = Confluence.createBlogPost(space, "Launch", "<p>go</p>", Calendar.getInstance());
		Attachment a = new Attachment(), b = new Attachment();
		a.setFileName("a.txt");
		b.setFileName("b.txt");
		// The comment is on the blog post, so the comment hooks report Launch.
		Comment comment = Confluence.getCommentManager().addCommentToObject(post, null, "<p>Nice</p>");
		Label label = new Label("todo");
		Recorder recorder = new Recorder(publisher);

		// Five page events, five blog post events, four attachment events, three comment events
		// and four label events; the expected list below follows the same order, 21 entries in
		// all.
		for (Object event : List.of(new PageCreateEvent(page), new PageUpdateEvent(page), new PageMoveEvent(page),
				new PageTrashedEvent(page), new PageRestoreEvent(page), new BlogPostCreateEvent(post),
				new BlogPostUpdateEvent(post), new BlogPostMovedEvent(post), new BlogPostTrashedEvent(post),
				new BlogPostRestoreEvent(post), new AttachmentCreateEvent(page, List.of(a, b)),
				new AttachmentUpdateEvent(page, List.of(a)), new AttachmentTrashedEvent(post, List.of(b)),
				new GeneralAttachmentRestoreEvent(post, List.of(b)), new CommentCreateEvent(comment),
				new CommentUpdateEvent(comment), new CommentRemoveEvent(comment), new LabelAddEvent(label, page),
				new LabelCreateEvent(label, null), new LabelRemoveEvent(label, post), new LabelDeleteEvent(label, null))) {
			publisher.publish(event);
		}
		List<String> expected = new ArrayList<>();
		// Blog post events also go to the page hook, since BlogPost is an AbstractPage.
		for (int i = 0; i < 5; i++) expected.add("page Plan");
		for (int i = 0; i < 5; i++) expected.add("page Launch");
		expected.addAll(List.of("[a.txt, b.txt] on Plan", "[a.txt] on Plan", "[b.txt] on Launch", "[b.txt] on Launch",
				"<p>Nice</p> on Launch", "<p>Nice</p> on Launch", "<p>Nice</p> on Launch",
				"todo on Plan", "todo on -", "todo on Launch", "todo on -"));
		assertEquals(expected, recorder.calls);
	}

	@Test
	void contentChangedThroughTheFacadeReachesTheHooks() throws Exception {
		// Home is created before the recorder exists, so its creation isn't recorded.
		Space space = Confluence.createSpace("EVH", "Events", "", false);
		Page home = Confluence.createPage(space, "Home", "<p>home</p>", false, null);
		Recorder recorder = new Recorder(Confluence.getEventPublisher());
		// Create, save, move, trash and restore give the five "page Plan" entries.
		Page page = Confluence.createPage(space, "Plan", "<p>plan</p>", false, null);
		Confluence.savePage(page, "<p>v2</p>", "edited", true);
		Confluence.setParent(page, home);
		Confluence.trashPage(page);
		Confluence.restorePage(page);
		Attachment file = new Attachment();
		file.setFileName("a.txt");
		file.setContainer(page);
		// Saving through the attachment manager and removing through the facade give the two
		// [a.txt] entries.
		Confluence.getAttachmentManager().saveAttachment(file, null, new ByteArrayInputStream(new byte[] {1}));
		Confluence.removeAttachment(file);
		Confluence.addComment(page, null, "<p>Nice</p>");
		// Removes the first comment found on the page, which is the one just added.
		Confluence.removeComment(Confluence.getComments(page).get(0));
		// Adding and removing the label give three label entries together: one with no content,
		// then two on Plan.
		Confluence.addLabel("todo", page);
		Confluence.removeLabel("todo", page);
		List<String> expected = new ArrayList<>(Collections.nCopies(5, "page Plan"));
		expected.addAll(List.of("[a.txt] on Plan", "[a.txt] on Plan", "<p>Nice</p> on Plan", "<p>Nice</p> on Plan",
				"todo on -", "todo on Plan", "todo on Plan"));
		assertEquals(expected, recorder.calls);
	}

	@Test
	void activeObjectsAwareListenerKeepsItsActiveObjects() {
		// An empty anonymous ActiveObjects, used only to check identity.
		ActiveObjects store = new ActiveObjects() {};
		List<Object> received = new ArrayList<>();
		BravelixActiveObjectsAwareEventListener listener = new BravelixActiveObjectsAwareEventListener(Confluence.getEventPublisher(), store) {
			// The method takes PageEvent, so the comment event published below doesn't reach it.
			@EventListener
			public void onPage(PageEvent event) { received.add(getActiveObjects()); }
		};
		assertSame(store, listener.getActiveObjects());
		Confluence.getEventPublisher().publish(new PageUpdateEvent(new Page()));
		Confluence.getEventPublisher().publish(new CommentCreateEvent(new Comment()));
		// A single entry: only the page event was delivered, and getActiveObjects returned the
		// same store.
		assertEquals(List.of(store), received);
	}
}
