package com.bravelix.core.confluence;
import com.atlassian.confluence.content.render.xhtml.HtmlElementIdCreator;
import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.DefaultSaveContext;
import com.atlassian.confluence.core.SaveContext;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;
import com.atlassian.confluence.labels.ParsedLabelName;
import com.atlassian.confluence.links.linktypes.AbstractPageLink;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.BlogPostsCalendar;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.plugin.descriptor.web.conditions.PeopleDirectoryEnabledCondition;
import com.atlassian.confluence.renderer.PageContext;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermission;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserPreferences;
import com.atlassian.confluence.util.HtmlUtil;
import com.atlassian.spring.container.ComponentNotFoundException;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.User;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixString;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.velocity.context.Context;

public class Confluence {
	public static final String CONFLUENCE_USERS_GROUP_NAME = "confluence-users";
	public static final String CONFLUENCE_ADMINISTRATORS_GROUP_NAME = "confluence-administrators";
	public static final String DARK_FEATURE_SIMPLE_DASHBOARD_DISABLED = "simple.dashboard.disabled";

	public static final String SPACE_LABEL_CACHE_NAME = "com.bravelix.core.cache.space-label";

	protected static Map<String, String> developerModeProperties = null;
	protected static long lastPropertiesFileUpdate = 0;

	public static final String REMOTEPAGEVIEW_URI = "remotepageview";

	public static void addAbstractPageToIndexQueue(
		AbstractPage abstractPage, boolean includeAttachments) {
		// Pages are queued with index here and with reIndex in the update variant. Attachments
		// always go through index in both variants.
		getConfluenceIndexer().index(abstractPage);
		if (includeAttachments) {
			for (Attachment attachment : getAttachments(abstractPage)) {
				addAttachmentToIndexQueue(attachment);
			}
		}
	}

	public static void addAbstractPageToIndexQueueForUpdate(
		AbstractPage abstractPage, boolean includeAttachments) {
		getConfluenceIndexer().reIndex(abstractPage);
		if (includeAttachments) {
			for (Attachment attachment : getAttachments(abstractPage)) {
				addAttachmentToIndexQueue(attachment);
			}
		}
	}

	public static void addAbstractPageAndDescendantsToIndexQueue(
		AbstractPage abstractPage, boolean includeAttachments) {
		// Only a Page has descendants. A blog post is reindexed on its own.
		addAbstractPageToIndexQueueForUpdate(abstractPage, includeAttachments);
		if (!isPage(abstractPage)) return;
		for (Page child : getDescendants((Page) abstractPage)) {
			addAbstractPageToIndexQueueForUpdate(child, includeAttachments);
		}
	}

	public static void addAttachmentToIndexQueue(Attachment attachment) {
		getConfluenceIndexer().index(attachment);
	}

	/**
	 * Add a comment to a content entity.
	 *
	 * @param ceo           content entity object to comment on
	 * @param parentComment comment being replied to, or null
	 * @param commentString comment
	 */
	public static void addComment(
		ContentEntityObject ceo, Comment parentComment, String commentString) {
		getCommentManager().addCommentToObject(ceo, parentComment, commentString);
	}

	/**
	 * Blank names are ignored and labels already on the page are skipped. The Label overload below
	 * does neither check.
	 */
	public static void addLabel(String aLabel, AbstractPage abstractPage) {
		if (!BravelixString.isSet(aLabel)) return;
		if (hasLabel(abstractPage, aLabel)) return;
		addLabel(new Label(aLabel), abstractPage);
	}

	public static void addLabel(String aLabel, Attachment attachment) {
		if (!BravelixString.isSet(aLabel)) return;
		if (hasLabel(attachment, aLabel)) return;
		getLabelManager().addLabel(attachment, new Label(aLabel));
	}

	/**
	 * No blank or duplicate check here, unlike the String overloads.
	 */
	public static void addLabel(Label label, AbstractPage abstractPage) {
		getLabelManager().addLabel(abstractPage, label);
	}

	public static void addLabels(List<Label> labels, AbstractPage abstractPage) {
		for (Label label : labels) {
			addLabel(label, abstractPage);
		}
	}

	public static void addLabels(List<String> labels, Attachment attachment) {
		for (String label : labels) {
			addLabel(label, attachment);
		}
	}

	public static void addLabelsFromStrings(
		List<String> labels, AbstractPage abstractPage) {
		for (String label : labels) {
			addLabel(label, abstractPage);
		}
	}

