// Stand-in for the Confluence host's GeneralAttachmentRestoreEvent: attachments were restored from the trash.
package com.atlassian.confluence.event.events.content.attachment;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import java.util.List;

public class GeneralAttachmentRestoreEvent extends AttachmentEvent {
	public GeneralAttachmentRestoreEvent(ContentEntityObject attachedTo, List<Attachment> attachments) {
		super(attachedTo, attachments);
	}
}
