package com.bravelix.core.confluence;

import com.atlassian.bonnie.Handle;
import com.atlassian.cache.CacheManager;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.api.model.content.JsonContentProperty;
import com.atlassian.confluence.api.model.content.id.ContentId;
import com.atlassian.confluence.api.service.content.ContentPropertyService;
import com.atlassian.confluence.api.service.content.ContentService;
import com.atlassian.confluence.cluster.ClusterManager;
import com.atlassian.confluence.content.ContentEntityExcerpter;
import com.atlassian.confluence.content.datasource.DataSourceFactory;
import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.content.render.xhtml.FormatConverter;
import com.atlassian.confluence.content.render.xhtml.Renderer;
import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.content.render.xhtml.editor.EditorConverter;
import com.atlassian.confluence.content.service.CommentService;
import com.atlassian.confluence.content.ui.ContentUiSupport;
import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.core.ContentEntityManager;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.ContentPermissionManager;
import com.atlassian.confluence.core.ContentPropertyManager;
import com.atlassian.confluence.core.ContextPathHolder;
import com.atlassian.confluence.core.DateFormatter;
import com.atlassian.confluence.core.FormatSettingsManager;
import com.atlassian.confluence.core.TimeZone;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.AttachmentManager;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.Draft;
import com.atlassian.confluence.pages.DraftManager;
import com.atlassian.confluence.pages.FileUploadManager;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.renderer.PageContext;
import com.atlassian.confluence.search.ConfluenceIndexer;
import com.atlassian.confluence.search.v2.SearchResult;
import com.atlassian.confluence.security.ContentPermissionSet;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.SpacePermission;
import com.atlassian.confluence.security.access.ConfluenceAccessManager;
import com.atlassian.confluence.setup.BootstrapManager;
import com.atlassian.confluence.setup.settings.DarkFeaturesManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.util.AttachmentNameComparator;
import com.atlassian.confluence.util.GeneralUtil;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.json.jsonorg.JSONArray;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.User;
import com.atlassian.user.search.page.Pager;
import com.bravelix.core.develop.ExternalDevelopmentMode;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixBoolean;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixNumber;
import com.bravelix.core.util.BravelixString;

import jakarta.servlet.http.Cookie;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.apache.struts2.ServletActionContext;

/**
 * Static access point to Confluence components and common lookups. Every component accessor
 * resolves its bean by name from ContainerManager at call time, so these methods work only once
 * the container is running, and the name must match the registered bean for the cast to succeed.
 */
public class Confluence {
	// Used to store developer mode properties
	protected static Map<String, String> developerModeProperties;

	public static AttachmentManager getAttachmentManager() {
		return (AttachmentManager) ContainerManager.getComponent("attachmentManager");
	}

	public static String getAttachmentDownloadURL(Attachment attachment) {
		return getAttachmentDownloadURL(attachment, true);
	}

	/**
	 * Returns the URL to download this attachment, without a version. This is the
	 * URL to use in a link. If {@code includeContextPath} == true then the context
	 * path is included.
	 */
	public static String getAttachmentDownloadURL(Attachment attachment, boolean includeContextPath) {
		if (attachment == null)
			return null;
		// The download path has no version, so the link always points at the latest attachment.
		// With the context path "/confluence" the result starts "/confluence/download/...".
		return (includeContextPath ? getContextPath() : "") + attachment.getDownloadPathWithoutVersion();
	}

	public static String getAttachmentPreviewURL(Attachment attachment) {
		return getAttachmentPreviewURL(attachment, true);
	}

	/**
	 * Returns the URL to preview this attachment's contents. This is the URL to use
	 * in an image. If {@code includeContextPath} == true then the context path is
	 * included.
	 */
	public static String getAttachmentPreviewURL(Attachment attachment, boolean includeContextPath) {
		if (attachment == null)
			return null;
		// This is the attachment's URL path, used for previews such as images. The context path is
		// prepended only when requested.
		return (includeContextPath ? getContextPath() : "") + attachment.getUrlPath();
	}