	public static void addSpaceLabel(String labelName, String spaceKey) throws Exception {
		addSpaceLabel(labelName, getSpace(spaceKey));
	}

	/**
	 * Add a space label.
	 *
	 * @param aSpace    target space
	 * @param labelName name of the label
	 * @throws Exception when the label name is invalid or the label cannot be created
	 */
	public static void addSpaceLabel(String labelName, Space aSpace) throws Exception {
		// Runs before the name is validated, so it still happens when the name is then rejected.
		getSpaceManager().ensureSpaceDescriptionExists(aSpace);

		// The rejected name is HTML-encoded because the message text may be rendered into a page.
		if (parseLabel(labelName) == null) {
			throw new Exception(
				getText("label.invalid.name", new String[]{HtmlUtil.htmlEncode(labelName)}));
		}

		Label label = getSpaceLabelManager().addLabel(aSpace, labelName);
		if (label == null) {
			throw new Exception(
				getText("label.creation.failed", new String[]{HtmlUtil.htmlEncode(labelName)}));
		}
	}

	/**
	 * Stops at the first label that throws. Labels added before it remain on the space.
	 */
	public static void addSpaceLabels(List<String> labelNames, Space aSpace) throws Exception {
		for (String labelName : labelNames) {
			addSpaceLabel(labelName, aSpace);
		}
	}

	/**
	 * Add the current user to a group.
	 *
	 * @param groupName group
	 */
	public static void addUserToGroup(String groupName) throws EntityException {
		addUserToGroup(getConfluenceUser(), groupName);
	}

	public static void addUserToGroup(
		User aUser, String groupName) throws EntityException {
		addUserToGroup(aUser, getGroup(groupName));
	}

	/**
	 * A null user or group, for example from the lookups in the overloads above, makes this a
	 * silent no-op.
	 */
	public static void addUserToGroup(User aUser, Group aGroup) throws EntityException {
		if (aUser == null) return;
		if (aGroup == null) return;
		getGroupManager().addMembership(aGroup, aUser);
	}

	public static void addWatcher(AbstractPage abstractPage) {
		addWatcher(abstractPage, getConfluenceUser());
	}

	public static void addWatcher(AbstractPage abstractPage, User aUser) {
		// A notification is added only when the user is not already watching, so repeated calls
		// never create a second one.
		if (watchNotification(aUser, abstractPage) == null) {
			getNotificationManager().addContentNotification(aUser, abstractPage);
		}
	}

	public static List<String> allSpacePermissions() {
		return new ArrayList<String>(SpacePermission.GENERIC_SPACE_PERMISSIONS);
	}

	public static String anchorTitleFor(String anchorName) {
		return anchorTitleFor((AbstractPage) null, anchorName);
	}

	/**
	 * Get the anchor title for a given abstract page and anchor name
	 *
	 * @param anchorName the raw anchor name.
	 * @return the generated anchor title.
	 */
	public static String anchorTitleFor(AbstractPage page, String anchorName) {
		// Without a page, the anchor is the plain HTML5 id form of the name. With a page, the
		// anchor is generated in that page's context.
		if (page == null) {
			return HtmlElementIdCreator.convertToIdHtml5(anchorName);
		}
		return AbstractPageLink.generateAnchor(new PageContext(page), anchorName);
	}

	/**
	 * Get the anchor title for a given abstract page and anchor name
	 *
	 * @param anchorName the raw anchor name.
	 * @return the generated anchor title.
	 */
	public static String anchorTitleFor(String pageIdAsString, String anchorName) {
		return anchorTitleFor(Confluence.getPageOrBlogPost(pageIdAsString), anchorName);
	}

	public static String atMentionStorageFormat(String username) {
		// The trailing space after the closing tag keeps the next typed text from joining the
		// mention.
		return "<ac:link>" //
			+ "<ri:user ri:username=\"" + username + "\" />" //
			+ "</ac:link> ";
	}

	public static String attachmentDownloadPath(Attachment anAttachment) {
		return getAttachmentDownloadURL(anAttachment);
	}

	public static String attachmentDownloadPath(
		AbstractPage abstractPage, String attachmentName) {
		if (abstractPage == null) return null;
		if (!BravelixString.isSet(attachmentName)) return null;
		Attachment attachment = getAttachment(abstractPage, attachmentName);
		return attachmentDownloadPath(attachment);
	}

