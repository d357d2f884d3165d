// Stand-in for the Confluence host's ContentEntityManager: finds any stored content by id (pages,
// blog posts, attachments, comments, drafts) through the managers that keep them.
package com.atlassian.confluence.core;

import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.AttachmentManager;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.DraftManager;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.spring.container.ContainerManager;

public class ContentEntityManager {
	public ContentEntityObject getById(long id) {
		ContentEntityObject found = ((PageManager) ContainerManager.getComponent("pageManager")).getById(id);
		if (found == null) found = ((AttachmentManager) ContainerManager.getComponent("attachmentManager")).getAttachment(id);
		if (found == null) found = ((CommentManager) ContainerManager.getComponent("commentManager")).getComment(id);
		if (found == null) found = ((DraftManager) ContainerManager.getComponent("draftManager")).getDraft(id);
		return found;
	}

	/** The stored version numbered one below the given one, or null. */
	public ContentEntityObject getPreviousVersion(ContentEntityObject content) {
		if (content instanceof AbstractPage page) {
			return ((PageManager) ContainerManager.getComponent("pageManager")).getPreviousVersion(page);
		}
		if (content instanceof Attachment attachment) {
			for (ContentEntityObject version
					: ((AttachmentManager) ContainerManager.getComponent("attachmentManager")).getPreviousVersions(attachment)) {
				if (version.getVersion() == content.getVersion() - 1) return version;
			}
		}
		// Comments and drafts keep one version only.
		return null;
	}
}
