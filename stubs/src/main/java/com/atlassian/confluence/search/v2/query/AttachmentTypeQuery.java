// Stand-in for the Confluence host's AttachmentTypeQuery: attachments of one kind, told by media
// type or, failing that, by file extension.
package com.atlassian.confluence.search.v2.query;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.search.v2.SearchQuery;
import java.util.List;

public class AttachmentTypeQuery implements SearchQuery {
	private static final List<String> IMAGES = List.of("png", "jpg", "jpeg", "gif", "bmp", "svg", "webp");
	private static final List<String> VIDEOS = List.of("mp4", "mov", "avi", "webm", "mkv");

	private final Attachment.Type type;

	public AttachmentTypeQuery(Attachment.Type type) { this.type = type; }

	@Override
	public boolean test(ContentEntityObject content) {
		return content instanceof Attachment attachment && kind(attachment) == type;
	}

	private static Attachment.Type kind(Attachment attachment) {
		String media = attachment.getMediaType() == null ? "" : attachment.getMediaType();
		String extension = attachment.getFileExtension();
		if (media.startsWith("image/") || IMAGES.contains(extension)) return Attachment.Type.IMAGE;
		if (media.startsWith("video/") || VIDEOS.contains(extension)) return Attachment.Type.VIDEO;
		if (media.equals("application/pdf") || extension.equals("pdf")) return Attachment.Type.PDF;
		return Attachment.Type.OTHER;
	}
}