	/**
	 * Rewrites an image attachment download URL into its thumbnail URL. With context path "/c",
	 * "/c/download/attachments/42/pic.png" becomes "/c/download/thumbnails/42/pic.png". Any URL
	 * that does not match is returned unchanged.
	 */
	public static String attachmentImageThumbnailDownloadPath(String url) {
		Pattern pattern =
			Pattern.compile(getContextPath() + "/download/attachments/([0-9]+/.*)");
		Matcher matcher = pattern.matcher(url);
		if (!matcher.find()) return url;
		String urlEnding = matcher.group(1);

		// Only the three lowercase letters after the first dot are tested. "42/my.photo.png"
		// yields "pho" and is returned unchanged, and "jpeg" yields "jpe", which is not in the
		// list.
		pattern = Pattern.compile("[^.]*\\.([a-z]{3})");
		matcher = pattern.matcher(urlEnding);
		boolean match = matcher.find();
		if (match && BravelixString.split("png gif jpg").contains(matcher.group(1).toLowerCase())) {
			return getContextPath() + "/download/thumbnails/" + urlEnding;
		} else {
			return url;
		}
	}

	public static String auiLabelLozengeHTML(String dataId, String displayText) {
		return auiLabelLozengeHTML(dataId, displayText, "");
	}

	/**
	 * This method creates the HTML needed to display lozenges with the style provided by the
	 * Atlassian User Interface library. </br></br> By default the lozenge will have the
	 * "aui-label-closeable" class, that gives it the X-Button to remove the label from the content.
	 *
	 * @param dataId      The data id attribute of the label
	 * @param displayText The text to show on screen
	 * @param classes     Used to set a different color for the lozenge using the aui classes
	 * @return The HTML code for the label
	 */
	public static String auiLabelLozengeHTML(
		String dataId, String displayText, String classes) {
		return auiLabelLozengeHTML(dataId, displayText, classes, "", true);
	}

	/**
	 * This method creates the HTML needed to display lozenges with the style provided by the
	 * Atlassian User Interface library.
	 *
	 * @param dataId      The data id attribute of the label
	 * @param displayText The text to show on screen
	 * @param classes     Used to set a different color for the lozenge using the aui classes
	 * @param attributes  Used to pass all the attributes needed per type of lozenge
	 * @param closeable   True if the label will show the X-Button to allow removal from the content,
	 *                    false otherwise
	 * @return The HTML code for the label
	 */
	public static String auiLabelLozengeHTML(
		String dataId,
		String displayText,
		String classes,
		String attributes,
		boolean closeable) {

		return "<span class='aui-label " + classes
			+ (closeable ? " aui-label-closeable" : "") + "' " //
			+ (BravelixString.isSet(attributes) ? attributes + " " : "") //
			+ "data-id='" + dataId + "'>" //
			+ displayText
			+ (closeable
				? "<span class='aui-icon aui-icon-close' tabindex='0'></span>"
				: "")
			+ "</span>";
	}

	public static boolean blogPostExists(
		String spaceKey, String pageTitle, Calendar day) {
		return getBlogPost(spaceKey, pageTitle, day) != null;
	}

	public static boolean blogPostExists(
		String spaceKey, String pageTitle, Date date) {
		return getBlogPost(spaceKey, pageTitle, date) != null;
	}

	/**
	 * Returns the text after the last slash. With no slash at all, lastIndexOf gives -1, so the
	 * whole string is returned.
	 */
	public static String blogPostTitleFromLinkText(String linkText) {
		int lastSlash = linkText.lastIndexOf("/");
		String blogpostTitle = linkText.substring(lastSlash + 1);
		return blogpostTitle;
	}

	/**
	 * Returns the first "/yyyy/mm/dd/" segment with its slashes kept, or null when the text has
	 * none.
	 */
	public static String getDateFromLinkText(String value) {
		Pattern pattern = Pattern.compile("\\/\\d{4}\\/\\d{2}\\/\\d{2}\\/");
		Matcher m = pattern.matcher(value);

		String date = null;

		if (m.find()) date = m.group();
		return date;
	}

	public static BlogPostsCalendar blogPostsCalendar(
		Calendar startDate, List<BlogPost> blogList, Space aSpace) {
		return new BlogPostsCalendar(
			startDate.getTime(), blogList, aSpace.getKey(), getUserDateFormatter());
	}

