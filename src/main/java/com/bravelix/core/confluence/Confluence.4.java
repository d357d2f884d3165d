package com.bravelix.core.confluence;
import com.atlassian.confluence.content.render.xhtml.editor.macro.MacroParameterTypeParser;
import com.atlassian.confluence.content.render.xhtml.links.OutgoingLinksExtractor;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.diff.Differ;
import com.atlassian.confluence.importexport.ImportExportManager;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.LabelManager;
import com.atlassian.confluence.labels.persistence.dao.LabelDao;
import com.atlassian.confluence.languages.LanguageManager;
import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.confluence.like.LikeManager;
import com.atlassian.confluence.links.LinkManager;
import com.atlassian.confluence.links.OutgoingLink;
import com.atlassian.confluence.macro.browser.MacroBrowserManager;
import com.atlassian.confluence.mail.notification.NotificationManager;
import com.atlassian.confluence.mail.notification.NotificationsSender;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.actions.beans.PageIncomingLinks;
import com.atlassian.confluence.pages.templates.PageTemplate;
import com.atlassian.confluence.renderer.WikiRenderException;
import com.atlassian.confluence.search.IndexManager;
import com.atlassian.confluence.search.summary.HitHighlighter;
import com.atlassian.confluence.search.summary.HitHighlighterFactory;
import com.atlassian.confluence.security.ContentPermissionSet;
import com.atlassian.confluence.security.GateKeeper;
import com.atlassian.confluence.security.login.LoginManager;
import com.atlassian.confluence.setup.settings.Settings;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.util.AttachmentNameComparator;
import com.atlassian.confluence.util.GeneralUtil;
import com.atlassian.confluence.util.HtmlUtil;
import com.atlassian.confluence.util.LabelUtil;
import com.atlassian.confluence.util.diffs.MergerManager;
import com.atlassian.confluence.util.i18n.I18NBean;
import com.atlassian.confluence.util.i18n.I18NBeanFactory;
import com.atlassian.renderer.links.LinkResolver;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.user.Group;
import com.atlassian.user.GroupManager;
import com.atlassian.user.User;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixDate;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixNumber;
import com.bravelix.core.util.BravelixSize2D;
import com.bravelix.core.util.BravelixString;
import com.bravelix.core.util.SpaceLabelsCache;
import jakarta.servlet.http.HttpServletRequest;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Static access to Confluence services and content. Each getter looks its component up by bean
 * name through ContainerManager on every call and caches nothing, so a bean name must match the
 * registered component exactly.
 */
public class Confluence {

	public static GateKeeper getGateKeeper() {
		return (GateKeeper) ContainerManager.getComponent("gateKeeper");
	}

	/**
	 * Without a settings manager this falls back to a new default Settings object, so callers
	 * never receive null.
	 */
	public static Settings getGlobalSettings() {
		return getPageViewSettingsManager() == null ? new Settings()
				: getPageViewSettingsManager().getGlobalSettings();
	}

	/**
	 * Any failure in the group lookup is swallowed and reported as null, which is the same result
	 * as a group that does not exist.
	 */
	public static Group getGroup(String groupName) {
		try {
			return getGroupManager().getGroup(groupName);
		} catch (Exception e) {
			return null;
		}
	}

	public static GroupManager getGroupManager() {
		return (GroupManager) ContainerManager.getComponent("groupManager");
	}

	public static Iterable<User> getGroupMembers(String groupName) {
		return getGroupMembers(getGroup(groupName));
	}

	/**
	 * A null group, including one whose name did not resolve, gives an empty list rather than an
	 * error.
	 */
	public static BravelixList<User> getGroupMembers(Group group) {

		BravelixList<User> members = new BravelixList<User>();
		if (group == null) {
			return members;
		}
		for (ConfluenceUser user : getUserAccessor().getMembers(group)) {
			members.add(user);
		}
		return members;
	}

	public static BravelixList<User> getGroupMembers(Group group,
			boolean includeDisabled) {

		BravelixList<User> groupUsers = new BravelixList<User>();
		for (User user : getGroupMembers(group)) {
			// Deactivated users are left out unless includeDisabled is true.
			if (!includeDisabled && isDeactivated(user)) {
				continue;
			}
			groupUsers.add(user);
		}
		return groupUsers;
	}

