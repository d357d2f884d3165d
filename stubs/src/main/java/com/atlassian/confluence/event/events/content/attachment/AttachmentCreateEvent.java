// Stand-in for the Confluence host's AttachmentCreateEvent: attachments were added.
package com.atlassian.confluence.event.events.content.attachment;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import java.util.List;

public class AttachmentCreateEvent extends AttachmentEvent {
	public AttachmentCreateEvent(ContentEntityObject attachedTo, List<Attachment> attachments) {
		super(attachedTo, attachments);
	}
}
