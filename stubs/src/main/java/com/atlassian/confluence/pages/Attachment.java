// Stand-in for the Confluence host's Attachment: a file of a piece of content. Its bytes are kept by
// the attachment manager.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;

public class Attachment extends ContentEntityObject {
	/** Kinds of attachment, by file name. */
	public enum Type { IMAGE, PDF, VIDEO, OTHER }

	private String mediaType;
	private ContentEntityObject container;

	@Override
	public String getType() { return "attachment"; }

	public String getFileName() { return getTitle(); }
	public void setFileName(String fileName) { setTitle(fileName); }
	public String getMediaType() { return mediaType; }
	public void setMediaType(String mediaType) { this.mediaType = mediaType; }
	public ContentEntityObject getContainer() { return container; }
	public void setContainer(ContentEntityObject container) { this.container = container; }
	public String getComment() { return getVersionComment(); }

	public String getFileExtension() {
		String name = getFileName();
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	public String getDownloadPathWithoutVersion() {
		return "/download/attachments/" + (container == null ? 0 : container.getId()) + "/" + getFileName();
	}

	@Override
	public String getUrlPath() {
		return "/pages/viewpageattachments.action?pageId=" + (container == null ? 0 : container.getId());
	}
}