	public static List getGroupNames() {
		return getGroupNames(getConfluenceUser());
	}

	public static List getGroupNames(ConfluenceUser aUser) {
		return getUserAccessor().getGroupNames(aUser);
	}

	public static Collection<Group> getGroupsWithSpacePermissions(String spaceKey) {
		return getGroupsWithSpacePermissions(getSpace(spaceKey));
	}

	public static Collection<Group> getGroupsWithSpacePermissions(Space aSpace) {
		return getSpacePermissionManager().getGroupsWithPermissions(aSpace);
	}

	public static HitHighlighter getHighlighter(String queryString) {
		return getHitHighlighterFactory().create(queryString);
	}

	public static HitHighlighterFactory getHitHighlighterFactory() {
		return (HitHighlighterFactory) ContainerManager.getComponent("hitHighlighterFactory");
	}

	public static Differ getHtmlDiffer() {
		return (Differ) ContainerManager.getComponent("htmlDiffer");
	}

	/** Names of the current request's headers, empty without a request */
	public static List<String> getHttpRequestHeaderNames() {
		// The header enumeration is copied into a new list. Without a current request the result
		// is an empty list, not null.
		return hasServletRequest() ? Collections.list(getServletRequest()
				.getHeaderNames()) : new ArrayList<String>();
	}

	/** Returns null when there is no current request */
	public static String getHttpRequestHeaderValue(String name) {
		return hasServletRequest() ? getServletRequest().getHeader(name)
				: null;
	}

	/** Returns null when there is no current request */
	public static String getHttpRequestParameter(String key) {
		HttpServletRequest request = getServletRequest();
		return request == null ? null : request.getParameter(key);
	}

	/** Returns an empty map when there is no current request */
	public static Map getHttpRequestParameters() {
		HttpServletRequest request = getServletRequest();
		return request == null ? new HashMap() : request.getParameterMap();
	}

	/**
	 * Falls back to "http" when there is no current request, for example on a background thread.
	 */
	public static String getHttpScheme() {
		HttpServletRequest request = getServletRequest();
		return request == null ? "http" : request.getScheme();
	}

	public static I18NBeanFactory getI18NBeanFactory() {
		return (I18NBeanFactory) ContainerManager.getComponent("i18NBeanFactory");
	}

	public static I18NBean getI18n() {
		return GeneralUtil.getI18n();
	}

	public static I18NBean getI18n(User aUser) {
		return getI18NBeanFactory().getI18NBean(
				getLocaleManager().getLocale(aUser));
	}

	/**
	 * Tries the name with a png, then gif, then jpg extension and returns the first match. Returns
	 * null for a null page or when none of the three exists.
	 */
	public static Attachment getImageAttachment(AbstractPage abstractPage,
			String imageName) {

		if (abstractPage == null) {
			return null;
		}
		Attachment attachment = getAttachment(abstractPage,
				BravelixFile.fileWithExtension(imageName, "png"));
		if (attachment == null) {
			attachment = getAttachment(abstractPage,
					BravelixFile.fileWithExtension(imageName, "gif"));
		}
		if (attachment == null) {
			attachment = getAttachment(abstractPage,
					BravelixFile.fileWithExtension(imageName, "jpg"));
		}
		return attachment;
	}

	public static String getImageAttachmentDownloadPath(Attachment attachment) {
		return getImageAttachmentDownloadPath(attachment, false);
	}

	/**
	 * Returns "" for a null attachment. By default the path is turned into a thumbnail download
	 * path, and ignoreThumbnails keeps the original download URL.
	 */
	public static String getImageAttachmentDownloadPath(Attachment attachment,
			boolean ignoreThumbnails) {

		if (attachment == null) {
			return "";
		}
		String downloadPath = getAttachmentDownloadURL(attachment);
		return ignoreThumbnails ? downloadPath
				: attachmentImageThumbnailDownloadPath(downloadPath);
	}

