// Stand-in for the Confluence host's ContentEntityObject: title, body, versions, status, properties,
// attachments, comments and view/edit restrictions of one piece of content. A historical version
// is a copy whose original version points at the current one.
package com.atlassian.confluence.core;

import com.atlassian.confluence.api.model.content.id.ContentId;
import com.atlassian.confluence.content.ContentProperties;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.security.ContentPermissionSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentEntityObject extends AbstractLabelableEntityObject implements Cloneable {
	private String title;
	private String bodyAsString = "";
	private int version = 1;
	private String versionComment = "";
	private String contentStatus = "current";
	private ContentEntityObject originalVersion;
	private ContentProperties properties = new ContentProperties();
	private List<Attachment> attachments = new ArrayList<>();
	private List<Comment> comments = new ArrayList<>();
	private Map<String, ContentPermissionSet> permissionSets = new LinkedHashMap<>();

	public String getType() { return "content"; }
	public String getUrlPath() { return "/pages/viewpage.action?pageId=" + getId(); }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDisplayTitle() { return title; }
	public String getBodyAsString() { return bodyAsString; }
	public void setBodyAsString(String body) { this.bodyAsString = body; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
	public int getPreviousVersion() { return version - 1; }
	public String getVersionComment() { return versionComment; }
	public void setVersionComment(String versionComment) { this.versionComment = versionComment; }
	public void setContentStatus(String contentStatus) { this.contentStatus = contentStatus; }
	public boolean isDeleted() { return "deleted".equals(contentStatus); }
	public ContentEntityObject getOriginalVersion() { return originalVersion; }
	public void setOriginalVersion(ContentEntityObject original) { this.originalVersion = original; }
	public boolean isLatestVersion() { return originalVersion == null; }
	public ContentEntityObject getLatestVersion() { return originalVersion == null ? this : originalVersion; }
	public ContentEntityObject getEntity() { return this; }
	public ContentId getContentId() { return ContentId.of(getId()); }
	public ContentProperties getProperties() { return properties; }
	public List<Attachment> getAttachments() { return attachments; }
	/** Replaces the list, so that a caller going through the old one is not disturbed. */
	public void setAttachments(List<Attachment> attachments) { this.attachments = attachments; }
	public List<Comment> getComments() { return comments; }

	public Attachment getAttachmentNamed(String fileName) {
		for (Attachment attachment : attachments) {
			if (attachment.getFileName().equals(fileName)) return attachment;
		}
		return null;
	}

	public boolean hasContentPermissions() {
		return permissionSets.values().stream().anyMatch(set -> !set.isEmpty());
	}

	public boolean hasPermissions(String type) {
		ContentPermissionSet set = permissionSets.get(type);
		return set != null && !set.isEmpty();
	}

	/** The restrictions of one type ("View" or "Edit"), or null where there are none. */
	public ContentPermissionSet getContentPermissionSet(String type) {
		return hasPermissions(type) ? permissionSets.get(type) : null;
	}

	/** The set of one type, made when missing; for the content permission manager. */
	public ContentPermissionSet ensureContentPermissionSet(String type) {
		return permissionSets.computeIfAbsent(type, t -> new ContentPermissionSet());
	}

	/** A historical copy: its own id and lists, the same title, body and labels. */
	@Override
	public ContentEntityObject clone() {
		try {
			ContentEntityObject copy = (ContentEntityObject) super.clone();
			copy.newId();
			copy.properties = new ContentProperties();
			copy.attachments = new ArrayList<>();
			copy.comments = new ArrayList<>();
			copy.permissionSets = new LinkedHashMap<>();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