	public static boolean canAdministerSpace(Space space) {
		// && binds tighter than ||, so this reads as (space is set and the user is a Confluence
		// administrator) or hasPermission. A null space therefore still reaches hasPermission
		// instead of returning false straight away.
		return space != null && isConfluenceAdministrator()
			|| hasPermission(Permission.ADMINISTER, space);
	}

	public static boolean canAdministerSpace(String spaceKey) {
		return canAdministerSpace(getSpace(spaceKey));
	}

	public static boolean canAttach(AbstractPage abstractPage) {
		return hasCreatePermission(abstractPage, Attachment.class);
	}

	public static boolean canBlog(Space aSpace) {
		return canBlog(aSpace, getConfluenceUser());
	}

	public static boolean canBlog(String aSpaceKey) {
		return canBlog(getSpace(aSpaceKey));
	}

	public static boolean canBlog(Space aSpace, ConfluenceUser aUser) {
		// Blogging rights come from the space-level EDITBLOG permission for the given user, not
		// from page permissions.
		List<String> permissionList = Collections.singletonList("EDITBLOG");
		return getSpacePermissionManager()
			.hasPermissionForSpace(aUser, permissionList, aSpace);
	}

	public static boolean canBlog(String aSpaceKey, ConfluenceUser aUser) {
		return canBlog(getSpace(aSpaceKey), aUser);
	}

	public static boolean canComment(Space aSpace) {
		return hasCreatePermission(aSpace, Comment.class);
	}

	public static boolean canComment(String aSpaceKey) {
		return canComment(getSpace(aSpaceKey));
	}

	public static boolean canCreate(Space aSpace) {
		return canCreate(aSpace, getConfluenceUser());
	}

	public static boolean canCreate(String spaceKey) {
		return canCreate(getSpace(spaceKey));
	}

	public static boolean canCreate(Space aSpace, ConfluenceUser aUser) {
		return getPermissionManager().hasCreatePermission(aUser, aSpace, Page.class);
	}

	public static boolean canCreate(String spaceKey, ConfluenceUser aUser) {
		return canCreate(getSpace(spaceKey), aUser);
	}

	public static boolean canCreatePersonalSpace() {
		// && binds tighter than ||. Administrators always pass; anyone else must be signed in and
		// hold create permission on the personal information target.
		return isConfluenceAdministrator()
			|| !isAnonymousUser()
			&& getPermissionManager().hasCreatePermission(
			getConfluenceUser(), getPersonalInformation(), Space.class);
	}

	public static boolean canCreateSpace() {
		return isConfluenceAdministrator()
			|| !isAnonymousUser()
			&& getPermissionManager().hasCreatePermission(
			getConfluenceUser(), PermissionManager.TARGET_APPLICATION, Space.class);
	}

	/**
	 * Only a Page is checked for REMOVE on itself. Anything else is treated as a blog post and
	 * checked with the space-wide REMOVEBLOG permission.
	 */
	public static boolean canDelete(AbstractPage abstractPage) {
		return isPage(abstractPage)
			? hasPermission(Permission.REMOVE, abstractPage)
			: canDeleteBlogposts(getSpace(abstractPage));
	}

	public static boolean canDeleteBlogposts(Space aSpace) {
		return getSpacePermissionManager().hasPermission(
			"REMOVEBLOG", aSpace, getConfluenceUser());
	}

	public static boolean canDeleteBlogposts(String spaceKey) {
		return canDeleteBlogposts(getSpace(spaceKey));
	}

	/**
	 * Pages need EDIT on the page itself. Blog posts are checked with the space-wide EDITBLOG
	 * permission through canBlog.
	 */
	public static boolean canEdit(AbstractPage abstractPage) {
		return isPage(abstractPage)
			? hasPermission(Permission.EDIT, abstractPage)
			: canBlog(getSpace(abstractPage));
	}

	public static boolean canEdit(String spaceKey) {
		return hasPermission(Permission.EDIT, spaceKey);
	}

	public static boolean canEditPage(long pageId) {
		return canEdit(getPageOrBlogPost(pageId));
	}

	public static boolean canEditPage(String pageIdAsString) {
		return canEdit(getPageOrBlogPost(pageIdAsString));
	}

	/**
	 * Always false for blog posts, whatever their permissions.
	 */
	public static boolean canExport(AbstractPage abstractPage) {
		return isPage(abstractPage)
			&& hasPermission(Permission.EXPORT, abstractPage);
	}

	public static boolean canExportSpace(String spaceKey) {
		return hasPermission(Permission.EXPORT, spaceKey);
	}

