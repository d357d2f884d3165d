/*
 * Receives Confluence content events through @EventListener methods and funnels them into four
 * empty hooks that subclasses override. Each public event method passes its event to a
 * per-category method, which extracts the affected objects and calls the matching hook.
 * Attachments arrive with their container, comments with their page and labels with the labelled
 * object. Pages and blog posts both go to handlePageChanged. The concrete event type is dropped on
 * the way, so a hook cannot tell a create from an update, move, trash or restore.
 */
package com.bravelix.core.listeners;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.event.events.content.attachment.AttachmentCreateEvent;
import com.atlassian.confluence.event.events.content.attachment.AttachmentEvent;
import com.atlassian.confluence.event.events.content.attachment.AttachmentTrashedEvent;
import com.atlassian.confluence.event.events.content.attachment.AttachmentUpdateEvent;
import com.atlassian.confluence.event.events.content.attachment.GeneralAttachmentRestoreEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostCreateEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostMovedEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostRestoreEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostTrashedEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostUpdateEvent;
import com.atlassian.confluence.event.events.content.comment.CommentCreateEvent;
import com.atlassian.confluence.event.events.content.comment.CommentEvent;
import com.atlassian.confluence.event.events.content.comment.CommentRemoveEvent;
import com.atlassian.confluence.event.events.content.comment.CommentUpdateEvent;
import com.atlassian.confluence.event.events.content.page.PageCreateEvent;
import com.atlassian.confluence.event.events.content.page.PageEvent;
import com.atlassian.confluence.event.events.content.page.PageMoveEvent;
import com.atlassian.confluence.event.events.content.page.PageRestoreEvent;
import com.atlassian.confluence.event.events.content.page.PageTrashedEvent;
import com.atlassian.confluence.event.events.content.page.PageUpdateEvent;
import com.atlassian.confluence.event.events.label.LabelAddEvent;
import com.atlassian.confluence.event.events.label.LabelCreateEvent;
import com.atlassian.confluence.event.events.label.LabelDeleteEvent;
import com.atlassian.confluence.event.events.label.LabelEvent;
import com.atlassian.confluence.event.events.label.LabelRemoveEvent;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.spring.scanner.annotation.imports.ConfluenceImport;
import com.bravelix.core.confluence.Confluence;

import java.util.List;

/**
 * Base class for calling class methods when objects change in the Confluence
 * database. Supports notification when pages, blog posts, attachments,
 * comments or labels change.
 */

public abstract class BravelixAbstractChangeListener extends BravelixEventListener
{
	/**
	 * Passes the publisher on to BravelixEventListener; this class keeps no reference of its own.
	 */
	public BravelixAbstractChangeListener(
			@ConfluenceImport EventPublisher eventPublisher)
	{
		super(eventPublisher);
	}

	/**
	 * Called for create, restore, trash and update alike, with every attachment the event carries
	 * and the content they are attached to.
	 */
	protected void handleAttachmentChanged(List<Attachment> attachments,
			ContentEntityObject ceo)
	{
	}

	/**
	 * Called on comment create, update and remove, with the page that commentChanged looked up
	 * from the comment.
	 */
	protected void handleCommentChanged(Comment comment, AbstractPage abstractPage)
	{
	}

	/**
	 * labelable is whatever object the event reports as labelled, so it is not necessarily a page.
	 */
	protected void handleLabelChanged(Label label, Labelable labelable)
	{
	}

	/**
	 * Receives both pages and blog posts, so an override that needs to tell them apart must check
	 * the object's type.
	 */
	protected void handlePageChanged(AbstractPage abstractPage)
	{
	}

	protected void attachmentChanged(AttachmentEvent event)
	{
		handleAttachmentChanged(event.getAttachments(), event.getAttachedTo());
	}

	/**
	 * All four attachment events go through attachmentChanged, so they share one extraction path.
	 */
	@EventListener
	public void attachmentCreateEvent(AttachmentCreateEvent event)
	{
		attachmentChanged(event);
	}

	@EventListener
	public void attachmentRestoreEvent(GeneralAttachmentRestoreEvent event)
	{
		attachmentChanged(event);
	}

	@EventListener
	public void attachmentTrashedEvent(AttachmentTrashedEvent event)
	{
		attachmentChanged(event);
	}

	@EventListener
	public void attachmentUpdateEvent(AttachmentUpdateEvent event)
	{
		attachmentChanged(event);
	}

	protected void blogPostChanged(BlogPostEvent event)
	{
		// The blog post goes to the same hook as pages.
		handlePageChanged(event.getBlogPost());
	}

	@EventListener
	public void blogPostCreateEvent(BlogPostCreateEvent event)
	{
		blogPostChanged(event);
	}

	@EventListener
	public void blogPostMovedEvent(BlogPostMovedEvent event)
	{
		blogPostChanged(event);
	}

	@EventListener
	public void blogPostRestoreEvent(BlogPostRestoreEvent event)
	{
		blogPostChanged(event);
	}

	@EventListener
	public void blogPostTrashedEvent(BlogPostTrashedEvent event)
	{
		blogPostChanged(event);
	}

	@EventListener
	public void blogPostUpdateEvent(BlogPostUpdateEvent event)
	{
		blogPostChanged(event);
	}

	protected void commentChanged(CommentEvent event)
	{
		Comment comment = event.getComment();
		// The page is resolved here once from the comment, so handlers get both objects without
		// looking the page up themselves.
		AbstractPage abstractPage = Confluence.getPage(comment);
		handleCommentChanged(comment, abstractPage);
	}

	@EventListener
	public void commentCreateEvent(CommentCreateEvent event)
	{
		commentChanged(event);
	}

	@EventListener
	public void commentRemoveEvent(CommentRemoveEvent event)
	{
		commentChanged(event);
	}

	@EventListener
	public void commentUpdateEvent(CommentUpdateEvent event)
	{
		commentChanged(event);
	}

	protected void labelChanged(LabelEvent event)
	{
		// Add, remove, create and delete all reach this point with the same two arguments.
		handleLabelChanged(event.getLabel(), event.getLabelled());
	}

	@EventListener
	public void labelAddEvent(LabelAddEvent event)
	{
		labelChanged(event);
	}

	@EventListener
	public void labelCreateEvent(LabelCreateEvent event)
	{
		labelChanged(event);
	}

	@EventListener
	public void labelDeleteEvent(LabelDeleteEvent event)
	{
		labelChanged(event);
	}

	@EventListener
	public void labelRemoveEvent(LabelRemoveEvent event)
	{
		labelChanged(event);
	}

	protected void pageChanged(PageEvent event)
	{
		// Mirrors blogPostChanged; both paths end in handlePageChanged.
		handlePageChanged(event.getPage());
	}

	@EventListener
	public void pageCreateEvent(PageCreateEvent event)
	{
		pageChanged(event);
	}

	@EventListener
	public void pageMoveEvent(PageMoveEvent event)
	{
		pageChanged(event);
	}

	@EventListener
	public void pageRestoreEvent(PageRestoreEvent event)
	{
		pageChanged(event);
	}

	@EventListener
	public void pageTrashedEvent(PageTrashedEvent event)
	{
		pageChanged(event);
	}

	/**
	 * To react to only one kind of change, override the event method itself rather than the shared
	 * hook.
	 */
	@EventListener
	public void pageUpdateEvent(PageUpdateEvent event)
	{
		pageChanged(event);
	}
}