	public static List<Attachment> getAttachments(AbstractPage abstractPage) {
		// Only the latest version of each attachment is listed, taken from the page's current
		// version, then sorted by attachment name.
		List<Attachment> attachments = getAttachmentManager().getLatestVersionsOfAttachments(getCurrent(abstractPage));
		Collections.sort(attachments, new AttachmentNameComparator());
		return attachments;
	}

	public static String getBaseUrl() {
		return GeneralUtil.getGlobalSettings().getBaseUrl();
	}

	public static BlogPost getBlogPost(String spaceKey, String pageTitle, Calendar day) {
		return getPageManager().getBlogPost(spaceKey, pageTitle, day);
	}

	public static BlogPost getBlogPost(String spaceKey, String pageTitle, Date date) {
		// The date is converted to a Calendar so that the blog post is found by its posting day.
		return getBlogPost(spaceKey, pageTitle, BlogPost.toCalendar(date));
	}

	/**
	 * Returns the body of the content entity object in storage format. For pages
	 * and blog posts, the version for the user's request is used. Returns an empty
	 * string if there is no content.
	 *
	 * @param ceo a {@link com.atlassian.confluence.core.ContentEntityObject}
	 * @return a {@link java.lang.String}
	 */
	public static String getBodyAsString(ContentEntityObject ceo) {
		// Pages and blog posts are first replaced by the version matching the user's request. That
		// may be null, which yields "" below. Other content types are converted as given.
		if (ceo instanceof AbstractPage)
			ceo = getVersionForUserRequest(ceo);
		return ceo == null ? "" : getXhtmlContent().convertWikiBodyToStorage(ceo).getBodyAsString();
	}

	/**
	 * Returns the body of the content entity object as plain text.
	 *
	 * @param ceo a {@link com.atlassian.confluence.core.ContentEntityObject} object
	 * @return a {@link java.lang.String} object
	 */
	public static String getBodyPlainText(ContentEntityObject ceo) {
		// Only pages, blog posts and comments have a plain-text body here. Any other type, and
		// null, return "".
		if (!(ceo instanceof AbstractPage) && !(ceo instanceof Comment))
			return "";
		Optional<String> body = getContentEntityExcerpter().getBodyAsStringWithoutMarkup(ceo);
		return getString(body);
	}

	public static Boolean getBoolean(Optional<Boolean> optional) {
		// An absent value reads as false, never null.
		return (optional.isPresent()) ? optional.get() : false;
	}

	public static boolean getBooleanData(String aKey, AbstractPage abstractPage) {
		return BravelixBoolean.booleanValue(getContentPropertyManager().getStringProperty(abstractPage, aKey));
	}

	public static boolean getBooleanData(String aKey, Draft aDraft) {
		return BravelixBoolean.booleanValue(getContentPropertyManager().getStringProperty(aDraft, aKey));
	}

	/**
	 * The bootstrap manager can be used to get the home directory of the app.
	 *
	 * @return a {@link com.atlassian.confluence.setup.BootstrapManager} object
	 */
	public static BootstrapManager getBootstrapManager() {
		return (BootstrapManager) ContainerManager.getComponent("bootstrapManager");
	}

	public static CacheManager getCacheManager() {
		return (CacheManager) ContainerManager.getComponent("cacheManager");
	}

	/**
	 * Returns the {@link com.atlassian.confluence.cluster.ClusterManager} object
	 *
	 * @return ClusterManager
	 *
	 */
	public static ClusterManager getClusterManager() {
		return (ClusterManager) ContainerManager.getComponent("clusterManager");
	}

	/**
	 * Returns the comment added to the attachment by the creator of the attachment.
	 *
	 * @param attachment {@link com.atlassian.confluence.pages.Attachment} object
	 * @return a {@link java.lang.String} object
	 */
	public static String getComment(Attachment attachment) {
		return attachment.getComment();
	}

	/**
	 * Returns a {@link com.atlassian.confluence.pages.Comment} object for the given
	 * comment ID.
	 *
	 * @param commentIdString a {@link java.lang.String} object
	 * @return a {@link com.atlassian.confluence.pages.Comment} object
	 */
	public static Comment getComment(String commentIdString) {
		return getComment(BravelixNumber.longValue(commentIdString));
	}