	public static List<String> getImageAttachmentNames(AbstractPage abstractPage) {
		List<String> names = new ArrayList<String>();
		if (abstractPage == null) {
			return names;
		}
		for (Attachment attachment : getImageAttachments(abstractPage)) {
			names.add(attachment.getFileName());
		}
		return names;
	}

	/**
	 * An unreadable or missing image gives a size of 0 by 0. Note that the height is passed to the
	 * constructor before the width.
	 */
	public static BravelixSize2D getImageAttachmentSize(Attachment attachment) {
		BufferedImage image = readImageAttachment(attachment);
		BravelixSize2D size = image == null ? new BravelixSize2D(0, 0)
				: new BravelixSize2D(image.getHeight(), image.getWidth());
		if (image != null) {
			// The image is only needed for its dimensions, so its resources are released straight
			// away.
			image.flush();
		}
		image = null;
		return size;
	}

	public static List<Attachment> getImageAttachments(AbstractPage abstractPage) {

		List<Attachment> attachments = new ArrayList<Attachment>();

		if (abstractPage == null) {
			return attachments;
		}

		for (Attachment attachment : getAttachments(abstractPage)) {
			if (BravelixFile.isImage(attachment.getFileName())) {
				attachments.add(attachment);
			}
		}
		// Callers get the image attachments in name order, not in the order the page returns them.
		Collections.sort(attachments, new AttachmentNameComparator());
		return attachments;
	}


	public static ImportExportManager getImportExportManager() {
		return (ImportExportManager) ContainerManager.getComponent("importExportManager");
	}

	/**
	 * Incoming links are evaluated for the current user.
	 */
	public static List<OutgoingLink> getIncomingLinks(AbstractPage abstractPage) {
		return new PageIncomingLinks(getLinkManager(), getPermissionManager())
				.getIncomingLinks(abstractPage, getConfluenceUser());
	}

	public static IndexManager getIndexManager() {
		return (IndexManager) ContainerManager.getComponent("indexManager");
	}

	public static Label getLabel(String labelName) {
		return getLabelManager().getLabel(labelName);
	}


	public static LabelDao getLabelDao() {
		return (LabelDao) ContainerManager.getComponent("labelDao");
	}

	public static LabelManager getLabelManager() {
		return (LabelManager) ContainerManager.getComponent("labelManager");
	}

	public static List<String> getLabelNames(Attachment attachment) {
		return BravelixString.split(getLabelString(attachment));
	}

	public static List<String> getLabelNames(AbstractPage abstractPage) {
		return BravelixString.split(getLabelString(abstractPage));
	}

	public static List<String> getLabelNames(Space aSpace) {
		return BravelixString.split(getLabelString(aSpace));
	}

	public static BravelixList<String> getLabelsForSpace(Space aSpace) {
		// A null space returns the shared EMPTY_LIST constant. Adding to that list would change it
		// for every other caller.
		return aSpace == null ? BravelixList.EMPTY_LIST
				: getLabelsForSpace(aSpace.getKey());
	}

	public static BravelixList<String> getLabelsForSpace(String spaceKey) {
		return BravelixString.split(getLabelString(spaceKey));
	}

	public static String getLabelString(Attachment attachment) {
		return LabelUtil
				.convertToDelimitedString(attachment, getConfluenceUser());
	}

	public static String getLabelString(AbstractPage abstractPage) {
		return LabelUtil.convertToDelimitedString(abstractPage,
				getConfluenceUser());
	}

	public static String getLabelString(PageTemplate pageTemplate) {
		return LabelUtil.convertToDelimitedString(pageTemplate,
				getConfluenceUser());
	}

	public static String getLabelString(Space aSpace) {
		// A null space becomes "", which returns "" without touching the space-label cache.
		return getLabelString(aSpace == null ? "" : aSpace.getKey());
	}

	public static String getLabelString(String spaceKey) {
		if (!BravelixString.isSet(spaceKey)) {
			return "";
		}
		return SpaceLabelsCache.getSpaceLabels(spaceKey);
	}

