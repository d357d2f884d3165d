// The stand-in's own walk over what the page, space and attachment managers store; used by the
// label manager, the search manager, the index manager and the CQL search service.
package standin;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.AttachmentManager;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceDescription;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.spring.container.ContainerManager;
import java.util.ArrayList;
import java.util.List;

public final class StoredContent {
	private StoredContent() {}

	public static List<Space> spaces() {
		return ((SpaceManager) ContainerManager.getComponent("spaceManager")).getAllSpaces();
	}

	/** The current pages and blog posts of a space. */
	public static List<AbstractPage> pagesOf(Space space) {
		PageManager pageManager = (PageManager) ContainerManager.getComponent("pageManager");
		List<AbstractPage> pages = new ArrayList<>(pageManager.getPages(space, true));
		pages.addAll(pageManager.getBlogPosts(space, true));
		return pages;
	}

	public static List<Attachment> attachmentsOf(ContentEntityObject content) {
		return ((AttachmentManager) ContainerManager.getComponent("attachmentManager")).getLatestVersionsOfAttachments(content);
	}

	/** Every space description, current page, blog post and attachment, in id order. */
	public static List<ContentEntityObject> all() {
		List<ContentEntityObject> all = new ArrayList<>();
		for (Space space : spaces()) {
			all.add(space.getDescription());
			for (AbstractPage page : pagesOf(space)) {
				all.add(page);
				all.addAll(attachmentsOf(page));
			}
		}
		all.sort((a, b) -> Long.compare(a.getId(), b.getId()));
		return all;
	}

	/** The space a piece of content lives in, or null. */
	public static Space spaceOf(ContentEntityObject content) {
		if (content instanceof AbstractPage page) return page.getSpace();
		if (content instanceof SpaceDescription description) return description.getSpace();
		if (content instanceof Attachment attachment) return spaceOf(attachment.getContainer());
		if (content instanceof Comment comment) return spaceOf(comment.getContainer());
		return null;
	}
}
