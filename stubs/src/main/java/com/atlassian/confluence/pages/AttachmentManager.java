// Stand-in for the Confluence host's AttachmentManager: keeps attachments in memory with their bytes
// and historical versions (copies whose original version is the current one). The current version
// of each file sits in its container's attachment list. Saves, copies and removals publish the
// host's attachment events.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.event.events.content.attachment.AttachmentCreateEvent;
import com.atlassian.confluence.event.events.content.attachment.AttachmentTrashedEvent;
import com.atlassian.confluence.event.events.content.attachment.AttachmentUpdateEvent;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import standin.Standin;

public class AttachmentManager {
	private final Map<Long, Attachment> byId = new LinkedHashMap<>();
	private final Map<Long, byte[]> data = new HashMap<>();

	/**
	 * Stores an upload into the attachment's container, as the host does. With a previous version
	 * (the old state, e.g. a copy of it), the attachment becomes that file's next version. It is
	 * updated where there was an earlier version (given, or the attachment stored before), else created.
	 */
	public synchronized void saveAttachment(Attachment attachment, Attachment previousVersion, InputStream in)
			throws IOException {
		byte[] bytes = in.readAllBytes();
		boolean updated = previousVersion != null || byId.containsKey(attachment.getId());
		if (previousVersion != null && previousVersion != attachment) {
			if (!data.containsKey(previousVersion.getId())) {
				data.put(previousVersion.getId(), data.getOrDefault(attachment.getId(), new byte[0]));
			}
			for (Attachment old : getPreviousVersions(previousVersion)) old.setOriginalVersion(attachment);
			previousVersion.setOriginalVersion(attachment);
			attachment.setVersion(previousVersion.getVersion() + 1);
			byId.put(previousVersion.getId(), previousVersion);
		}
		store(attachment, bytes, attachment.getContainer());
		Standin.publish(updated ? new AttachmentUpdateEvent(attachment.getContainer(), List.of(attachment))
				: new AttachmentCreateEvent(attachment.getContainer(), List.of(attachment)));
	}

	public synchronized Attachment getAttachment(long id) { return byId.get(id); }

	public Attachment getAttachment(ContentEntityObject content, String fileName) {
		return content == null ? null : content.getAttachmentNamed(fileName);
	}

	public synchronized InputStream getAttachmentData(Attachment attachment) {
		byte[] bytes = data.get(attachment.getId());
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}

	public List<Attachment> getLatestVersionsOfAttachments(ContentEntityObject content) {
		return content == null ? new ArrayList<>() : new ArrayList<>(content.getAttachments());
	}

	/** The older versions of the attachment's file, newest first. */
	public synchronized List<Attachment> getPreviousVersions(Attachment attachment) {
		List<Attachment> versions = new ArrayList<>();
		for (Attachment stored : byId.values()) {
			if (stored.getOriginalVersion() == attachment.getLatestVersion()) versions.add(stored);
		}
		versions.sort(Comparator.comparingInt(Attachment::getVersion).reversed());
		return versions;
	}

	/** A new file with the same name, bytes, media type and comment on the target. */
	public synchronized void copyAttachment(Attachment attachment, ContentEntityObject target) {
		Attachment copy = new Attachment();
		copy.setFileName(attachment.getFileName());
		copy.setMediaType(attachment.getMediaType());
		copy.setVersionComment(attachment.getVersionComment());
		copy.setContainer(target);
		store(copy, data.getOrDefault(attachment.getId(), new byte[0]), target);
		Standin.publish(new AttachmentCreateEvent(target, List.of(copy)));
	}

	/** Moves the file with all its versions to another container, under the name given. */
	public synchronized void moveAttachment(Attachment attachment, String fileName, ContentEntityObject target) {
		ContentEntityObject source = attachment.getContainer();
		if (source != null) {
			List<Attachment> remaining = new ArrayList<>(source.getAttachments());
			remaining.remove(attachment);
			source.setAttachments(remaining);
		}
		for (Attachment version : getPreviousVersions(attachment)) {
			version.setFileName(fileName);
			version.setContainer(target);
		}
		attachment.setFileName(fileName);
		store(attachment, data.getOrDefault(attachment.getId(), new byte[0]), target);
	}

	/** Removes the file with all its versions. */
	public synchronized void removeAttachmentFromServer(Attachment attachment) {
		Attachment latest = (Attachment) attachment.getLatestVersion();
		detach(latest);
		forget(latest);
		Standin.publish(new AttachmentTrashedEvent(latest.getContainer(), List.of(latest)));
	}

	/** Removes one version; when it is the current one, the newest older version takes its place. */
	public synchronized void removeAttachmentVersionFromServer(Attachment version) {
		List<Attachment> previous = getPreviousVersions(version);
		if (version.isLatestVersion() && previous.isEmpty()) {
			removeAttachmentFromServer(version);
			return;
		}
		if (version.isLatestVersion()) {
			Attachment promoted = previous.get(0);
			promoted.setOriginalVersion(null);
			for (Attachment older : previous.subList(1, previous.size())) older.setOriginalVersion(promoted);
			detach(version);
			store(promoted, data.get(promoted.getId()), promoted.getContainer());
		}
		byId.remove(version.getId());
		data.remove(version.getId());
	}

	/** Puts the attachment in the container's list, replacing another file of the same name. */
	private void store(Attachment attachment, byte[] bytes, ContentEntityObject container) {
		attachment.setContainer(container);
		if (attachment.getMediaType() == null) attachment.setMediaType(mediaType(attachment.getFileName()));
		if (attachment.getCreator() == null) attachment.setCreator(AuthenticatedUserThreadLocal.get());
		byId.put(attachment.getId(), attachment);
		data.put(attachment.getId(), bytes);
		Attachment same = container.getAttachmentNamed(attachment.getFileName());
		if (same == attachment) return;
		List<Attachment> attachments = new ArrayList<>(container.getAttachments());
		if (same != null && same.getOriginalVersion() != attachment) {
			attachments.remove(same);
			forget(same);
		}
		attachments.remove(same);
		attachments.add(attachment);
		// A new list, so that a caller going through the old one is not disturbed.
		container.setAttachments(attachments);
	}

	private void detach(Attachment attachment) {
		ContentEntityObject container = attachment.getContainer();
		if (container == null) return;
		List<Attachment> attachments = new ArrayList<>(container.getAttachments());
		attachments.remove(attachment);
		container.setAttachments(attachments);
	}

	private void forget(Attachment latest) {
		for (Attachment version : getPreviousVersions(latest)) {
			byId.remove(version.getId());
			data.remove(version.getId());
		}
		byId.remove(latest.getId());
		data.remove(latest.getId());
	}

	private static String mediaType(String fileName) {
		String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
		return type == null ? "application/octet-stream" : type;
	}
}