	public static List<Label> getLabelsVisibleToCurrentUser(
			ContentEntityObject ceo) {
		return ceo.getVisibleLabels(getConfluenceUser());
	}

	public static LanguageManager getLanguageManager() {
		return (LanguageManager) ContainerManager.getComponent("languageManager");
	}

	public static Date getLastModificationDate(
			ContentEntityObject ceo) {
		return ceo.getLastModificationDate();
	}

	public static ConfluenceUser getLastModifier(ContentEntityObject ceo) {
		return ceo.getLastModifier();
	}

	public static LikeManager getLikeManager() {
		return (LikeManager) ContainerManager.getComponent("likeManager");
	}

	public static LinkManager getLinkManager() {
		return (LinkManager) ContainerManager.getComponent("linkManager");
	}

	public static LinkResolver getLinkResolver() {
		return (LinkResolver) ContainerManager.getComponent("linkResolver");
	}

	public static Locale getLocale() {
		return getLocaleManager().getLocale(getConfluenceUser());
	}

	public static LocaleManager getLocaleManager() {
		return (LocaleManager) ContainerManager.getComponent("localeManager");
	}

	public static LoginManager getLoginManager() {
		return (LoginManager) ContainerManager.getComponent("loginManager");
	}

	public static MacroBrowserManager getMacroBrowserManager() {
		return (MacroBrowserManager) ContainerManager.getComponent("macroBrowserManager");
	}

	public static MacroParameterTypeParser getMacroParameterTypeParser() {
		return (MacroParameterTypeParser) ContainerManager.getComponent("macroParameterTypeParser");
	}

	public static MergerManager getMergerManager() {
		return (MergerManager) ContainerManager.getComponent("mergerManager");
	}

	public static String getMetaData(ContentEntityObject contentEntityObject,
			String key) {
		return getContentPropertyManager().getStringProperty(
				contentEntityObject, key);
	}

	public static String getMetaDataText(
			ContentEntityObject contentEntityObject, String key) {
		return getContentPropertyManager().getStringProperty(
				contentEntityObject, key);
	}

	public static AbstractPage getNextVersion(AbstractPage abstractPage) {
		return (AbstractPage) getPageManager().getNextVersion(abstractPage);
	}

	public static NotificationManager getNotificationManager() {
		return (NotificationManager) ContainerManager.getComponent("notificationManager");
	}

	public static NotificationsSender getNotificationsSender() {
		return (NotificationsSender) ContainerManager.getComponent("notificationsSender");
	}

	public static Page getOrCreatePage(Space aSpace, String pageTitle,
			String xhtmlContent, boolean notify) {
		return getOrCreatePage(aSpace, pageTitle, xhtmlContent, notify, null);
	}

	public static Page getOrCreatePage(Space aSpace, String pageTitle,
			String xhtmlContent, boolean notify, Page parentPage) {
		return getOrCreatePage(aSpace, pageTitle, xhtmlContent, notify,
				parentPage, null, null);
	}

	/**
	 * An existing page with this title is returned as it is. Its content, parent and dates are not
	 * updated. A creation failure is logged and returns null, so callers must handle null.
	 */
	public static Page getOrCreatePage(Space aSpace, String pageTitle,
			String xhtmlContent, boolean notify, Page parentPage,
			Calendar createDate, Calendar updateDate) {

		Page page = getPage(aSpace.getKey(), pageTitle);
		if (page != null) {
			return page;
		}
		try {
			return createPage(aSpace, pageTitle, xhtmlContent, notify,
					parentPage, createDate, updateDate);
		} catch (Exception e) {
			BravelixLog.logError("Failed to create page " + pageTitle, e);
			return null;
		}
	}

	public static Page getOrCreatePage(String spaceKey, String pageTitle,
			String xhtmlContent, boolean notify) {
		return getOrCreatePage(spaceKey, pageTitle, xhtmlContent, notify, null);
	}

	public static Page getOrCreatePage(String spaceKey, String pageTitle,
			String xhtmlContent, boolean notify, Page parentPage) {
		return getOrCreatePage(getSpace(spaceKey), pageTitle, xhtmlContent,
				notify, parentPage);
	}


