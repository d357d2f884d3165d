// Stand-in for the Confluence host's PageManager: keeps pages and blog posts in memory with their
// historical versions (copies whose original version is the current one), trash state, parents,
// children and positions. Each change publishes the host's page or blog post event.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.SaveContext;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostCreateEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostMovedEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostRestoreEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostTrashedEvent;
import com.atlassian.confluence.event.events.content.blogpost.BlogPostUpdateEvent;
import com.atlassian.confluence.event.events.content.page.PageCreateEvent;
import com.atlassian.confluence.event.events.content.page.PageMoveEvent;
import com.atlassian.confluence.event.events.content.page.PageRestoreEvent;
import com.atlassian.confluence.event.events.content.page.PageTrashedEvent;
import com.atlassian.confluence.event.events.content.page.PageUpdateEvent;
import com.atlassian.confluence.links.LinkManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.spring.container.ContainerManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import standin.Standin;

public class PageManager {
	private static final Comparator<AbstractPage> BY_CREATION =
			Comparator.comparing(AbstractPage::getCreationDate).thenComparingLong(AbstractPage::getId);

	private final Map<Long, AbstractPage> byId = new LinkedHashMap<>();

	public synchronized AbstractPage getById(long id) { return byId.get(id); }

	public void saveContentEntity(ContentEntityObject content, SaveContext context) {
		saveContentEntity(content, null, context);
	}

	/**
	 * With an original copy, the copy is kept as the historical version of the old state. A current
	 * page or post saved for the first time is created, else updated, unless the context suppresses events.
	 */
	public synchronized void saveContentEntity(ContentEntityObject content, ContentEntityObject original,
			SaveContext context) {
		boolean stored = byId.containsKey(content.getId());
		if (original != null && original != content && content.isLatestVersion()) {
			original.setOriginalVersion(content);
			content.setVersion(original.getVersion() + 1);
			if (original instanceof AbstractPage old) byId.put(old.getId(), old);
		}
		if (context != null && context.isUpdateLastModifier()) {
			content.setLastModifier(AuthenticatedUserThreadLocal.get());
		}
		if (content instanceof AbstractPage page) {
			byId.put(page.getId(), page);
			if (page instanceof Page child && child.getParent() != null && child.isLatestVersion() && !child.isDeleted()
					&& !child.getParent().getChildren().contains(child)) {
				child.getParent().addChild(child);
			}
			if (page.isLatestVersion() && (context == null || !context.isSuppressEvents())) {
				if (stored) publish(page, PageUpdateEvent::new, BlogPostUpdateEvent::new);
				else publish(page, PageCreateEvent::new, BlogPostCreateEvent::new);
			}
		}
		((LinkManager) ContainerManager.getComponent("linkManager")).updateOutgoingLinks(content);
	}

	public synchronized Page getPage(String spaceKey, String title) {
		if (spaceKey == null) return null;
		for (Page page : pages(spaceKey, false)) {
			if (page.getTitle().equals(title)) return page;
		}
		return null;
	}

	/** The current posts of a space in creation order; with currentOnly false also trashed ones. */
	public synchronized List<BlogPost> getBlogPosts(Space space, boolean currentOnly) {
		return posts(space.getKey(), !currentOnly, post -> true);
	}

	public synchronized List<Page> getPages(Space space, boolean currentOnly) {
		return pages(space.getKey(), !currentOnly);
	}

	/** The post with this title created on the day given (any day when null). */
	public synchronized BlogPost getBlogPost(String spaceKey, String title, Calendar day) {
		if (spaceKey == null) return null;
		for (BlogPost post : posts(spaceKey, false, post -> post.getTitle().equals(title))) {
			if (day == null || sameUpTo(post.getCreationDate(), day, Calendar.DAY_OF_MONTH)) return post;
		}
		return null;
	}

	/** Posts created in the same year, month or day (the Calendar field given) as the date. */
	public synchronized List<BlogPost> getBlogPosts(String spaceKey, Calendar date, int period) {
		return posts(spaceKey, false, post -> sameUpTo(post.getCreationDate(), date, period));
	}

