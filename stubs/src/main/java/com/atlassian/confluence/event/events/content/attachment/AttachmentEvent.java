// Stand-in for the Confluence host's AttachmentEvent: the base of the attachment events, carrying the
// attachments and the content they are attached to.
package com.atlassian.confluence.event.events.content.attachment;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import java.util.List;

public class AttachmentEvent {
	private final ContentEntityObject attachedTo;
	private final List<Attachment> attachments;

	public AttachmentEvent(ContentEntityObject attachedTo, List<Attachment> attachments) {
		this.attachedTo = attachedTo;
		this.attachments = List.copyOf(attachments);
	}

	public List<Attachment> getAttachments() { return attachments; }
	public ContentEntityObject getAttachedTo() { return attachedTo; }
}