	/**
	 * Returns a {@link com.atlassian.confluence.pages.Comment} object for the given
	 * unique comment ID.
	 *
	 * @param commentId a unique comment ID
	 * @return a {@link com.atlassian.confluence.pages.Comment} object
	 */
	public static Comment getComment(long commentId) {
		return getCommentManager().getComment(commentId);
	}

	public static CommentManager getCommentManager() {
		return (CommentManager) ContainerManager.getComponent("commentManager");
	}

	/**
	 * The Confluence {@link com.atlassian.confluence.content.service.CommentService}
	 * for retrieving comments.
	 *
	 * @return a {@link com.atlassian.confluence.content.service.CommentService}
	 *         object
	 */
	public static CommentService getCommentService() {
		return (CommentService) ContainerManager.getComponent("commentService");
	}

	/**
	 * Returns the list of comments added to this page.
	 *
	 * @param abstractPage the page or blog post to get the comments from
	 * @return a {@link java.util.List} of {@link com.atlassian.confluence.pages.Comment}
	 *         objects
	 */
	public static List<Comment> getComments(AbstractPage abstractPage) {
		// Passes the epoch, new Date(0), as the date argument, which is the earliest value a Date
		// can hold from that origin, so no comment is left out by date.
		return getCommentManager().getPageComments(abstractPage.getId(), new Date(0));
	}

	public static ConfluenceAccessManager getConfluenceAccessManager() {
		return (ConfluenceAccessManager) ContainerManager.getComponent("confluenceAccessManager");
	}

	public static String getConfluenceBuildNumber() {
		return GeneralUtil.getBuildNumber();
	}

	public static Group getConfluenceGroup(String groupName) throws EntityException {
		return getGroupManager().getGroup(groupName);
	}

	public static String getConfluenceHome() {
		return getConfluenceHomeDirectory().getPath();
	}

	public static File getConfluenceHomeDirectory() {
		// Clustered installations use the shared home, others the local home
		return getBootstrapManager().getProperty("confluence.cluster.home") != null
				? getBootstrapManager().getSharedHome()
				: getBootstrapManager().getLocalHome();
	}

	public static ConfluenceIndexer getConfluenceIndexer() {
		return (ConfluenceIndexer) ContainerManager.getComponent("indexer");
	}

	public static String getConfluenceInstallLocation() {
		// Any failure, such as no servlet context outside an action request, becomes "" rather
		// than an exception.
		try {
			return ServletActionContext.getServletContext().getRealPath("/");
		} catch (Exception ex) {
			return "";
		}
	}

	public static ConfluenceUser getConfluenceUser() {
		return AuthenticatedUserThreadLocal.get();
	}

	public static ConfluenceUser getConfluenceUser(String username) {
		return getUserAccessor().getUserByName(username);
	}

	public static ConfluenceUser getConfluenceUser(User user) {
		return getConfluenceUser(user.getName());
	}

	public static ConfluenceUser getConfluenceUser(UserKey userKey) {
		return getUserAccessor().getExistingUserByKey(userKey);
	}

	public static ConfluenceUser getConfluenceUserByUserKey(String userKeyString) {
		return getConfluenceUser(getUserKey(userKeyString));
	}

	public static String getConfluenceVersionNumber() {
		return GeneralUtil.getVersionNumber();
	}

	public static ContentEntityObject getContentEntity(long id) {
		return getContentEntityManager().getById(id);
	}