	/** The newest posts first; all spaces when the key is null. */
	public synchronized List<BlogPost> getRecentlyAddedBlogPosts(int max, String spaceKey) {
		List<BlogPost> posts = posts(spaceKey, false, post -> true);
		posts.sort(BY_CREATION.reversed());
		return new ArrayList<>(posts.subList(0, Math.min(max, posts.size())));
	}

	public synchronized BlogPost findNextBlogPost(BlogPost post) {
		List<BlogPost> later = posts(post.getSpaceKey(), false, p -> BY_CREATION.compare(p, post) > 0);
		return later.isEmpty() ? null : later.get(0);
	}

	public synchronized BlogPost findPreviousBlogPost(BlogPost post) {
		List<BlogPost> earlier = posts(post.getSpaceKey(), false, p -> BY_CREATION.compare(p, post) < 0);
		return earlier.isEmpty() ? null : earlier.get(earlier.size() - 1);
	}

	public synchronized BlogPost findNextBlogPost(String spaceKey, Date date) {
		List<BlogPost> later = posts(spaceKey, false, p -> p.getCreationDate().after(date));
		return later.isEmpty() ? null : later.get(0);
	}

	public synchronized BlogPost findPreviousBlogPost(String spaceKey, Date date) {
		List<BlogPost> earlier = posts(spaceKey, false, p -> p.getCreationDate().before(date));
		return earlier.isEmpty() ? null : earlier.get(earlier.size() - 1);
	}

	/** Children before grandchildren's siblings: depth first, in child order. */
	public synchronized List<Page> getDescendants(Page page) {
		List<Page> descendants = new ArrayList<>();
		for (Page child : page.getChildren()) {
			descendants.add(child);
			descendants.addAll(getDescendants(child));
		}
		return descendants;
	}

	public synchronized List<Page> getTopLevelPages(Space space) {
		List<Page> top = new ArrayList<>();
		for (Page page : pages(space.getKey(), false)) {
			if (page.getParent() == null) top.add(page);
		}
		top.sort(new ChildPositionComparator());
		return top;
	}

	public synchronized ContentEntityObject getOtherVersion(ContentEntityObject content, int version) {
		ContentEntityObject latest = content.getLatestVersion();
		if (latest.getVersion() == version) return latest;
		for (AbstractPage page : byId.values()) {
			if (page.getOriginalVersion() == latest && page.getVersion() == version) return page;
		}
		return null;
	}

	public ContentEntityObject getPreviousVersion(ContentEntityObject content) {
		return getOtherVersion(content, content.getVersion() - 1);
	}

	/** Null for the current version. */
	public ContentEntityObject getNextVersion(ContentEntityObject content) {
		return content.isLatestVersion() ? null : getOtherVersion(content, content.getVersion() + 1);
	}

	/** Only historical versions are removed; the current one stays. */
	public synchronized void removeHistoricalVersion(ContentEntityObject version) {
		if (!version.isLatestVersion()) byId.remove(version.getId());
	}

	/** The page goes under the new parent, after its children; a null parent makes it top level. */
	public synchronized void movePageAsChild(Page page, Page parent) {
		if (parent != null && (parent == page || parent.getAncestors().contains(page))) {
			throw new IllegalArgumentException("A page cannot move below itself: " + page.getTitle());
		}
		page.setPosition(null);
		if (parent == null) {
			if (page.getParent() != null) page.getParent().getChildren().remove(page);
			page.setParent(null);
		} else {
			parent.addChild(page);
			if (!Objects.equals(parent.getSpaceKey(), page.getSpaceKey())) {
				page.setSpace(parent.getSpace());
				for (Page descendant : getDescendants(page)) descendant.setSpace(parent.getSpace());
			}
		}
		Standin.publish(new PageMoveEvent(page));
	}

	public synchronized void moveBlogPostToTopLevel(BlogPost post, Space space) {
		for (AbstractPage version : versions(post)) version.setSpace(space);
		Standin.publish(new BlogPostMovedEvent(post));
	}