	public static Page getOrCreatePageWithWikiMarkup(Space aSpace,
			String pageTitle, String wikiMarkup, boolean notify)
			throws WikiRenderException {
		return getOrCreatePageWithWikiMarkup(aSpace, pageTitle, wikiMarkup,
				notify, null);
	}

	public static Page getOrCreatePageWithWikiMarkup(Space aSpace,
			String pageTitle, String wikiMarkup, boolean notify,
			Page parentPage) throws WikiRenderException {
		return getOrCreatePageWithWikiMarkup(aSpace, pageTitle, wikiMarkup,
				notify, parentPage, null);
	}

	public static Page getOrCreatePageWithWikiMarkup(Space aSpace,
			String pageTitle, String wikiMarkup, boolean notify,
			Page parentPage, Calendar date) throws WikiRenderException {
		return getOrCreatePageWithWikiMarkup(aSpace, pageTitle, wikiMarkup, notify, parentPage, date, null);
	}

	public static Page getOrCreatePageWithWikiMarkup(Space aSpace,
													 String pageTitle, String wikiMarkup, boolean notify,
													 Page parentPage, Calendar createDate, Calendar updateDate) throws WikiRenderException {

		Page page = getPage(aSpace, pageTitle);

		if (page != null) {
			return page;
		}

		// The wiki markup is converted against the parent page, or the space home page when there
		// is no parent. This context is used to resolve relative links during conversion.
		Page renderContextPage = parentPage == null ? getSpaceHomePage(aSpace) : parentPage;
		String xhtml = migrateWikiMarkupToStorage(wikiMarkup, renderContextPage);
		return getOrCreatePage(aSpace, pageTitle, xhtml, notify, parentPage, createDate, updateDate);
	}

	public static OutgoingLinksExtractor getOutgoingLinksExtractor() {
		return (OutgoingLinksExtractor) ContainerManager.getComponent("outgoingLinksExtractor");
	}

	/**
	 * Returns null when the attachment belongs to content that is not a page or blog post. The
	 * same applies to comments in getPage(Comment).
	 */
	public static AbstractPage getPage(Attachment anAttachment) {
		ContentEntityObject ceo = anAttachment.getContainer();
		return (ceo instanceof AbstractPage ? (AbstractPage) ceo : null);
	}

	public static AbstractPage getPage(Comment aComment) {
		ContentEntityObject owner = aComment.getContainer();
		return (owner instanceof AbstractPage ? (AbstractPage) owner : null);
	}

	/**
	 * A blank or null title returns null without querying the page manager.
	 */
	public static Page getPage(String aSpaceKey, String aPageTitle) {
		return BravelixString.isSet(aPageTitle) ? getPageManager().getPage(
				aSpaceKey, aPageTitle) : null;
	}

	public static Page getPage(Space aSpace, String aPageTitle) {
		return aSpace == null ? null : getPage(aSpace.getKey(), aPageTitle);
	}

	public static long getPageCount(Space space) {
		return getSpaceManager().findPageTotal(space);
	}

	public static PageBuilderService getPageBuilderService() {
		return (PageBuilderService) ContainerManager.getComponent("pageBuilderService");
	}

	public static ContentPermissionSet getPageEditRestrictions(
			AbstractPage abstractPage) {
		// Returns only the "Edit" permission set. A null page gives null.
		return abstractPage == null ? null : abstractPage
				.getContentPermissionSet("Edit");
	}

