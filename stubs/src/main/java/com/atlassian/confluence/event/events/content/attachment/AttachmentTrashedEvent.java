// Stand-in for the Confluence host's AttachmentTrashedEvent: attachments were put in the trash.
package com.atlassian.confluence.event.events.content.attachment;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import java.util.List;

public class AttachmentTrashedEvent extends AttachmentEvent {
	public AttachmentTrashedEvent(ContentEntityObject attachedTo, List<Attachment> attachments) {
		super(attachedTo, attachments);
	}
}