	/** Children named in the list come first, in its order; the others follow as they were. */
	public synchronized void setChildPageOrder(Page parent, List<Long> childIds) {
		List<Page> ordered = new ArrayList<>();
		for (Long id : childIds) {
			for (Page child : parent.getChildren()) {
				if (child.getId() == id && !ordered.contains(child)) ordered.add(child);
			}
		}
		for (Page child : parent.getChildren()) {
			if (!ordered.contains(child)) ordered.add(child);
		}
		parent.getChildren().clear();
		parent.getChildren().addAll(ordered);
		for (int i = 0; i < ordered.size(); i++) ordered.get(i).setPosition(i);
	}

	/** A trashed page leaves its parent; its children move up to that parent. */
	public synchronized void trashPage(AbstractPage abstractPage) {
		abstractPage.setContentStatus("deleted");
		if (abstractPage instanceof Page page) {
			Page parent = page.getParent();
			for (Page child : new ArrayList<>(page.getChildren())) movePageAsChild(child, parent);
			if (parent != null) parent.getChildren().remove(page);
		}
		((LinkManager) ContainerManager.getComponent("linkManager")).updateOutgoingLinks(abstractPage);
		publish(abstractPage, PageTrashedEvent::new, BlogPostTrashedEvent::new);
	}

	/** Back under its former parent while that one is current, else at the top level. */
	public synchronized void restorePage(AbstractPage abstractPage) {
		abstractPage.setContentStatus("current");
		if (abstractPage instanceof Page page && page.getParent() != null) {
			if (page.getParent().isDeleted()) page.setParent(null);
			else page.getParent().addChild(page);
		}
		((LinkManager) ContainerManager.getComponent("linkManager")).updateOutgoingLinks(abstractPage);
		publish(abstractPage, PageRestoreEvent::new, BlogPostRestoreEvent::new);
	}

	/** Publishes the page's event, or the blog post's. */
	private static void publish(AbstractPage page, Function<Page, Object> pageEvent, Function<BlogPost, Object> postEvent) {
		Standin.publish(page instanceof Page p ? pageEvent.apply(p) : postEvent.apply((BlogPost) page));
	}

	private List<AbstractPage> versions(AbstractPage page) {
		List<AbstractPage> versions = new ArrayList<>();
		for (AbstractPage stored : byId.values()) {
			if (stored.getLatestVersion() == page.getLatestVersion()) versions.add(stored);
		}
		return versions;
	}

	private List<Page> pages(String spaceKey, boolean withTrashed) {
		List<Page> pages = new ArrayList<>();
		for (AbstractPage stored : byId.values()) {
			if (stored instanceof Page page && inSpace(page, spaceKey, withTrashed)) pages.add(page);
		}
		return pages;
	}

	private List<BlogPost> posts(String spaceKey, boolean withTrashed, Predicate<BlogPost> filter) {
		List<BlogPost> posts = new ArrayList<>();
		for (AbstractPage stored : byId.values()) {
			if (stored instanceof BlogPost post && inSpace(post, spaceKey, withTrashed) && filter.test(post)) {
				posts.add(post);
			}
		}
		posts.sort(BY_CREATION);
		return posts;
	}

	private static boolean inSpace(AbstractPage page, String spaceKey, boolean withTrashed) {
		return page.isLatestVersion() && (withTrashed || !page.isDeleted())
				&& (spaceKey == null || spaceKey.equals(page.getSpaceKey()));
	}

	/** Whether the date falls in the same year, month or day (by the Calendar field) as the calendar. */
	private static boolean sameUpTo(Date date, Calendar calendar, int field) {
		Calendar other = Calendar.getInstance(calendar.getTimeZone());
		other.setTime(date);
		if (other.get(Calendar.YEAR) != calendar.get(Calendar.YEAR) || field == Calendar.YEAR) {
			return other.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
		}
		if (other.get(Calendar.MONTH) != calendar.get(Calendar.MONTH) || field == Calendar.MONTH) {
			return other.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
		}
		return other.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH);
	}
}