	/**
	 * Returns the content entity object which has the given content entity object
	 * ID, or null if the ID is not a number.
	 *
	 * @param ceoIdAsString a {@link java.lang.String} object
	 * @return a {@link com.atlassian.confluence.core.ContentEntityObject} object
	 */
	public static ContentEntityObject getContentEntity(String ceoIdAsString) {
		try {
			// Long.parseLong throws NumberFormatException for null, empty and non-numeric strings
			// alike, so all three return null here instead of propagating.
			return getContentEntity(Long.parseLong(ceoIdAsString));
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	/**
	 * The content entity excerpter can be used to create an automated excerpt (or
	 * summary) of the content entity.
	 *
	 * @return a {@link com.atlassian.confluence.content.ContentEntityExcerpter}
	 *         object
	 */
	public static ContentEntityExcerpter getContentEntityExcerpter() {
		return (ContentEntityExcerpter) ContainerManager.getComponent("contentEntityExcerpter");
	}

	/**
	 * Can be used to retrieve content entities.
	 *
	 * @return a {@link com.atlassian.confluence.core.ContentEntityManager} object
	 */
	public static ContentEntityManager getContentEntityManager() {
		return (ContentEntityManager) ContainerManager.getComponent("contentEntityManager");
	}

	/**
	 * Returns the content entity ID from the given handle.
	 *
	 * @param handle a {@link com.atlassian.bonnie.Handle} object
	 * @return a {@link java.lang.String} object
	 */
	public static String getContentId(Handle handle) {
		return getContentId(handle.toString());
	}

	/**
	 * Returns the content entity ID from the handle string, or null if the string
	 * has no "-".
	 *
	 * @param handleString a {@link java.lang.String} object
	 * @return a {@link java.lang.String} object
	 */
	public static String getContentId(String handleString) {
		// Takes the piece after the first hyphen, up to any second one:
		// "com.atlassian.confluence.pages.Page-355883" gives "355883". A string with no hyphen
		// yields null rather than an index error.
		return (handleString.indexOf("-") == -1) ? null : handleString.split("-")[1];
	}

	public static ContentPermissionManager getContentPermissionManager() {
		return (ContentPermissionManager) ContainerManager.getComponent("contentPermissionManager");
	}

	public static ContentPropertyManager getContentPropertyManager() {
		return (ContentPropertyManager) ContainerManager.getComponent("contentPropertyManager");
	}

	public static ContentPropertyService getContentPropertyService() {
		return (ContentPropertyService) ContainerManager.getComponent("contentPropertyService");
	}

	public static BravelixList<String> getContentPropertyList(ContentEntityObject ceo, String key) {
		return getContentPropertyRaw(ceo, key);
	}

	public static BravelixList<String> getContentPropertyRaw(ContentEntityObject ceo, String key) {
		// Callers can tell the cases apart: null means there was nothing to look up, an empty list
		// means the property is not set, and otherwise the stored value is read as a JSON array of
		// strings.
		if ((ceo == null) || !BravelixString.isSet(key))
			return null;
		Optional<JsonContentProperty> optional = getContentPropertyService().find() //
				.withContentId(getContentId(ceo)) //
				.withPropertyKey(key) //
				.fetch();
		if (optional.isEmpty())
			return new BravelixList<String>();
		JsonContentProperty property = optional.get();
		// The stored property value must be a JSON array. Other JSON here makes the JSONArray
		// constructor throw.
		JSONArray values = new JSONArray(property.getValue().getValue());
		return new BravelixList<String>(values.strings());
	}

	public static ContentService getContentService() {
		return (ContentService) ContainerManager.getComponent("contentService");
	}

	/**
	 * Returns the standard content ID object.
	 *
	 * @param ceo a {@link com.atlassian.confluence.core.ContentEntityObject} object
	 * @return a {@link com.atlassian.confluence.api.model.content.id.ContentId} object
	 */
	public static ContentId getContentId(ContentEntityObject ceo) {
		// Combines the content type with the numeric ID. ceo must not be null.
		return ContentId.of(getContentType(ceo), ceo.getId());
	}

	/**
	 * Returns the standard content type object.
	 *
	 * @param ceo a {@link com.atlassian.confluence.core.ContentEntityObject} object
	 * @return a {@link com.atlassian.confluence.api.model.content.ContentType} object
	 */
	public static ContentType getContentType(ContentEntityObject ceo) {
		// ceo.getType() must name a known ContentType, or valueOf fails.
		return ContentType.valueOf(ceo.getType());
	}

	public static ContentUiSupport getContentUiSupport() {
		return (ContentUiSupport) ContainerManager.getComponent("contentUiSupport");
	}

	/**
	 * The context path holder is used to retrieve the context path. The context path
	 * is the part of the URL after the domain name. For example, from
	 * "http://www.example.com/confluence/display/DST/Home" the context path is
	 * "/confluence".
	 *
	 * @return a {@link com.atlassian.confluence.core.ContextPathHolder} object
	 */
	public static ContextPathHolder getContextPathHolder() {
		return (ContextPathHolder) ContainerManager.getComponent("contextPathHolder");
	}

	/**
	 * Returns the context path. For example, from
	 * "http://www.example.com/confluence/display/DST/Home" the context path is
	 * "/confluence".
	 *
	 * @return a {@link java.lang.String} object
	 */
	public static String getContextPath() {
		return getContextPathHolder().getContextPath();
	}

	/**
	 * Returns a conversion context for the given page.
	 *
	 * @param abstractPage a {@link com.atlassian.confluence.pages.AbstractPage}
	 * @return a {@link com.atlassian.confluence.content.render.xhtml.ConversionContext}
	 *         object
	 */
	public static ConversionContext getConversionContext(AbstractPage abstractPage) {
		// The fallback order is the given page, then the site home page, then any page at all.
		// Only when no page exists is the PageContext left null.
		AbstractPage contextPage = abstractPage == null ? getSiteHomePage() : abstractPage;
		if (contextPage == null)
			contextPage = findAnyPage();
		return new DefaultConversionContext(contextPage == null ? null : new PageContext(contextPage));
	}

	public static Cookie getCookie(String cookieKey) {
		// Null cookies and cookies without a name are skipped. The first cookie whose name matches
		// exactly wins.
		for (Cookie cookie : getCookies())
			if ((cookie != null) && (cookie.getName() != null) && cookie.getName().equals(cookieKey))
				return cookie;
		// if not found
		return null;
	}

	public static Map<String, String> getCookieMap() {
		Map<String, String> cookies = new HashMap<String, String>();
		// If two cookies share a name, the later one overwrites the earlier in the map.
		for (Cookie cookie : getCookies())
			cookies.put(cookie.getName(), cookie.getValue());
		return cookies;
	}

	public static String getCookieValue(String cookieKey) {
		Cookie cookie = getCookie(cookieKey);
		return (cookie == null) ? null : cookie.getValue();
	}

	public static Cookie[] getCookies() {
		Cookie[] cookies = getServletRequest().getCookies();
		// The servlet API returns null when the request carries no cookies. An empty array lets
		// callers loop without a null check.
		return (cookies == null) ? new Cookie[0] : cookies;
	}

	public static Date getCreationDate(ContentEntityObject ceo) {
		return ceo.getCreationDate();
	}

	public static AbstractPage getCurrent(AbstractPage abstractPage) {
		if (abstractPage == null)
			return null;
		return abstractPage.getLatestVersion();
	}

	public static int getCurrentVersionNumber(AbstractPage abstractPage) {
		abstractPage = getCurrent(abstractPage);
		// A null page reports version 0.
		return (abstractPage == null) ? 0 : abstractPage.getVersion();
	}

	public static DarkFeaturesManager getDarkFeaturesManager() {
		return (DarkFeaturesManager) ContainerManager.getComponent("darkFeaturesManager");
	}

	public static DataSourceFactory getDataSourceFactory() {
		return (DataSourceFactory) ContainerManager.getComponent("dataSourceFactory");
	}

	/**
	 * Returns a date formatter for the given time zone, according to the format
	 * settings.
	 *
	 * @param timeZone a {@link com.atlassian.confluence.core.TimeZone} object
	 * @return a {@link com.atlassian.confluence.core.DateFormatter} object
	 */
	public static DateFormatter getDateFormatter(TimeZone timeZone) {
		return new DateFormatter(timeZone, getFormatSettingsManager(), getLocaleManager());
	}

	/**
	 * Returns all descendants of the given page in the page hierarchy.
	 *
	 * @param aPage a {@link com.atlassian.confluence.pages.Page} object
	 * @return a {@link java.util.List} object
	 */
	public static List<Page> getDescendants(Page aPage) {
		if (aPage == null)
			return new ArrayList<Page>();
		return getPageManager().getDescendants(aPage);
	}

	/**
	 * Returns the properties used for developer mode
	 *
	 * @return the developerModeProperties map, or null if no properties
	 */
	public static Map<String, String> getDeveloperModeProperties() {
		return developerModeProperties;
	}

	/**
	 * Returns the directory that holds the external development mode file.
	 *
	 * @return a {@link java.io.File} object
	 */
	public static File getDeveloperModePropertiesLocation() {
		// Returns the directory containing the external development mode file, not the file
		// itself.
		return new File(new File(ExternalDevelopmentMode.externalFileLocation()).getParent());
	}

	public static String getDomainName() {
		// With no current request the domain name is "".
		return (Confluence.getServletRequest() == null) ? "" : Confluence.getServletRequest().getServerName();
	}

	public static DraftManager getDraftManager() {
		return (DraftManager) ContainerManager.getComponent("draftManager");
	}

	/**
	 * Returns the groups which have edit permissions (as a JSON array string) for
	 * this page. No permissions inherited from other pages are included, only
	 * permissions set on this page.
	 *
	 * @return JSON array string of groups with edit permissions for this page
	 */
	public static String getEditPermissionsGroupString(AbstractPage abstractPage) {
		// The group names are serialised as a JSON array string, for example ["editors"]. No
		// restriction gives "[]".
		BravelixList<String> groupNames = getEditPermissionsGroups(abstractPage);
		return groupNames.toJSON().toString();
	}

	/**
	 * Returns the groups which have edit permissions for this page. No permissions
	 * inherited from other pages are included, only permissions set on this page.
	 *
	 * @return List of groups with edit permissions for this page
	 */
	public static BravelixList<String> getEditPermissionsGroups(AbstractPage abstractPage) {
		// Only restrictions set directly on this page count. A page without its own edit
		// restriction gives an empty list, even when an ancestor restricts editing.
		if (abstractPage.hasPermissions("Edit")) {
			ContentPermissionSet permissions = abstractPage.getContentPermissionSet("Edit");
			return new BravelixList<String>(permissions.getGroupNames());
		} else {
			return new BravelixList<String>();
		}
	}

	/**
	 * Returns the users which have edit permissions (as a JSON array string) for
	 * this page. No permissions inherited from other pages are included, only
	 * permissions set on this page.
	 *
	 * @return JSON array string of users with edit permissions for this page
	 */
	public static String getEditPermissionsUserString(AbstractPage abstractPage) {
		// The user names are serialised as a JSON array string. No restriction gives "[]".
		BravelixList<String> userNames = getEditPermissionsUsers(abstractPage);
		return userNames.toJSON().toString();
	}

	/**
	 * Returns the users which have edit permissions for this page. No permissions
	 * inherited from other pages are included, only permissions set on this page.
	 *
	 * @return List of users with edit permissions for this page
	 */
	public static BravelixList<String> getEditPermissionsUsers(AbstractPage abstractPage) {
		BravelixList<String> usernames = new BravelixList<String>();
		if (abstractPage.hasPermissions("Edit")) {
			ContentPermissionSet permissions = abstractPage.getContentPermissionSet("Edit");
			// User keys that no longer resolve to a user are skipped, so the list can be shorter
			// than the set of keys.
			for (UserKey key : permissions.getUserKeys()) {
				User user = getUserByKey(key.getStringValue());
				if (user != null)
					usernames.add(user.getName());
			}
		}
		return usernames;
	}

	public static Renderer getEditRenderer() {
		return (Renderer) ContainerManager.getComponent("editRenderer");
	}

	public static EditorConverter getEditorConverter() {
		return (EditorConverter) ContainerManager.getComponent("editConverter");
	}

	/**
	 * Returns the content for the given handle.
	 *
	 * @param handle a {@link com.atlassian.bonnie.Handle} object
	 * @return the content entity object
	 */
	public static ConfluenceEntityObject getEntityFor(Handle handle) {
		return getEntityFor(handle.toString());
	}

	/**
	 * Returns the content for the given search result.
	 *
	 * @param searchResult a {@link com.atlassian.confluence.search.v2.SearchResult} object
	 * @return a {@link com.atlassian.confluence.core.ConfluenceEntityObject} object
	 */
	public static ConfluenceEntityObject getEntityFor(SearchResult searchResult) {
		return getEntityFor(searchResult.getHandle());
	}

	/**
	 * Returns the content for the given handle string.
	 *
	 * @param handleString a {@link java.lang.String} object
	 * @return a {@link com.atlassian.confluence.core.ConfluenceEntityObject} object
	 */
	public static ConfluenceEntityObject getEntityFor(String handleString) {
		// Example of a handle: com.atlassian.confluence.pages.Page-355883
		if (handleString.indexOf("-") == -1)
			return null;
		// The type is the first hyphen-separated piece and the ID the last, so
		// "com.atlassian.confluence.pages.Page-355883" gives type
		// "com.atlassian.confluence.pages.Page" and ID "355883".
		BravelixList bits = new BravelixList(BravelixString.split(handleString, "-"));
		String type = (String) bits.first();
		String id = (String) bits.last();
		// Pages and blog posts share one lookup by ID, so both class names lead to the same call.
		if (Page.class.getName().equals(type) || BlogPost.class.getName().equals(type))
			return getPageOrBlogPost(id);
		if (Attachment.class.getName().equals(type))
			return getAttachment(id);
		if (Comment.class.getName().equals(type))
			return getComment(id);
		// if we don't recognize the class name, just return null
		return null;
	}

	/**
	 * Returns the {@link com.atlassian.confluence.core.ConfluenceEntityObject} that the
	 * given content type and ID describe.  For example, the content type may be "comment"
	 * and the ID would be the LONG ID of the specific comment.
	 *
	 * Valid content types are "page", "blogpost", "attachment", and "comment".
	 *
	 * @param contentType a {@link java.lang.String} object
	 * @param contentIdString a {@link java.lang.String} object
	 * @return a {@link com.atlassian.confluence.core.ConfluenceEntityObject} object
	 */
	public static ConfluenceEntityObject getEntityFor(String contentType, String contentIdString) {
		// The ID string is converted with BravelixNumber before the type is matched.
		return getEntityFor(contentType, BravelixNumber.longValue(contentIdString));
	}

	/**
	 * Returns the {@link com.atlassian.confluence.core.ConfluenceEntityObject} that the
	 * given content type and ID describe.  For example, the content type may be "comment"
	 * and the ID would be the LONG ID of the specific comment.
	 *
	 * Valid content types are "page", "blogpost", "attachment", and "comment".
	 *
	 * @param contentType a {@link java.lang.String} object
	 * @param contentId the content ID
	 * @return a {@link com.atlassian.confluence.core.ConfluenceEntityObject} object
	 */
	public static ConfluenceEntityObject getEntityFor(String contentType, long contentId) {
		// Content types are compared exactly and are case-sensitive. "Page" or "BlogPost" fall
		// through to null.
		if ("page".equals(contentType) || "blogpost".equals(contentType))
			return getPageOrBlogPost(contentId);
		if ("attachment".equals(contentType))
			return getAttachment(contentId);
		if ("comment".equals(contentType))
			return getComment(contentId);
		// if we don't recognize the content type, just return null
		return null;
	}

	public static EventPublisher getEventPublisher() {
		return (EventPublisher) ContainerManager.getComponent("eventPublisher");
	}

	/**
	 * Returns the excerpt (or summary) of the page. If the page has an excerpt
	 * macro, the body of the first one is rendered; otherwise, or if extracting it
	 * fails, the excerpt Confluence creates for the page is returned.
	 *
	 * @param abstractPage a {@link com.atlassian.confluence.pages.AbstractPage}
	 * @return a {@link java.lang.String} object
	 */
	public static String getExcerpt(AbstractPage abstractPage) {
		try {
			// The first excerpt macro's body is rendered against this page. If parsing fails, the
			// error is logged and the automatic excerpt is used instead.
			if (MacroParser.hasMacro(abstractPage, "excerpt"))
				return render(MacroParser.firstMacro(abstractPage, "excerpt").getBodyText(), abstractPage);
		} catch (XhtmlException ex) {
			BravelixLog.logError("Failed to extract excerpt from " + abstractPage, ex);
		}
		// An absent excerpt becomes whatever getString makes of an empty Optional.
		Optional<String> excerpt = getContentEntityExcerpter().createExcerpt(abstractPage);
		return getString(excerpt);
	}

	/**
	 * Returns a list of space permissions which have been explicitly granted for the
	 * anonymous user in the given space.
	 *
	 * @param aSpace The space.
	 * @return String A list of permissions granted.
	 */
	public static List<String> getExplicitSpacePermissionsForAnonymousUsers(Space aSpace) {
		List<String> permissions = new ArrayList<String>();
		if (aSpace == null)
			return permissions;
		// A null user asks about anonymous access, so only permissions granted to anonymous users
		// are collected.
		for (String type : SpacePermission.GENERIC_SPACE_PERMISSIONS)
			if (hasSpacePermission(type, aSpace, null))
				permissions.add(type);
		return permissions;
	}

	/**
	 * Returns a list of space permissions which have been explicitly granted for
	 * this group in the given space. If this user belongs to other groups with
	 * permission(s), the generated list isn't the entire list of permissions this
	 * group will have - this is just what this particular group has explicitly
	 * granted.
	 *
	 * @param aSpace The space.
	 * @param aGroup The group.
	 * @return String A list of permissions granted.
	 */
	public static List<String> getExplicitSpacePermissionsForGroup(Space aSpace, Group aGroup) {
		List<String> permissions = new ArrayList<String>();
		if ((aGroup == null) || (aSpace == null))
			return permissions;
		// Only grants made to this group by name are checked. Permissions its members get through
		// other groups are not included.
		for (String type : SpacePermission.GENERIC_SPACE_PERMISSIONS)
			if (hasSpacePermissionForGroup(type, aSpace, aGroup.getName()))
				permissions.add(type);
		return permissions;
	}

	/**
	 * Returns a list of space permissions which have been explicitly granted for
	 * this user in the given space. If this user belongs to a group with the given
	 * permission(s), those group permission would not be returned. Useful when
	 * needing to separate out user-specific permissions from group permissions.
	 *
	 * @param aSpace The space.
	 * @param aUser  The user.
	 * @return String A list of permissions granted.
	 */
	public static List<String> getExplicitSpacePermissionsForUser(Space aSpace, ConfluenceUser aUser) {
		List<String> permissions = new ArrayList<String>();
		if ((aUser == null) || (aSpace == null))
			return permissions;
		// Each generic space permission is tested for this user, and the ones that pass are
		// collected in the order of GENERIC_SPACE_PERMISSIONS.
		for (String type : SpacePermission.GENERIC_SPACE_PERMISSIONS)
			if (hasSpacePermission(type, aSpace, aUser))
				permissions.add(type);
		return permissions;
	}

	/**
	 * Returns the content favorite'd by the current user that the user may view.
	 *
	 * @return a {@link java.util.List} of {@link com.atlassian.confluence.core.ContentEntityObject}
	 *         objects
	 */
	public static List<ContentEntityObject> getFavorites() {
		// Content carrying the personal favourite label is fetched from offset 0, then reduced to
		// the entities the current user may VIEW.
		List favorites = getLabelManager().getContentForLabel(0, -1, getPersonalFavoriteLabel()).getList();
		return getPermissionManager().getPermittedEntities(getConfluenceUser(), Permission.VIEW, favorites);
	}

	public static FileUploadManager getFileUploadManager() {
		return (FileUploadManager) ContainerManager.getComponent("fileUploadManager");
	}

	/**
	 * Returns an arbitrary member of the given group: a local member if there is
	 * one, otherwise an external member, or null if the group has no members.
	 *
	 * @param groupName group whose first arbitrary member you want to retrieve
	 * @return the first arbitrary user in the group
	 * @throws com.atlassian.user.EntityException
	 */
	public static ConfluenceUser getFirstMemberInGroup(String groupName) throws EntityException {
		Group group = getGroup(groupName);
		if (group == null)
			return null;
		Pager<String> members = getGroupManager().getLocalMemberNames(group);
		// External members are consulted only when the group has no local members.
		if (members.isEmpty())
			members = getGroupManager().getExternalMemberNames(group);
		Iterator<String> it = members.iterator();
		// The user is looked up by the member name. An empty group gives null.
		return it.hasNext() ? getConfluenceUser(it.next()) : null;
	}

	public static FormatConverter getFormatConverter() {
		return (FormatConverter) ContainerManager.getComponent("formatConverter");
	}

	public static FormatSettingsManager getFormatSettingsManager() {
		return (FormatSettingsManager) ContainerManager.getComponent("formatSettingsManager");
	}
}
