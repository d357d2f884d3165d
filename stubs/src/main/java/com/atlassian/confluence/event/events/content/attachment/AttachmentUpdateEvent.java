// Stand-in for the Confluence host's AttachmentUpdateEvent: attachments were updated.
package com.atlassian.confluence.event.events.content.attachment;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import java.util.List;

public class AttachmentUpdateEvent extends AttachmentEvent {
	public AttachmentUpdateEvent(ContentEntityObject attachedTo, List<Attachment> attachments) {
		super(attachedTo, attachments);
	}
}