	/**
	 * Maps a Confluence URL, either the full URL or just the path, to its page or blog post.
	 * Returns null when the shape is not recognised, and can also return null when the lookup
	 * finds nothing.
	 */
	public static AbstractPage getPageForUrl(String url) {

		// The whole URL or just the path is allowed, strip out the base URL if
		// present
		int index = url.indexOf(getBaseUrl());
		if (index != -1) {
			// Also remove the trailing slash, hence the +1
			url = url.substring(getBaseUrl().length() + 1);
		}
		// The same prefix rule applies to the context path. An empty context path is skipped so
		// that it does not cut off the first character.
		index = url.indexOf(getContextPath());
		if (getContextPath().length() > 0) {
			if (index != -1) {
				// Also remove the trailing slash, hence the +1
				url = url.substring(getContextPath().length() + 1);
			}
		}
		if (getBaseUrl().equals(url) || getBaseUrl().equals(url + "/")) {
			return getSiteHomePage();
		}
		// The fragment is dropped before tokenising so that "#section" cannot change the token
		// counts below.
		url = (String) BravelixString.split(url, "#").first();

		// This form is split on "=", so "pages/viewpage.action?pageId=123" gives exactly two
		// tokens. Any further "=", as in an extra query parameter, changes the count and the
		// method returns null.
		if (url.contains("pages/viewpage.action?pageId=")) {
			StringTokenizer tokenizer = new StringTokenizer(url, "=");
			if (tokenizer.countTokens() != 2) {
				return null;
			}
			// Skip past "pageId"
			tokenizer.nextToken();
			String pageId = tokenizer.nextToken();
			return getPageOrBlogPost(pageId);
		}

		// The token count decides which URL form this is. Examples: "display/KEY" gives 2 (old
		// home), "display/KEY/Title" gives 3 (old page), "spaces/KEY/overview" gives 3 (new home),
		// "spaces/KEY/pages/123/Title" gives 5 (new page), "display/KEY/yyyy/mm/dd/Title" gives 6
		// (old blog) and "spaces/KEY/blog/yyyy/mm/dd/123/Title" gives 8 (new blog). Any other
		// count returns null.
		StringTokenizer tokenizer = new StringTokenizer(url, "/");
		int tokenCount = tokenizer.countTokens();
		if (tokenCount == 0) {
			return null;
		}
		String displayOrSpaces = tokenizer.nextToken();
		if (!displayOrSpaces.equals("display")
				&& !displayOrSpaces.equals("spaces")) {
			return null;
		}
		// new versus old page format (spaces replaces display)
		boolean newFormat = (displayOrSpaces.equals("spaces"));

		AbstractPage abstractPage = null;
		String spaceKey = tokenizer.nextToken();
		// In the new format the third segment is not checked, so any three-segment "spaces" URL
		// resolves to the space home page.
		if ((tokenCount == 2 && !newFormat)
				|| (tokenCount == 3 && newFormat)) { // spaceKey
			abstractPage = getSpaceHomePage(spaceKey);
		} else if (tokenCount == 3 && !newFormat) { // view page
			String pageTitle = tokenizer.nextToken();
			// Old-format titles are URL-encoded in the path and must be decoded before the title
			// lookup.
			pageTitle = HtmlUtil.urlDecode(pageTitle);
			abstractPage = getPage(spaceKey, pageTitle);
		} else if (tokenCount == 5 && newFormat) { // /pages/
			tokenizer.nextToken(); // skip "pages"
			String pageId = tokenizer.nextToken();
			abstractPage = getPageOrBlogPost(pageId);
		} else if (tokenCount == 6 && !newFormat) { // datePath, old format
			int year = BravelixNumber.integerValue(tokenizer.nextToken());
			int month = BravelixNumber.integerValue(tokenizer.nextToken());
			int day = BravelixNumber.integerValue(tokenizer.nextToken());
			String pageTitle = tokenizer.nextToken();
			pageTitle = HtmlUtil.urlDecode(pageTitle);
			Calendar calendar = BravelixDate.getCalendar(year, month, day);
			// Old blog URLs carry no id. The post is found by space, title and the posting day.
			abstractPage = getBlogPost(spaceKey, pageTitle, calendar);
		} else if (tokenCount == 8 && newFormat) { // datePath, new format
			tokenizer.nextToken(); // skip the segment before the date
			// The date segments are read only to advance the tokenizer. A new-format blog post is
			// looked up by its id alone.
			BravelixNumber.integerValue(tokenizer.nextToken());
			BravelixNumber.integerValue(tokenizer.nextToken());
			BravelixNumber.integerValue(tokenizer.nextToken());
			String pageId = tokenizer.nextToken();
			abstractPage = getPageOrBlogPost(pageId);
		}
		return abstractPage;
	}

}