	public static boolean canRead(AbstractPage abstractPage) {
		return hasPermission(Permission.VIEW, abstractPage);
	}

	public static boolean canReadAttachment(Attachment attachment) {
		return hasPermission(Permission.VIEW, attachment);
	}

	public static boolean canReadPage(String pageIdAsString) {
		return canRead(getPageOrBlogPost(pageIdAsString));
	}

	public static boolean canReadSpace(Space aSpace) {
		return getSpacePermissionManager().hasPermission(
			"VIEWSPACE", aSpace, getConfluenceUser());
	}

	public static boolean canReadSpace(String spaceKey) {
		return canReadSpace(getSpace(spaceKey));
	}

	public static boolean canRemove(AbstractPage abstractPage) {
		return canDelete(abstractPage);
	}

	public static boolean canRemove(Attachment attachment) {
		return canRemove(attachment, getConfluenceUser());
	}

	public static boolean canRemove(Attachment attachment, ConfluenceUser aUser) {
		return getPermissionManager().hasPermission(
			aUser, Permission.REMOVE, attachment);
	}

	/**
	 * Always false for blog posts, whatever their permissions.
	 */
	public static boolean canRestrict(AbstractPage abstractPage) {
		return isPage(abstractPage)
			&& hasPermission(Permission.SET_PERMISSIONS, abstractPage);
	}

	public static boolean canSetPermissions(Space aSpace) {
		return getSpacePermissionManager().hasPermission(
			"SETSPACEPERMISSIONS", aSpace, getConfluenceUser());
	}

	public static boolean canSetPermissions(String spaceKey) {
		return getSpacePermissionManager().hasPermission(
			"SETSPACEPERMISSIONS", getSpace(spaceKey), getConfluenceUser());
	}

	/**
	 * The condition is created outside the container, so it is given the permission manager before
	 * use. It is built fresh on every call.
	 */
	public static boolean canViewPeopleDirectory() {
		PeopleDirectoryEnabledCondition condition = new PeopleDirectoryEnabledCondition();
		condition.setPermissionManager(getPermissionManager());
		return !condition.isPeopleDirectoryDisabled(getConfluenceUser());
	}

	/**
	 * A null page gives null. A failed clone is logged and also gives null, so callers cannot tell
	 * the two cases apart.
	 */
	public static AbstractPage clone(AbstractPage aPage) {
		try {
			return aPage == null ? null : (AbstractPage) aPage.clone();
		} catch (Exception ex) {
			BravelixLog.logError("Failed to clone page " + aPage, ex);
			return null;
		}
	}

	@Deprecated
	public static UserPreferences confluenceUserPreferences(
		ConfluenceUser aUser) {
		return getUserPreferences(aUser);
	}

	public static List<? extends Labelable> contentByLabel(String labelString, int maxResults) {
		return contentByLabel(labelString, maxResults, getConfluenceUser());
	}

	/**
	 * Fetches from offset 0 up to maxResults items and only then filters them for the user. The
	 * result can hold fewer than maxResults items even when more visible content exists.
	 */
	public static List<? extends Labelable> contentByLabel(
		String labelString, int maxResults, ConfluenceUser aUser) {
		ParsedLabelName labelName = parseLabel(labelString);
		Label label = getLabelManager().getLabel(labelName);
		List<? extends Labelable> results = getLabelManager().getContentForLabel(
			0, maxResults, label).getList();
		return filterForUser(results, aUser);
	}

	/**
	 * Every key is cast to String, so a context holding a non-String key throws
	 * ClassCastException.
	 */
	public static Map<String, Object> contextAsMap(Context velocityContext) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Object key : velocityContext.getKeys()) {
			map.put((String) key, velocityContext.get((String) key));
		}
		return map;
	}

	public static String convertToEditorContent(String storageFormat, AbstractPage abstractPage) {
		return getEditRenderer().render(
			storageFormat, getConversionContext(abstractPage));
	}

	public static String convertToStorageFormat(
		String editorContent, AbstractPage abstractPage) throws XhtmlException {

		// Only ComponentNotFoundException triggers the fallback below. An XhtmlException from the
		// format converter reaches the caller unchanged.
		try {
			return getFormatConverter().convertToStorageFormat(
				editorContent, getRenderContext(abstractPage));
		} catch (ComponentNotFoundException ex) {
			// fall back to the editor converter when the format converter is unavailable
			return getEditorConverter().convert(
				editorContent, getConversionContext(abstractPage));
		}
	}

	public static void copyAttachmentLabels(
		Attachment source, Attachment target) {
		String labelString = getLabelString(source);
		// A source with no labels returns early, so the target's existing labels stay untouched.
		if (!BravelixString.isSet(labelString)) return;
		syncLabels(target, labelString);
	}

	public static void copyAttachment(
		Attachment attachment, AbstractPage targetPage) {
		// An attachment with the same file name already on the target is left as it is, so nothing
		// is overwritten and its labels are not touched.
		if (getAttachment(targetPage, attachment.getFileName()) != null) return;
		try {
			getAttachmentManager().copyAttachment(attachment, targetPage);
		} catch (Exception ex) {
			BravelixLog.logError("Failed to copy attachment " + attachment, ex);
		}
		Attachment newAttachment = getAttachment(targetPage, attachment.getFileName());
		if (newAttachment != null) copyAttachmentLabels(attachment, newAttachment);
	}

	public static void copyAttachments(
		AbstractPage sourcePage, AbstractPage targetPage) {
		for (Attachment source : getAttachments(sourcePage)) {
			copyAttachment(source, targetPage);
		}
	}

	public static void copyPageMetadata(
		AbstractPage fromPage, AbstractPage toPage) {
		getContentPropertyManager().transferProperties(fromPage, toPage);
	}

	public static BlogPost createBlogPost(
		Space aSpace, String pageTitle, String xhtmlContent, Calendar day) throws Exception {
		// The single-day form uses the same calendar for both the creation date and the last
		// modification date.
		return createBlogPost(aSpace, pageTitle, xhtmlContent, day, day);
	}

	/**
	 * Creates a blog post in the given space.
	 *
	 * @throws Exception if a blog post with this title already exists on that day
	 */
	public static BlogPost createBlogPost(
		Space aSpace, String pageTitle, String xhtmlContent, Calendar createDay, Calendar updateDay)
		throws Exception {
		// The duplicate check uses the creation day, not the update day. Titles therefore only
		// need to be unique within the day the post is created on.
		BlogPost blogpost = getBlogPost(aSpace.getKey(), pageTitle, createDay);
		if (blogpost != null) {
			throw new Exception(
				"Cannot create blog post because title already exists: " + pageTitle);
		}

		blogpost = new BlogPost();
		blogpost.setSpace(aSpace);

		blogpost.setTitle(pageTitle);

		blogpost.setBodyAsString(xhtmlContent);
		blogpost.setCreationDate(createDay.getTime());
		blogpost.setCreator(getConfluenceUser());

		blogpost.setLastModificationDate(updateDay.getTime());
		blogpost.setLastModifier(getConfluenceUser());

		// Notifications and events still fire. The last modifier is not updated by the save, so
		// the creator and modifier set above are meant to stand.
		SaveContext saveContext = new DefaultSaveContext.Builder() //
			.suppressNotifications(false) //
			.updateLastModifier(false) //
			.suppressEvents(false) //
			.build();

		getPageManager().saveContentEntity(blogpost, saveContext);

		flushIndexQueue();
		return blogpost;
	}

	public static BlogPost createBlogPost(
		String spaceKey, String pageTitle, String xhtmlContent, Calendar day) throws Exception {
		return createBlogPost(getSpace(spaceKey), pageTitle, xhtmlContent, day);
	}

	public static BlogPost createBlogPost(
		String spaceKey, String pageTitle, String xhtmlContent, Date date) throws Exception {
		return createBlogPost(spaceKey, pageTitle, xhtmlContent, BlogPost.toCalendar(date));
	}

	public static BlogPost createBlogPostWithWikiMarkup(
		Space aSpace, String pageTitle, String wikiMarkup, Calendar day) throws Exception {
		return createBlogPostWithWikiMarkup(aSpace, pageTitle, wikiMarkup, day, day);
	}

	/**
	 * Creates a blog post using legacy wiki markup instead of storage format
	 *
	 * @param createDay blog post creation day
	 * @param updateDay when this page was last updated
	 */
	public static BlogPost createBlogPostWithWikiMarkup(
		Space aSpace,
		String pageTitle,
		String wikiMarkup,
		Calendar createDay,
		Calendar updateDay) throws Exception {
		// Wiki markup is converted to storage format first, then creation goes through the same
		// duplicate check and save as any other blog post.
		return createBlogPost(aSpace, pageTitle, migrateWikiMarkupToStorage(wikiMarkup, aSpace), createDay, updateDay);
	}
}
