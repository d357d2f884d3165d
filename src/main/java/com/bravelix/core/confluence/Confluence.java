package com.bravelix.core.confluence;

import com.atlassian.bonnie.Handle;
import com.atlassian.cache.CacheManager;
import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.JsonString;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.ContentType;
import com.atlassian.confluence.api.model.content.JsonContentProperty;
import com.atlassian.confluence.api.model.content.Version;
import com.atlassian.confluence.api.model.content.id.ContentId;
import com.atlassian.confluence.api.service.content.ContentPropertyService;
import com.atlassian.confluence.api.service.content.ContentService;
import com.atlassian.confluence.cluster.ClusterManager;
import com.atlassian.confluence.content.ContentEntityExcerpter;
import com.atlassian.confluence.content.datasource.DataSourceFactory;
import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.content.render.xhtml.FormatConverter;
import com.atlassian.confluence.content.render.xhtml.HtmlElementIdCreator;
import com.atlassian.confluence.content.render.xhtml.Renderer;
import com.atlassian.confluence.content.render.xhtml.StorageFormatCleaner;
import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.content.render.xhtml.editor.EditorConverter;
import com.atlassian.confluence.content.render.xhtml.editor.macro.MacroParameterTypeParser;
import com.atlassian.confluence.content.render.xhtml.links.OutgoingLinksExtractor;
import com.atlassian.confluence.content.service.CommentService;
import com.atlassian.confluence.content.ui.ContentUiSupport;
import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.core.ConfluenceEntityObject;
import com.atlassian.confluence.core.ConfluenceSidManager;
import com.atlassian.confluence.core.ContentEntityManager;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.ContentPermissionManager;
import com.atlassian.confluence.core.ContentPropertyManager;
import com.atlassian.confluence.core.ContextPathHolder;
import com.atlassian.confluence.core.DateFormatter;
import com.atlassian.confluence.core.DefaultSaveContext;
import com.atlassian.confluence.core.FormatSettingsManager;
import com.atlassian.confluence.core.ListBuilder;
import com.atlassian.confluence.core.SaveContext;
import com.atlassian.confluence.core.TimeZone;
import com.atlassian.confluence.diff.Differ;
import com.atlassian.confluence.importexport.ImportExportManager;
import com.atlassian.confluence.labels.DisplayableLabel;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.LabelManager;
import com.atlassian.confluence.labels.LabelParser;
import com.atlassian.confluence.labels.Labelable;
import com.atlassian.confluence.labels.Namespace;
import com.atlassian.confluence.labels.ParsedLabelName;
import com.atlassian.confluence.labels.SpaceLabelManager;
import com.atlassian.confluence.labels.persistence.dao.LabelDao;
import com.atlassian.confluence.languages.LanguageManager;
import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.confluence.like.LikeManager;
import com.atlassian.confluence.links.LinkManager;
import com.atlassian.confluence.links.OutgoingLink;
import com.atlassian.confluence.links.linktypes.AbstractPageLink;
import com.atlassian.confluence.macro.browser.MacroBrowserManager;
import com.atlassian.confluence.mail.notification.Notification;
import com.atlassian.confluence.mail.notification.NotificationManager;
import com.atlassian.confluence.mail.notification.NotificationsSender;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.AddressablePage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.AttachmentManager;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.BlogPostsCalendar;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.Draft;
import com.atlassian.confluence.pages.DraftManager;
import com.atlassian.confluence.pages.FileUploadManager;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.pages.TrashManager;
import com.atlassian.confluence.pages.actions.beans.PageIncomingLinks;
import com.atlassian.confluence.pages.templates.PageTemplate;
import com.atlassian.confluence.pages.templates.PageTemplateManager;
import com.atlassian.confluence.plugin.descriptor.web.conditions.PeopleDirectoryEnabledCondition;
import com.atlassian.confluence.plugin.services.VelocityHelperService;
import com.atlassian.confluence.renderer.PageContext;
import com.atlassian.confluence.renderer.WikiRenderException;
import com.atlassian.confluence.search.ConfluenceIndexer;
import com.atlassian.confluence.search.IndexManager;
import com.atlassian.confluence.search.ReIndexOption;
import com.atlassian.confluence.search.service.ContentTypeEnum;
import com.atlassian.confluence.search.service.PredefinedSearchBuilder;
import com.atlassian.confluence.search.service.SearchQueryParameters;
import com.atlassian.confluence.search.summary.HitHighlighter;
import com.atlassian.confluence.search.summary.HitHighlighterFactory;
import com.atlassian.confluence.search.v2.ContentSearch;
import com.atlassian.confluence.search.v2.ISearch;
import com.atlassian.confluence.search.v2.InvalidSearchException;
import com.atlassian.confluence.search.v2.SearchManager;
import com.atlassian.confluence.search.v2.SearchQuery;
import com.atlassian.confluence.search.v2.SearchResult;
import com.atlassian.confluence.search.v2.SearchResults;
import com.atlassian.confluence.search.v2.query.BooleanQuery;
import com.atlassian.confluence.search.v2.query.ContentTypeQuery;
import com.atlassian.confluence.search.v2.query.InSpaceQuery;
import com.atlassian.confluence.search.v2.query.LabelQuery;
import com.atlassian.confluence.search.v2.sort.TitleSort;
import com.atlassian.confluence.security.ContentPermission;
import com.atlassian.confluence.security.ContentPermissionSet;
import com.atlassian.confluence.security.GateKeeper;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermission;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.security.access.ConfluenceAccessManager;
import com.atlassian.confluence.security.login.LoginManager;
import com.atlassian.confluence.setup.BootstrapManager;
import com.atlassian.confluence.setup.settings.DarkFeaturesManager;
import com.atlassian.confluence.setup.settings.Settings;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.setup.struts.ConfluenceVelocityManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceDescription;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.spaces.SpaceType;
import com.atlassian.confluence.spaces.SpacesQuery;
import com.atlassian.confluence.status.service.SystemInformationService;
import com.atlassian.confluence.themes.Theme;
import com.atlassian.confluence.themes.ThemeManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.PersonalInformation;
import com.atlassian.confluence.user.PersonalInformationManager;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.user.UserDetailsManager;
import com.atlassian.confluence.user.UserPreferences;
import com.atlassian.confluence.user.actions.ProfilePictureInfo;
import com.atlassian.confluence.user.history.UserHistoryHelper;
import com.atlassian.confluence.util.AttachmentNameComparator;
import com.atlassian.confluence.util.GeneralUtil;
import com.atlassian.confluence.util.HtmlUtil;
import com.atlassian.confluence.util.LabelUtil;
import com.atlassian.confluence.util.SpaceComparator;
import com.atlassian.confluence.util.UrlUtils;
import com.atlassian.confluence.util.UserChecker;
import com.atlassian.confluence.util.diffs.MergerManager;
import com.atlassian.confluence.util.i18n.I18NBean;
import com.atlassian.confluence.util.i18n.I18NBeanFactory;
import com.atlassian.confluence.web.context.StaticHttpContext;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.core.AtlassianCoreException;
import com.atlassian.core.filters.ServletContextThreadLocal;
import com.atlassian.core.task.MultiQueueTaskManager;
import com.atlassian.core.util.PropertyUtils;
import com.atlassian.crowd.exception.GroupNotFoundException;
import com.atlassian.crowd.exception.UserNotFoundException;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.json.jsonorg.JSONArray;
import com.atlassian.json.jsonorg.JSONObject;
import com.atlassian.mail.MailException;
import com.atlassian.mail.MailFactory;
import com.atlassian.mail.server.SMTPMailServer;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.web.WebInterfaceManager;
import com.atlassian.renderer.RenderContext;
import com.atlassian.renderer.links.GenericLinkParser;
import com.atlassian.renderer.links.LinkResolver;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.sal.api.timezone.TimeZoneManager;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.sal.api.usersettings.UserSettingsService;
import com.atlassian.security.random.DefaultSecureTokenGenerator;
import com.atlassian.seraph.auth.AuthenticatorException;
import com.atlassian.seraph.config.SecurityConfigFactory;
import com.atlassian.spring.container.ComponentNotFoundException;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.struts.xsrf.XsrfTokenGenerator;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.GroupManager;
import com.atlassian.user.User;
import com.atlassian.user.UserManager;
import com.atlassian.user.search.page.Pager;
import com.atlassian.user.search.query.EmailTermQuery;
import com.atlassian.user.search.query.FullNameTermQuery;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.bravelix.core.develop.ExternalDevelopmentMode;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.theme.ThemeResourceServlet;
import com.bravelix.core.util.BravelixBoolean;
import com.bravelix.core.util.BravelixDate;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixNumber;
import com.bravelix.core.util.BravelixSize2D;
import com.bravelix.core.util.BravelixString;
import com.bravelix.core.util.DocumentIdentifierPageTitleComparator;
import com.bravelix.core.util.SpaceLabelsCache;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.xml.stream.XMLStreamException;
import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.struts2.ActionContext;
import org.apache.struts2.ServletActionContext;
import org.apache.velocity.context.Context;

/**
 * Static access point to Confluence components and common lookups. Every component accessor
 * resolves its bean by name from ContainerManager at call time, so these methods work only once
 * the container is running, and the name must match the registered bean for the cast to succeed.
 *
 * Static access to Confluence services and content. Each getter looks its component up by bean
 * name through ContainerManager on every call and caches nothing, so a bean name must match the
 * registered component exactly.
 *
 * Lightly wraps Confluence services.
 *
 * Static helpers over Confluence components. Most getters look the component up by bean name in
 * the ContainerManager on every call, so they hold no state. The developer-mode property cache is
 * the exception.
 *
 * Static helpers over the Confluence managers. Methods without a user argument act for the current
 * user from getConfluenceUser(), where null means anonymous.
 */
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
		return attachmentDownloadPath(getAttachment(abstractPage, attachmentName));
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
		return linkText.substring(lastSlash + 1);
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

	public static Map<String, Object> contextAsMap(Context velocityContext) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key : velocityContext.getKeys()) {
			map.put(key, velocityContext.get(key));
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

	public static BlogPost createBlogPostWithWikiMarkup(Space aSpace, String pageTitle, String wikiMarkup, Date date)
			throws Exception {
		// One date serves as both creation and update date.
		return createBlogPostWithWikiMarkup(aSpace, pageTitle, wikiMarkup, date, date);
	}

	public static BlogPost createBlogPostWithWikiMarkup(
			Space aSpace, String pageTitle, String wikiMarkup, Date createDate, Date updateDate) throws Exception {
		return createBlogPostWithWikiMarkup(
				aSpace, pageTitle, wikiMarkup, BlogPost.toCalendar(createDate), BlogPost.toCalendar(updateDate));
	}

	public static String createDownloadableFile(String filename, String fileSuffix, String contents)
			throws IOException {
		// The file sits next to the temp directory, named after its canonical path plus the
		// suffix. Example: "report" and "csv" give that directory's path followed by ".csv".
		File downloadFile =
				new File(GeneralUtil.createTempDirectoryInConfluenceTemp(filename).getCanonicalPath() + "."
						+ fileSuffix);
		// If the FileWriter cannot be opened, writer stays null, so close() below throws and the
		// inner catch also clears downloadFile.
		Writer writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(downloadFile));
			writer.write(contents);
		} catch (Exception ex) {
			System.out.println("Couldn't generate the download file for: " + filename + "." + fileSuffix);
			ex.printStackTrace();
			downloadFile = null;
		} finally {
			try {
				writer.close();
			} catch (Exception ex) {
				System.out.println("Couldn't cleanup after failing to generate the download file for: " + filename
						+ "." + fileSuffix);
				ex.printStackTrace();
				downloadFile = null;
			}
		}

		// Callers get null when either writing or closing failed.
		if (downloadFile == null) {
			return null;
		}
		// The prepared path is both the return value and the gatekeeper key, so it must be
		// computed before the key is added.
		String path = getImportExportManager().prepareDownloadPath(downloadFile.getCanonicalPath());
		// Download access is keyed to the current user under the user permission predicate.
		getGateKeeper().addKey(path, getConfluenceUser(), userPermissionPredicate());
		return path;
	}

	public static Group createGroup(String groupName) {
		try {
			// Returns null on failure, so ensureGroupExists cannot tell whether creation
			// succeeded.
			return getGroupManager().createGroup(groupName);
		} catch (EntityException ex) {
			BravelixLog.logError("Unable to create new group: " + groupName, ex);
		}
		return null;
	}

	public static Page createPage(Space aSpace, String pageTitle, String xhtmlContent, boolean notify, Page parentPage)
			throws Exception {
		return createPage(aSpace, pageTitle, xhtmlContent, notify, parentPage, null, null);
	}

	public static Page createPage(
			Space aSpace, String pageTitle, String xhtmlContent, boolean notify, Page parentPage, Calendar createDate)
			throws Exception {
		return createPage(aSpace, pageTitle, xhtmlContent, notify, parentPage, createDate, createDate);
	}

	public static Page createPage(
			Space aSpace,
			String pageTitle,
			String xhtmlContent,
			boolean notify,
			Page parentPage,
			Calendar createDate,
			Calendar updateDate)
			throws Exception {
		return createPage(aSpace, pageTitle, xhtmlContent, notify, parentPage, createDate, updateDate, null);
	}

	public static Page createPage(
			Space aSpace,
			String pageTitle,
			String xhtmlContent,
			boolean notify,
			Page parentPage,
			Calendar createDate,
			Calendar updateDate,
			Integer position)
			throws Exception {
		// Titles must be unique within the space, and a duplicate throws before anything is built.
		Page page = getPage(aSpace.getKey(), pageTitle);
		if (page != null) {
			throw new Exception("Cannot create page because title already exists: " + pageTitle);
		}

		page = new Page();
		page.setSpace(aSpace);
		page.setTitle(pageTitle);
		page.setBodyAsString(xhtmlContent);
		if (position != null) {
			page.setPosition(position);
		}
		// A null date defaults to the current time; the same applies to the update date.
		page.setCreationDate(createDate == null ? page.getCurrentDate() : createDate.getTime());
		page.setCreator(getConfluenceUser());
		page.setLastModificationDate(updateDate == null ? page.getCurrentDate() : updateDate.getTime());
		page.setLastModifier(getConfluenceUser());
		SaveContext saveContext = new DefaultSaveContext(false, false, false);
		// The parent is saved with the new child attached before the page itself is saved.
		if (parentPage != null) {
			parentPage.addChild(page);
			getPageManager().saveContentEntity(parentPage, saveContext);
		}
		getPageManager().saveContentEntity(page, saveContext);
		Confluence.flushIndexQueue();
		return page;
	}

	public static Page createPageWithWikiMarkup(
			Space aSpace, String pageTitle, String wikiMarkup, boolean notify, Page parentPage) throws Exception {
		return createPageWithWikiMarkup(aSpace, pageTitle, wikiMarkup, notify, parentPage, null, null);
	}

	public static Page createPageWithWikiMarkup(
			Space aSpace, String pageTitle, String wikiMarkup, boolean notify, Page parentPage, Calendar createDate)
			throws Exception {
		return createPageWithWikiMarkup(aSpace, pageTitle, wikiMarkup, notify, parentPage, createDate, createDate);
	}

	public static Page createPageWithWikiMarkup(
			Space aSpace,
			String pageTitle,
			String wikiMarkup,
			boolean notify,
			Page parentPage,
			Calendar createDate,
			Calendar updateDate)
			throws Exception {
		return createPage(
				aSpace,
				pageTitle,
				migrateWikiMarkupToStorage(wikiMarkup, aSpace),
				notify,
				parentPage,
				createDate,
				updateDate);
	}

	public static Space createPrivateSpace(String aKey, String aTitle, String aDescription) throws Exception {
		return createSpace(aKey, aTitle, aDescription, true);
	}

	public static Space createSpace(String aKey, String aTitle, String aDescription, boolean isPrivate)
			throws Exception {
		// Checks run in order: key format, non-blank title, then key not already taken. Each
		// failure throws.
		if (!isValidSpaceKey(aKey)) {
			throw new Exception("Unable to create a space from the invalid key: " + aKey);
		}
		if (!BravelixString.isSet(aTitle)) {
			throw new Exception("Unable to create a space with a blank title. Key: " + aKey);
		}
		Space space = getSpace(aKey);
		if (space != null) {
			throw new Exception("Unable to create a space because the key already exists: " + aKey);
		}

		// The current user becomes the creator in both branches.
		space =
				isPrivate
						? getSpaceManager().createPrivateSpace(aKey, aTitle, aDescription, Confluence.getConfluenceUser())
						: getSpaceManager().createSpace(aKey, aTitle, aDescription, Confluence.getConfluenceUser());
		return space;
	}

	public static List<? extends Labelable> currentContentByLabel(String labelString) {
		return currentContentByLabel(labelString, getConfluenceUser());
	}

	public static List<? extends Labelable> currentContentByLabel(String labelString, ConfluenceUser aUser) {
		ParsedLabelName labelName = parseLabel(labelString);
		Label label = getLabelManager().getLabel(labelName);
		if (label == null) {
			// Unknown labels give an immutable empty list, so callers must not add to it.
			return Collections.EMPTY_LIST;
		}
		List<? extends Labelable> results = getLabelManager().getContentForLabel(0, -1, label).getList();
		// Results are limited to what aUser may view.
		return filterForUser(results, aUser);
	}

	public static void deleteLabel(Label aLabel) {
		getLabelManager().deleteLabel(aLabel);
	}

	public static String diffPageContents(ContentEntityObject left, ContentEntityObject right) {
		return getHtmlDiffer().diff(left, right);
	}

	public static void encodeMap(Map map) {
		for (Object key : map.keySet()) {
			Object value = map.get(key);
			if (value instanceof String) {
				// Replacing the value of an existing key is not a structural change, so iterating
				// keySet while calling put does not throw. The map is changed in place, and only
				// String values are encoded.
				map.put(key, webSafe((String) value));
			}
		}
	}

	public static void ensureGroupExists(String groupName) {
		if (getGroup(groupName) == null) {
			createGroup(groupName);
		}
	}

	public static void ensurePageParent(Page aPage, Page aParentPage) {
		// This compares by reference, so a separately loaded instance of the same parent still
		// triggers a move.
		if (aPage.getParent() != aParentPage) {
			getPageManager().movePageAsChild(aPage, aParentPage);
		}
	}

	/**
	 * @deprecated the save parameter is not used
	 */
	@Deprecated
	public static void ensurePageParent(Page aPage, Page aParentPage, boolean save) {
		ensurePageParent(aPage, aParentPage);
	}

	public static boolean equals(ConfluenceUser user1, ConfluenceUser user2) {
		// Two nulls compare as unequal. Non-null users match on key alone.
		return user1 != null && user2 != null && user1.getKey().equals(user2.getKey());
	}

	public static Set<OutgoingLink> extractLinks(ContentEntityObject ceo) {
		return getOutgoingLinksExtractor().extract(ceo);
	}

	public static List<? extends Labelable> favoriteContent() {
		return favoriteContent(getConfluenceUser());
	}

	public static List<? extends Labelable> favoriteContent(ConfluenceUser aUser) {
		// The label name keeps this spelling and must match it exactly.
		return currentContentByLabel("my:favourite", aUser);
	}

	public static List<Space> favoriteSpaces() {
		return favoriteSpaces(getConfluenceUser());
	}

	public static List<Space> favoriteSpaces(User aUser) {
		// The anonymous check and the permission filter both apply to the current user. aUser only
		// chooses whose favourite spaces are read.
		if (isAnonymousUser()) {
			return new ArrayList<>();
		}
		List<Space> spaces = getLabelManager().getFavouriteSpaces(aUser.getName());
		Collections.sort(spaces, new SpaceComparator());
		return filterSpacesForUser(spaces);
	}

	public static List<AbstractPage> filterByLabels(List<AbstractPage> abstractPages, List<String> labels) {
		return filterByLabels(abstractPages, labels, false);
	}

	public static List<AbstractPage> filterByLabels(
			List<AbstractPage> abstractPages, List<String> labels, boolean allLabels) {
		// With no labels the input list itself is returned, not a copy.
		if (labels == null || labels.isEmpty()) {
			return abstractPages;
		}

		List<AbstractPage> results = new ArrayList<>();
		for (AbstractPage abstractPage : abstractPages) {
			List<Label> pageLabels = abstractPage.getLabels();
			// With allLabels true a page is kept only if every one of its labels is in the list;
			// with false, one match is enough. Example: list [a, b], page labels [a, c]: kept for
			// "any", dropped for "all" because c is missing. A page with no labels is kept for
			// "all" and dropped for "any".
			boolean include = allLabels; // all labels must be in list;
			for (Label pageLabel : pageLabels) {
				if (labels.contains(pageLabel.getName())) {
					if (!allLabels) {
						include = true; // one label must be in list
						break;
					}
				} else {
					if (allLabels) {
						include = false; // one label must not be in list
						break;
					}
				}
			}
			if (include) {
				results.add(abstractPage);
			}
		}
		return results;
	}

	public static List<? extends Labelable> filterForUser(List<? extends Labelable> contents) {
		return filterForUser(contents, getConfluenceUser());
	}

	public static List<? extends Labelable> filterForUser(List<? extends Labelable> contents, ConfluenceUser aUser) {
		return getPermissionManager().getPermittedEntities(aUser, Permission.VIEW, contents);
	}

	public static List<Space> filterSpacesForUser(List<Space> spaces) {
		return filterSpacesForUser(spaces, getConfluenceUser());
	}

	public static List<Space> filterSpacesForUser(List<Space> spaces, ConfluenceUser aUser) {
		return getPermissionManager().getPermittedEntities(aUser, Permission.VIEW, spaces);
	}

	public static ConfluenceUser findAnyConfluenceAdministrator() {
		// Only group grants of the global admin permission are walked. Users granted it directly
		// are never returned. Returns the first confirmed member, or null.
		for (SpacePermission permission : getSpacePermissionManager().getGlobalPermissions("ADMINISTRATECONFLUENCE")) {
			if (permission.isGroupPermission()) {
				Group group = getGroup(permission.getGroup());
				for (ConfluenceUser user : getUserAccessor().getMembers(group)) {
					if (isConfluenceAdministrator(user)) {
						return user;
					}
				}
			}
		}
		return null;
	}

	public static Page findAnyPage() {
		try {
			// Empty query over pages, first 25 hits only. Each hit is resolved by space key and
			// display title, so hits that don't resolve are skipped. Returns null if none resolve.
			SearchQueryParameters params = new SearchQueryParameters("");
			params.setContentTypes(EnumSet.of(ContentTypeEnum.PAGE));
			ISearch search = getPredefinedSearchBuilder().buildSiteSearch(params, 0, 25);
			List<SearchResult> results = getSearchManager().search(search).getAll();
			for (SearchResult result : results) {
				Page page = getPage(result.getSpaceKey(), result.getDisplayTitle());
				if (page != null) {
					return page;
				}
			}
			return null;
		} catch (InvalidSearchException ex) {
			// The checked search exception becomes unchecked, so callers see no declared
			// exception.
			throw new IllegalStateException("Unable to perform search for a random page.", ex);
		}
	}

	public static SearchResults findAttachmentsByLabel(String spaceKey, List<String> labels, int maxResults) {
		try {
			BravelixList<String> labelQueries = new BravelixList<>();
			for (String label : labels) {
				// Labels are inserted unescaped and joined with OR, so any one label matches.
				// Example: [a, b] gives "labelText:a OR labelText:b".
				labelQueries.add("labelText:" + label);
			}
			SearchQueryParameters params = new SearchQueryParameters(labelQueries.join(" OR "));
			params.setContentTypes(EnumSet.of(ContentTypeEnum.ATTACHMENT));
			// Only image attachments are returned.
			params.setAttachmentTypes(EnumSet.of(Attachment.Type.IMAGE));
			params.setSpaceKey(spaceKey);
			ISearch search = getPredefinedSearchBuilder().buildSiteSearch(params, 0, maxResults);
			return getSearchManager().search(search);
		} catch (InvalidSearchException ex) {
			throw new IllegalStateException("Unable to perform search for attachments.", ex);
		}
	}

	public static List<BlogPost> findBlogPostsInPeriod(String spaceKey, Calendar date, int period) {
		return getPageManager().getBlogPosts(spaceKey, date, period);
	}

	public static Label findLabel(String labelString) {
		return getLabelManager().getLabel(labelString);
	}

	public static Label findLabel(String aLabel, ContentEntityObject ceo) {
		if (ceo == null) {
			return null;
		}
		for (Label label : ceo.getLabels()) {
			if (label.getName().equals(aLabel)) {
				return label;
			}
		}
		return null;
	}

	public static BlogPost findLatestBlogPost(String spaceKey) {
		List<BlogPost> posts = getPageManager().getRecentlyAddedBlogPosts(1, spaceKey);
		// Null when the space has no blog posts.
		return posts.isEmpty() ? null : posts.get(0);
	}

	public static BlogPost findNextBlogPost(AbstractPage blogPost) {
		try {
			// Navigation starts from the latest version. A non-blog gives null, and any failure is
			// logged and also gives null.
			return isBlog(blogPost) ? getPageManager().findNextBlogPost((BlogPost) blogPost.getLatestVersion()) : null;
		} catch (Exception ex) {
			BravelixLog.logError(
					"Internal Confluence error when retrieving blogpost. Possibly data corruption causing ZEN-381.",
					ex);
		}
		return null;
	}

	public static BlogPost findNextBlogPost(String spaceKey, Date aDate) {
		return getPageManager().findNextBlogPost(spaceKey, aDate);
	}

	public static SearchResults findPagesByLabel(String spaceKey, List<String> labels, int maxResults) {
		try {
			BravelixList<String> labelQueryList = new BravelixList<>();
			for (String label : labels) {
				labelQueryList.add("labelText:" + label);
			}
			SearchQueryParameters params = new SearchQueryParameters(labelQueryList.join(" OR "));
			params.setContentTypes(EnumSet.of(ContentTypeEnum.PAGE));
			// null for no space specified
			if (BravelixString.isSet(spaceKey)) {
				params.setSpaceKey(spaceKey);
			}
			ISearch search = getPredefinedSearchBuilder().buildSiteSearch(params, 0, maxResults);
			return getSearchManager().search(search);
		} catch (InvalidSearchException ex) {
			throw new IllegalStateException("Unable to perform search for pages by label.", ex);
		}
	}

	public static SearchResults findPagesUsingMacro(String aMacroKey, Set<String> spaceKeys) {
		try {
			SearchQueryParameters params =
					new SearchQueryParameters("macroName: " + BravelixString.trimToString(aMacroKey) + "*");
			params.setContentTypes(EnumSet.of(ContentTypeEnum.PAGE, ContentTypeEnum.BLOG));
			// null for no spaces specified
			if (spaceKeys != null) {
				params.setSpaceKeys(spaceKeys);
			}
			ISearch search = getPredefinedSearchBuilder().buildSiteSearch(params, 0, 25);
			return getSearchManager().search(search);
		} catch (InvalidSearchException ex) {
			// Unlike the other searches here, an invalid search is logged and null is returned
			// instead of throwing.
			BravelixLog.logError("Failed to search for macro: " + aMacroKey, ex);
		}
		return null;
	}

	public static SearchResults findPagesUsingMacro(String aMacroKey) {
		return findPagesUsingMacro(aMacroKey, null);
	}

	public static BlogPost findPreviousBlogPost(AbstractPage blogPost) {
		try {
			return isBlog(blogPost)
					? getPageManager().findPreviousBlogPost((BlogPost) blogPost.getLatestVersion())
					: null;
		} catch (Exception ex) {
			BravelixLog.logError(
					"Internal Confluence error when retrieving blogpost. Possibly data corruption causing ZEN-381.",
					ex);
		}
		return null;
	}

	public static BlogPost findPreviousBlogPost(String spaceKey, Date aDate) {
		return getPageManager().findPreviousBlogPost(spaceKey, aDate);
	}

	public static List<User> findUserByEmailAddress(String email) {
		try {
			return getUserAccessor().findUsersAsList(new EmailTermQuery(email));
		} catch (EntityException ex) {
			BravelixLog.logError("Failed to lookup user by email address: " + email, ex);
		}
		// A failed lookup returns an empty list, the same as finding no match.
		return new ArrayList<>();
	}

	public static List<User> findUserByFullName(String fullName) {
		try {
			return getUserAccessor().findUsersAsList(new FullNameTermQuery(fullName));
		} catch (EntityException ex) {
			BravelixLog.logError("Failed to lookup user by full name: " + fullName, ex);
		}
		return new ArrayList<>();
	}

	public static void flushIndexQueue() {
		flushIndexQueue(false);
	}

	public static void flushIndexQueue(boolean waitForReindex) {}

	public static String generateToken() {
		return DefaultSecureTokenGenerator.getInstance().generateToken();
	}

	public static List<AbstractPage> getAllAbstractPages(Space aSpace) {
		List<AbstractPage> abstractPages = new ArrayList<>();
		// Pages come first, then blog posts.
		abstractPages.addAll(getAllPages(aSpace));
		abstractPages.addAll(getAllBlogPosts(aSpace));
		return abstractPages;
	}

	public static List<BlogPost> getAllBlogPosts(Space aSpace) {
		return getPageManager().getBlogPosts(aSpace, true);
	}

	public static List<Page> getAllPages(Space aSpace) {
		return getPageManager().getPages(aSpace, true);
	}

	@Deprecated
	public static List<Space> getAllSpaces() {
		return getSpaceManager().getAllSpaces();
	}

	public static List<Page> getAncestors(String pageIdAsString) {
		return getAncestors(getPageOrBlogPost(pageIdAsString));
	}

	public static List<Page> getAncestors(AbstractPage abstractPage) {
		// Blog posts and null give an immutable empty list. Page ancestors are copied into a new
		// list.
		return isPage(abstractPage) ? new BravelixList<>(((Page) abstractPage).getAncestors()) : Collections.EMPTY_LIST;
	}

	public static Attachment getAttachment(long pageId, String filename) {
		return getAttachment(getPageOrBlogPost(pageId), filename);
	}

	public static Attachment getAttachment(AbstractPage abstractPage, String filename) {
		// A missing page or blank filename gives null without querying.
		if (abstractPage == null || !BravelixString.isSet(filename)) {
			return null;
		}
		return abstractPage.getAttachmentNamed(filename);
	}

	public static Attachment getAttachment(String attachmentIdString) {
		return getAttachment(BravelixNumber.longValue(attachmentIdString));
	}

	public static Attachment getAttachment(long attachmentId) {
		return getAttachmentManager().getAttachment(attachmentId);
	}

	public static InputStream getAttachmentData(Attachment attachment) {
		return getAttachmentManager().getAttachmentData(attachment);
	}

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
		return getString(getContentEntityExcerpter().getBodyAsStringWithoutMarkup(ceo));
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
		return getEditPermissionsGroups(abstractPage).toJSON().toString();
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
		return getEditPermissionsUsers(abstractPage).toJSON().toString();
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
		BravelixList<String> bits = BravelixString.split(handleString, "-");
		String type = bits.first();
		String id = bits.last();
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
		return getString(getContentEntityExcerpter().createExcerpt(abstractPage));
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
		// Each generic space permission granted to this user directly is collected in the order of
		// GENERIC_SPACE_PERMISSIONS.
		for (String type : SpacePermission.GENERIC_SPACE_PERMISSIONS)
			if (hasSpacePermissionAsUser(type, aSpace, aUser))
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
		return getContentPropertyManager().getTextProperty(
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

		Page page = getPage(aSpace, pageTitle);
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
		// The base URL or the context path on its own, with or without a trailing slash, is the site
		// home; it is checked before the base URL is stripped.
		String path = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		if (getBaseUrl().equals(url) || getBaseUrl().equals(url + "/") || getBaseUrl().equals(path)
				|| getContextPath().equals(path)) {
			return getSiteHomePage();
		}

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
		// The fragment is dropped before tokenising so that "#section" cannot change the token
		// counts below.
		url = BravelixString.split(url, "#").first();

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

	/**
	 * Get Page object using the format "space:Title" (i.e., "~username:Title" for
	 * personal space pages). Supports the same format as link macros (e.g.,
	 * "SPACEKEY:Page Title").
	 */
	public static Page getPageFromSpaceKeyAndTitle(String spaceKeyAndTitle) {
		// Null or empty input returns null before parsing.
		if (!BravelixString.isSet(spaceKeyAndTitle)) {
			return null;
		}

		// The input uses the link-macro syntax. Input without a space key gives null, and a key
		// without a title resolves to that space's home page.
		GenericLinkParser link = parseLink(spaceKeyAndTitle);
		String spaceKey = link.getSpaceKey();
		if (spaceKey == null) {
			return null;
		}

		String title = link.getDestinationTitle();
		if (title == null) {
			return getSpaceHomePage(spaceKey);
		}

		return getPage(spaceKey, title);
	}

	public static String getPageId(SearchResult searchResult) {
		if ("page".equals(searchResult.getType()) || "blogpost".equals(searchResult.getType())) {
			return getContentId(searchResult.getHandle());
		}
		return null;
	}

	public static String getPageLinkHTML(AbstractPage abstractPage) {
		StringBuilder builder = new StringBuilder();
		builder.append("<a href='");
		builder.append(getPageURL(abstractPage));
		builder.append("'>");
		// The title is HTML-encoded so that markup characters in a page title show as text inside
		// the anchor.
		builder.append(HtmlUtil.htmlEncode(abstractPage.getTitle()));
		builder.append("</a>");
		return builder.toString();
	}

	public static PageManager getPageManager() {
		// Each call looks the bean up by name, so the name must match the registered component.
		return (PageManager) ContainerManager.getComponent("pageManager");
	}

	/**
	 * Takes a page ID and returns the corresponding AbstractPage object.
	 * This method is capable of retrieving both Page and BlogPost objects by ID.
	 * 
	 * @param pageId The numeric ID of the page or blog post to retrieve
	 * @return The AbstractPage object corresponding to the given ID, or null if not found
	 */
	public static AbstractPage getPageOrBlogPost(long pageId) {
		// The cast assumes the ID belongs to a page or blog post; a null lookup result casts to
		// null.
		return (AbstractPage) getPageManager().getById(pageId);
	}

	public static AbstractPage getPageOrBlogPost(String pageIdAsString) {
		try {
			// Null, empty or non-numeric IDs return null instead of throwing.
			return getPageOrBlogPost(Long.parseLong(pageIdAsString));
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	public static AbstractPage getPageOrBlogPost(SearchResult searchResult) {
		// For anything but a page or blog post the ID is null. Long.parseLong then throws
		// NumberFormatException, which the String overload turns into null, so non-page results
		// yield null rather than an exception.
		return getPageOrBlogPost(getPageId(searchResult));
	}

	public static PageTemplateManager getPageTemplateManager() {
		return (PageTemplateManager) ContainerManager.getComponent("pageTemplateManager");
	}

	/**
	 * Get the URL for a page.
	 * 
	 * @param abstractPage the page
	 * @return the URL for the page
	 */
	public static String getPageURL(AbstractPage abstractPage) {
		return getPageURL(abstractPage, true);
	}

	/**
	 * Get the URL for a page.
	 * If includeContextPath is true, the URL will start with Confluence.getContextPath().
	 * If false, start with "/".
	 * 
	 * @param abstractPage the page
	 * @param includeContextPath whether to include the context path
	 * @return the URL for the page
	 */
	public static String getPageURL(AbstractPage abstractPage, boolean includeContextPath) {
		if (abstractPage == null) {
			return null;
		}
		// When includeContextPath is false, the result is the bare URL path, which starts with
		// "/".
		return (includeContextPath ? getContextPath() : "") + AddressablePage.of(abstractPage).getUrlPath();
	}

	/**
	 * Get the URL for a page.
	 * This starts with Confluence.getContextPath().
	 * 
	 * @param pageId the ID of the page
	 * @return the URL for the page
	 */
	public static String getPageURL(long pageId) {
		return getPageURL(pageId, true);
	}

	/**
	 * Get the URL for a page.
	 * If includeContextPath is true, the URL will start with Confluence.getContextPath().
	 * If false, start with "/".
	 * 
	 * @param pageId the ID of the page
	 * @param includeContextPath whether to include the context path
	 * @return the URL for the page
	 */
	public static String getPageURL(long pageId, boolean includeContextPath) {
		return getPageURL(getPageOrBlogPost(pageId), includeContextPath);
	}

	/**
	 * Get the URL for a page.
	 * This starts with Confluence.getContextPath().
	 * 
	 * @param pageIdAsString the ID of the page as a String
	 * @return the URL for the page
	 */
	public static String getPageURL(String pageIdAsString) {
		return getPageURL(pageIdAsString, true);
	}

	/**
	 * Get the URL for a page.
	 * If includeContextPath is true, the URL will start with Confluence.getContextPath().
	 * If false, start with "/".
	 * 
	 * @param pageIdAsString the ID of the page as a String
	 * @param includeContextPath whether to include the context path
	 * @return the URL for the page
	 */
	public static String getPageURL(String pageIdAsString, boolean includeContextPath) {
		return getPageURL(getPageOrBlogPost(pageIdAsString), includeContextPath);
	}

	/**
	 * Get a page's URL with parameters appended to the end.
	 * 
	 * @param abstractPage the page
	 * @param paramString the parameters to append
	 * @param includeContextPath whether to include the context path
	 * @return the URL for the page
	 */
	public static String getPageURLWithParameters(AbstractPage abstractPage, String paramString, boolean includeContextPath) {
		if (abstractPage == null) {
			return null;
		}
		String url = getPageURL(abstractPage, includeContextPath);
		// The separator is chosen from the existing URL, and paramString is appended verbatim
		// without encoding. Pass it without a leading "?" or "&". For example,
		// "/display/KEY/Title" with "a=1&b=2" becomes "/display/KEY/Title?a=1&b=2".
		return UrlUtils.appendAmpersandOrQuestionMark(url) + paramString;
	}

	/**
	 * Get a page's URL with parameters appended to the end.
	 * 
	 * @param abstractPage the page
	 * @param paramString the parameters to append
	 * @return the URL for the page
	 */
	public static String getPageURLWithParameters(AbstractPage abstractPage, String paramString) {
		return getPageURLWithParameters(abstractPage, paramString, true);
	}

	/**
	 * Get a page's URL with parameters appended to the end.
	 * 
	 * @param pageId the ID of the page
	 * @param paramString the parameters to append
	 * @return the URL for the page
	 */
	public static String getPageURLWithParameters(long pageId, String paramString) {
		return getPageURLWithParameters(getPageOrBlogPost(pageId), paramString);
	}

	/**
	 * Get a version of a page given the version number.
	 * 
	 * @param ceo The content to find the version for
	 * @param version The version number to find
	 * @return the page as a historic version
	 */
	public static ContentEntityObject getPageVersion(ContentEntityObject ceo, int version) {
		// A null content object gives null without calling the page manager.
		return (ceo == null) ? null : getPageManager().getOtherVersion(ceo, version);
	}

	/**
	 * Get page view permissions.
	 * 
	 * @param abstractPage the page
	 * @return the content permission set
	 */
	public static ContentPermissionSet getPageViewRestrictions(AbstractPage abstractPage) {
		// "View" selects the view restrictions; edit restrictions are not included.
		return (abstractPage == null) ? null : abstractPage.getContentPermissionSet("View");
	}

	/**
	 * Get the page view settings manager.
	 * 
	 * @return the settings manager
	 */
	public static SettingsManager getPageViewSettingsManager() {
		// Resolves the same "settingsManager" bean as getSettingsManager.
		return (SettingsManager) ContainerManager.getComponent("settingsManager");
	}

	/**
	 * Get a page's parent page.
	 * 
	 * @param aPage the page
	 * @return the parent page
	 */
	public static Page getParent(Page aPage) {
		return (aPage == null) ? null : aPage.getParent();
	}

	/**
	 * Get the permission manager.
	 * 
	 * @return the permission manager
	 */
	public static PermissionManager getPermissionManager() {
		return (PermissionManager) ContainerManager.getComponent("permissionManager");
	}

	/**
	 * Gets the children of a page that should be displayed to the current
	 * user. For example, this will exclude permission protected pages.
	 * 
	 * @param aPage
	 * 		the page that we want to get visible children of
	 * @return 
	 * 		A list of visible children, sorted by title
	 */
	public static List<Page> getPermittedChildren(Page aPage) {
		// The parent's own View permission is checked first, so children of a page the user cannot
		// see are never listed. The empty list returned here cannot be modified, while the normal
		// result is sorted in place.
		if (!getPermissionManager().hasPermission(getConfluenceUser(), Permission.VIEW, aPage)) {
			return Collections.emptyList();
		}
		List<Page> result = getContentPermissionManager().getPermittedChildren(aPage, getConfluenceUser());
		Collections.sort(result, new DocumentIdentifierPageTitleComparator());
		return result;
	}

	/**
	 * Get permitted top-level pages in a space.
	 * 
	 * @param aSpace the space
	 * @return the list of permitted pages
	 */
	public static List<Page> getPermittedChildren(Space aSpace) {
		// The space-level View check comes first. Top-level pages are then filtered one by one
		// against their page-level View restrictions.
		if (!getPermissionManager().hasPermission(getConfluenceUser(), Permission.VIEW, aSpace)) {
			return Collections.emptyList();
		}
		List<Page> topPages = getPageManager().getTopLevelPages(aSpace);
		ArrayList<Page> result = new ArrayList<>(topPages.size());
		ContentPermissionManager permissionManager = getContentPermissionManager();
		for (Page page : topPages) {
			if (permissionManager.hasContentLevelPermission(getConfluenceUser(), "View", page)) {
				result.add(page);
			}
		}
		return result;
	}

	/**
	 * Gets all spaces in the spaceCategories list, optionally only those
	 * permitted for the current user
	 * 
	 * @param includeLabelNames 
	 * 		Determines which spaces will appear in the result. A space will be added 
	 * 		to the result only if it has at least one of the specified labels.
	 * 		If includeLabelNames is null, the result will not be null; it will be empty.
	 * @param excludeLabelNames 
	 * 		Determines which spaces will be removed from the result. A space
	 * 		will be removed if it has at least one of the specified labels.
	 * @param permittedForCurrentUser
	 * 		Determines which spaces will appear in the result. A space will be added 
	 * 		to the result only if it is accessible by the current user.
	 * @return a BravelixList of spaces in the specified categories
	 */
	public static BravelixList<Space> getPermittedSpacesInCategories(List<String> includeLabelNames, List<String> excludeLabelNames, boolean permittedForCurrentUser) {

		// A null include list gives an empty, non-null result, and this is also what ends the
		// recursive exclusion call below.
		if (includeLabelNames == null) {
			return new BravelixList<Space>();
		}
		
		// get the Label objects from the label names
		List<Label> includeLabels = getSpaceLabels(includeLabelNames);

		// find spaces which match one of the labels
		SpacesQuery.Builder query = SpacesQuery.newQuery().withLabels(includeLabels);
		if (permittedForCurrentUser) {
			query = query.forUser(getConfluenceUser());
		}
		
		BravelixList<Space> spaces = new BravelixList<Space>(getSpaceManager().getAllSpaces(query.build()));

		// remove all excludeSpaces from spaces
		spaces.removeAll(getPermittedSpacesInCategories(excludeLabelNames, null, permittedForCurrentUser));

		return spaces;

	}

	/**
	 * Gets all spaces in the spaceCategories list that have the specified label.
	 * 
	 * @param labelName
	 * 		Determines which spaces will appear in the result. A space will be added 
	 * 		to the result only if it has the specified label.
	 * @param permittedForCurrentUser
	 * 		Determines which spaces will appear in the result. A space will be added 
	 * 		to the result only if it is accessible by the current user.
	 * @return the list of spaces
	 */
	public static BravelixList<Space> getPermittedSpacesInCategory(String labelName, boolean permittedForCurrentUser) {
		// A single-element list; a null labelName is passed through unchanged.
		List<String> labelNames = new ArrayList<String>(1);
		labelNames.add(labelName);
		return getPermittedSpacesInCategories(labelNames, null, permittedForCurrentUser);
	}

	/**
	 * Get personal favorite label.
	 * 
	 * @return the label
	 */
	public static Label getPersonalFavoriteLabel() {
		// The favourite label is bound to the current user in the personal namespace, so each user
		// has their own favourites label.
		return new Label("favourite", Namespace.PERSONAL, getConfluenceUser());
	}

	/**
	 * Gets the personal information for the current user
	 * 
	 * @return the personal information
	 */
	public static PersonalInformation getPersonalInformation() {
		return getPersonalInformation(getConfluenceUser());
	}

	/**
	 * Gets the personal information for the given user.
	 * 
	 * @param aUser the user
	 * @return the personal information
	 */
	public static PersonalInformation getPersonalInformation(User aUser) {
		// This can create a PersonalInformation record for the user as a side effect of a read.
		return getPersonalInformationManager().getOrCreatePersonalInformation(aUser);
	}

	/**
	 * Gets boolean property for a key in personal information for the current user.
	 * 
	 * @param aKey the key
	 * @return the boolean property
	 */
	public static boolean getPersonalInformationBooleanProperty(String aKey) {
		return getPersonalInformationBooleanProperty(getConfluenceUser(), aKey);
	}

	/**
	 * Gets boolean property for a key in personal information for the
	 * given user.
	 * 
	 * @param aUser the user
	 * @param aKey the key
	 * @return the boolean property
	 */
	public static boolean getPersonalInformationBooleanProperty(User aUser, String aKey) {
		// A null user short-circuits to false, so no PersonalInformation is looked up or created.
		return aUser != null && BravelixBoolean.booleanValue(
			getContentPropertyManager().getStringProperty(getPersonalInformation(aUser), aKey));
	}

	/**
	 * Gets personal information manager.
	 * 
	 * @return the personal information manager
	 */
	public static PersonalInformationManager getPersonalInformationManager() {
		return (PersonalInformationManager) ContainerManager.getComponent("personalInformationManager");
	}

	/**
	 * Gets raw text property for a key in personal information for the current user.
	 * 
	 * @param aKey the key
	 * @return the raw text property
	 */
	public static String getPersonalInformationTextProperty(String aKey) {
		return getPersonalInformationTextProperty(getConfluenceUser(), aKey);
	}

	/**
	 * Gets raw text property for a key in personal information for the
	 * given user.
	 * 
	 * @param aUser the user
	 * @param aKey the key
	 * @return the raw text property
	 */
	public static String getPersonalInformationTextProperty(User aUser, String aKey) {
		// A null user gives null without creating PersonalInformation.
		return (aUser == null) ? null : getContentPropertyManager().getTextProperty(getPersonalInformation(aUser), aKey);
	}

	/**
	 * Get personal space for a user.
	 * 
	 * @param aUser the user
	 * @return the personal space
	 */
	public static Space getPersonalSpace(User aUser) {
		return getSpace(getPersonalSpaceKey(aUser));
	}

	/**
	 * Get personal space key for a user.
	 * 
	 * @param aUser the user
	 * @return the personal space key
	 */
	public static String getPersonalSpaceKey(User aUser) {
		// Personal space keys are "~" followed by the user name, so user "user1" maps to "~user1".
		// A null user throws NullPointerException.
		return "~" + aUser.getName();
	}

	/**
	 * Get the plugin accessor.
	 * 
	 * @return the plugin accessor
	 */
	public static PluginAccessor getPluginAccessor() {
		return (PluginAccessor) ContainerManager.getComponent("pluginAccessor");
	}

	// sal api
	public static PluginSettingsFactory getPluginSettingsFactory() {
		return (PluginSettingsFactory) ContainerManager.getComponent("pluginSettingsFactory");
	}

	public static PredefinedSearchBuilder getPredefinedSearchBuilder() {
		return (PredefinedSearchBuilder) ContainerManager.getComponent("predefinedSearchBuilder");
	}

	/**
	 * Get previous version of a page.
	 * 
	 * @param abstractPage the page
	 * @return the previous version
	 */
	public static AbstractPage getPreviousVersion(AbstractPage abstractPage) {
		if (abstractPage == null) {
			return null;
		}

		return (AbstractPage) getPageManager().getPreviousVersion(abstractPage);
	}

	/**
	 * Get the previous version for a comment.
	 * 
	 * @param comment the comment
	 * @return the previous version
	 */
	public static Comment getPreviousVersion(Comment comment) {
		if (comment == null) {
			return null;
		}
		return (Comment) getContentEntityManager().getPreviousVersion(comment);
	}

	/**
	 * Get the version number of the previous version.
	 * 
	 * @param abstractPage the page
	 * @return version number
	 */
	public static int getPreviousVersionNumber(AbstractPage abstractPage) {
		AbstractPage previous = getPreviousVersion(abstractPage);
		// Returns 0 both for a null page and for a page with no earlier version.
		return (previous == null) ? 0 : previous.getVersion();
	}

	/**
	 * Gets the profile picture info object for the current user. The info
	 * object is used to get information about the icon (e.g. width, height)
	 * as well as the definitive URL to present to the user (within the given
	 * context)
	 * 
	 * @return the profile picture info
	 */
	public static ProfilePictureInfo getProfilePictureInfo() {
		return getProfilePictureInfo(getConfluenceUser());
	}

	/**
	 * Gets the profile picture info object for the given user. The info
	 * object is used to get information about the icon (e.g. width, height)
	 * as well as the definitive URL to present to the user (within the given
	 * context)
	 * 
	 * @param aUser the user
	 * @return profile picture info
	 */
	public static ProfilePictureInfo getProfilePictureInfo(ConfluenceUser aUser) {
		return getUserAccessor().getUserProfilePicture(aUser);
	}

	/**
	 * Gets the published version of a Bravelix Content Flow document. The given
	 * ContentEntityObject is returned unchanged.
	 *
	 * @param ceo
	 *        The document identifier for the Bravelix Content Flow document.
	 * @return the given ContentEntityObject
	 */
	private static ContentEntityObject getPublishedBravelixContentFlowVersion(ContentEntityObject ceo) {
		// Identity: the same object is returned, with no lookup of any other version.
		return ceo;
	}

	/**
	 * Get string data from an abstract page at the given key.
	 * 
	 * @param aKey the key
	 * @param abstractPage the page
	 * @return raw result of {@link #getContentPropertyManager()}
	 * @deprecated Use {@link #getStringData(String, AbstractPage)} instead.
	 */
	@Deprecated
	public static String getRawData(String aKey, AbstractPage abstractPage) {
		// Identical call to getStringData; kept only for existing callers.
		return getContentPropertyManager().getStringProperty(abstractPage, aKey);
	}

	/**
	 * Get string data from a draft at the given key.
	 * 
	 * @param aKey the key
	 * @param aDraft the draft
	 * @return raw result of {@link #getContentPropertyManager()}
	 */
	@Deprecated
	public static String getRawData(String aKey, Draft aDraft) {
		return getContentPropertyManager().getStringProperty(aDraft, aKey);
	}

	/**
	 * Get the remote address from HTTP request. This normally means the client
	 * IP address, unless the server is behind a proxy.
	 * 
	 * @return the remote address
	 */
	public static String getRemoteAddressFromHttpRequest() {

		// "Remote_Addr" is read first. The forwarded value is consulted only when that one is null
		// or empty.
		String address = getHttpRequestParameter("Remote_Addr");
		if (!BravelixString.isSet(address)) {
			address = getHttpRequestParameter("HTTP_X_FORWARDED_FOR");
		}

		return address;
	}

	public static String getRenderedVelocityContent(String velocityContent, @SuppressWarnings("rawtypes") Map context) {
		return getVelocityHelperService().getRenderedContent(velocityContent, context);
	}

	public static RenderContext getRenderContext(AbstractPage abstractPage) {
		return getConversionContext(abstractPage).getPageContext();
	}

	/**
	 * Get rendered velocity template with a given context.
	 * 
	 * @param filePath the file path
	 * @param velocityContext the context
	 * @return the velocity template
	 */
	public static String getRenderedVelocityTemplate(String filePath, Context velocityContext) {
		return getRenderedVelocityTemplate(filePath, contextAsMap(velocityContext));
	}

	/**
	 * Get rendered velocity template with a given context.
	 * 
	 * @param filePath the file path
	 * @param context the context
	 * @return rendered content
	 */
	public static String getRenderedVelocityTemplate(String filePath, @SuppressWarnings("rawtypes") Map context) {
		return getVelocityHelperService().getRenderedTemplate(filePath, context);
	}

	public static SearchManager getSearchManager() {
		return (SearchManager) ContainerManager.getComponent("searchManager");
	}

	/**
	 * Get the servlet path.
	 * 
	 * @return the servlet path
	 */
	public static String getServletPath() {
		HttpServletRequest httpServletRequest = getServletRequest();
		// With no request bound this returns "" rather than null, so callers can concatenate the
		// result directly.
		return (httpServletRequest == null) ? "" : httpServletRequest.getServletPath();
	}

	/**
	 * Get the servlet request.
	 * 
	 * @return the servlet request
	 */
	public static HttpServletRequest getServletRequest() {
			
		HttpServletRequest request = null;
		
		try {
			// Three sources are tried in order: the Struts action context, the servlet
			// thread-local, then the static HTTP context. The first non-null request wins. Any
			// exception is logged at debug level and leaves the result null, so callers must
			// handle null when no request is bound, for example on a background thread.
			// Struts has no action context outside an action, so the other sources are tried then.
			request = ActionContext.getContext() == null ? null : ServletActionContext.getRequest();
			
			if (request == null) {
				request = ServletContextThreadLocal.getRequest();
			}
			if (request == null) {
				request = new StaticHttpContext().getActiveRequest();
			}
		} catch (Exception ex) {
			// unable to retrieve request
			BravelixLog.logDebug("Couldn't retrieve servlet request.", ex);
		}

		return request;

	}

	/**
	 * Get the servlet response.
	 * 
	 * @return the servlet response
	 */
	public static HttpServletResponse getServletResponse() {
			
		HttpServletResponse response = null;
		
		try {
			// Same fallback order as getServletRequest; the result is null when no response can be
			// found.
			response = ActionContext.getContext() == null ? null : ServletActionContext.getResponse();
			
			if (response == null) {
				response = ServletContextThreadLocal.getResponse();
			}
			if (response == null) {
				response = new StaticHttpContext().getActiveResponse();
			}
		} catch (Exception ex) {
			// unable to retrieve response
			BravelixLog.logDebug("Couldn't retrieve servlet response.", ex);
		}

		return response;

	}

	public static SettingsManager getSettingsManager() {
		return (SettingsManager) ContainerManager.getComponent("settingsManager");
	}

	public static ConfluenceSidManager getSidManager() {
		return (ConfluenceSidManager) ContainerManager.getComponent("sidManager");
	}

	public static Page getSiteHomePage() {
		String userLanding = getUserHomeSpaceKey();
		// A landing key of "dashboard" means the user starts on the dashboard, so there is no home
		// page. getSiteHomeUrl then falls back to "/dashboard.action".
		if ("dashboard".equals(userLanding)) {
			return null;
		}

		// A user landing key that names an existing space takes precedence. Otherwise the global
		// site home space is used.
		Space homeSpace = getSpace(userLanding);
		if (homeSpace != null) {
			return getSpaceHomePage(homeSpace);
		}

		return getSpaceHomePage(getSiteHomeSpaceKey());
	}

	public static String getSiteHomeSpaceKey() {
		return getGlobalSettings().getSiteHomePage();
	}

	/**
	 * Get site home URL.
	 * 
	 * @return site home URL path.
	 */
	public static String getSiteHomeUrl() {
		Page homePage = getSiteHomePage();
		// The fallback dashboard path is returned without a context path.
		return (homePage != null) ? getUrlPath(homePage) : "/dashboard.action";
	}

	/**
	 * Get global theme key.
	 * 
	 * @return the global theme key
	 */
	public static String getSiteThemeKey() {
		return getThemeManager().getGlobalThemeKey();
	}

	/**
	 * Get the site title.
	 * 
	 * @return the site title
	 */
	public static String getSiteTitle() {
		return getGlobalSettings().getSiteTitle();
	}

	/**
	 * Get the SMTP server definition.
	 * 
	 * @return SMTP server definition
	 * @throws MailException
	 */
	public static SMTPMailServer getSmtpMailServer() throws MailException {
		return MailFactory.getServerManager().getDefaultSMTPMailServer();
	}

	public static Space getSpace(AbstractPage aPage) {
		return (aPage == null) ? null : getCurrent(aPage).getSpace();
	}

	/**
	 * Get space.
	 * 
	 * Supports AbstractPage, Attachment and Comment.
	 * 
	 * @param labelable the page, attachment or comment
	 * @return the space or null if the above instance-of checks should fail
	 */
	public static Space getSpace(AbstractLabelableEntityObject labelable) {
		if (labelable instanceof AbstractPage) {
			return getSpace((AbstractPage) labelable);
		}
		if (labelable instanceof Attachment) {
			return getSpace(getPage((Attachment) labelable));
		}
		if (labelable instanceof Comment) {
			return getSpace(getPage((Comment) labelable));
		}
		// Null input, or any other labelable type, gives no space.
		return null;
	}

	/**
	 * Get the space given the ID of the space.
	 * 
	 * @param id the ID
	 * @return the space
	 */
	public static Space getSpace(long id) {
		return getSpaceManager().getSpace(id);
	}

	/**
	 * Get the space given the space key.
	 * 
	 * @param aSpaceKey space key
	 * @return the space
	 */
	public static Space getSpace(String aSpaceKey) {
		return getSpaceManager().getSpace(aSpaceKey);
	}

	/**
	 * The "space categories" are actually implemented as labels on spaces. This
	 * returns them as a list of labels.
	 *
	 * @return a List of Confluence label objects
	 */
	public static List<Label> getSpaceCategories() {
		return getLabelManager().getTeamLabels();
	}

	public static List<String> getSpaceCategoriesAsStrings() {
		List<String> labelNames = new ArrayList<String>();
		for (Label label : getSpaceCategories()) {
			labelNames.add(label.getName());
		}
		return labelNames;
	}

	public static String getSpaceDescription(String spaceKey) {
		Space space = getSpace(spaceKey);
		// Assumes every existing space has a description object.
		return (space == null) ? null : space.getDescription().getBodyAsString();
	}

	public static Page getSpaceHomePage(AbstractPage abstractPage) {
		return getSpaceHomePage(getSpace(abstractPage));
	}

	public static Page getSpaceHomePage(Space aSpace) {
		return (aSpace != null) ? aSpace.getHomePage() : null;
	}

	public static Page getSpaceHomePage(long id) {
		return getSpaceHomePage(getSpace(id));
	}

	public static Page getSpaceHomePage(String spaceKey) {
		return getSpaceHomePage(getSpace(spaceKey));
	}

	public static String getSpaceLogo(Space space) {
		if (space == null) {
			return "";
		}

		// The space logo is looked up as an attachment on the space description, named by the
		// space key. If none is found, the global "global.logo" attachment is tried, then the
		// bundled default SVG.
		Attachment attachment = getAttachmentManager().getAttachment(space.getDescription(), space.getKey());

		if (attachment == null) {
			attachment = getAttachmentManager().getAttachment(getSettingsManager().getGlobalDescription(), "global.logo");
		}

		String path = (attachment == null) ? "/images/logo/default-space-logo.svg" : getAttachmentDownloadURL(attachment);

		// The context path is prepended to whichever path was chosen. A null space gives "" rather
		// than null.
		return getContextPath() + path;
	}

	public static String getSpaceLogo(String spaceKey) {
		return getSpaceLogo(getSpace(spaceKey));
	}

	public static String getSpaceKey(AbstractPage aPage) {
		return (aPage == null) ? null : getSpace(aPage).getKey();
	}

	public static String getSpaceKey(long pageId) {
		return getSpaceKey(getPageOrBlogPost(pageId));
	}

	public static String getSpaceKeyFromPage(String pageIdAsString) {
		return getSpaceKey(getPageOrBlogPost(pageIdAsString));
	}

	public static Label getSpaceLabel(String labelName) {
		return getLabel(spaceCategoryAsLabel(labelName));
	}

	public static SpaceLabelManager getSpaceLabelManager() {
		return (SpaceLabelManager) ContainerManager.getComponent("spaceLabelManager");
	}

	/**
	 * Gets space labels
	 * 
	 * @param labelNames 
	 * 		list of label names for which we want to get their Label objects
	 * @return the list of Label objects
	 */
	public static List<Label> getSpaceLabels(List<String> labelNames) {
		
		// Unknown names are skipped, so the result can be shorter than the input. A null list
		// throws NullPointerException.
		List<Label> labels = new ArrayList<Label>(labelNames.size());
		for (String labelName : labelNames) {
			Label label = getSpaceLabel(labelName);
			if (label != null) {
				labels.add(label);
			}
		}
		
		return labels;
		
	}

	public static SpaceManager getSpaceManager() {
		return (SpaceManager) ContainerManager.getComponent("spaceManager");
	}

	/**
	 * Get space name given the space key.
	 * 
	 * @param spaceKey the space key
	 * @return the space name
	 */
	public static String getSpaceName(String spaceKey) {
		Space space = getSpace(spaceKey);
		return (space == null) ? null : space.getName();
	}

	public static SpacePermissionManager getSpacePermissionManager() {
		return (SpacePermissionManager) ContainerManager.getComponent("spacePermissionManager");
	}

	/**
	 * Get the space theme.
	 * 
	 * @param aSpace the space
	 * @return the space theme
	 */
	public static Theme getSpaceTheme(Space aSpace) {
		return getSpaceTheme(aSpace.getKey());
	}

	/**
	 * Get space theme of a space with given the space key.
	 * 
	 * @param spaceKey the space key
	 * @return the space theme
	 */
	public static Theme getSpaceTheme(String spaceKey) {
		return getThemeManager().getSpaceTheme(spaceKey);
	}

	/**
	 * Get the space theme key.
	 * 
	 * @param aSpace the space
	 * @return the space theme key
	 */
	public static String getSpaceThemeKey(Space aSpace) {
		return getSpaceThemeKey(aSpace.getKey());
	}

	/**
	 * Get the space theme key for a given space.
	 * 
	 * @param spaceKey the space key
	 * @return the space theme key
	 */
	public static String getSpaceThemeKey(String spaceKey) {
		Theme theme = getThemeManager().getSpaceTheme(spaceKey);
		// The key has the form "pluginKey:moduleKey", for example "com.example.theme:main".
		return theme.getPluginKey() + ":" + theme.getModuleKey();
	}

	/**
	 * Get the URL for a space.
	 * 
	 * @param space the space
	 * @return the URL for the space
	 */
	public static String getSpaceURL(Space space) {
		return getSpaceURL(space, true);
	}

	/**
	 * Get the URL for a space.
	 * If includeContextPath is true, the URL will start with Confluence.getContextPath().
	 * If false, start with "/".
	 * 
	 * @param space the space
	 * @param includeContextPath whether to include the context path
	 * @return the URL for the space
	 */
	public static String getSpaceURL(Space space, boolean includeContextPath) {
		if (space == null) {
			return null;
		}
		// Uses the same context-path rule as getPageURL.
		return (includeContextPath ? getContextPath() : "") + space.getUrlPath();
	}

	/**
	 * Get the URL for a space.
	 * 
	 * @param spaceKey the spaceKey
	 * @return the URL for the space
	 */
	public static String getSpaceURL(String spaceKey) {
		return getSpaceURL(spaceKey, true);
	}

	/**
	 * Get the URL for a space.
	 * If includeContextPath is true, the URL will start with Confluence.getContextPath().
	 * If false, start with "/".
	 * 
	 * @param spaceKey the spaceKey
	 * @param includeContextPath whether to include the context path
	 * @return the URL for the space
	 */
	public static String getSpaceURL(String spaceKey, boolean includeContextPath) {
		return getSpaceURL(getSpace(spaceKey), includeContextPath);
	}

	public static StorageFormatCleaner getStorageFormatCleaner() {
		return (StorageFormatCleaner) ContainerManager.getComponent("storageFormatCleaner");
	}

	/**
	 * Get the String value of an Optional.
	 * 
	 * @param optional
	 * @return the String value of the Optional, or empty String
	 */
	public static String getString(Optional<String> optional) {
		// An absent value gives "" rather than null; a null Optional throws NullPointerException.
		return optional.isPresent() ? optional.get() : "";
	}

	/**
	 * Get string data from a page at the given key.
	 * 
	 * @param aKey to retrieve
	 * @param abstractPage to retrieve property from
	 * @return the value of the key
	 */
	public static String getStringData(String aKey, AbstractPage abstractPage) {
		return getContentPropertyManager().getStringProperty(abstractPage, aKey);
	}

	/** @return a string data associated with a specified draft
	 * 
	 * @param aKey
	 * @param aDraft */
	public static String getStringData(String aKey, Draft aDraft) {
		return getContentPropertyManager().getStringProperty(aDraft, aKey);
	}

	public static DateFormatter getSystemDateFormatter() {
		return new DateFormatter(getSystemTimeZone(), //
				getFormatSettingsManager(), getLocaleManager());
	}

	public static SystemInformationService getSystemInformationService() {
		return (SystemInformationService) ContainerManager
				.getComponent("systemInformationService");
	}

	public static Calendar getSystemTimeNow() {
		return getTimeNow(getSystemTimeZone());
	}

	public static TimeZone getSystemTimeZone() {
		return getGlobalSettings().getTimeZone();
	}

	public static MultiQueueTaskManager getTaskManager() {
		return (MultiQueueTaskManager) ContainerManager
				.getComponent("taskManager");
	}

	/** @return a string from the internationalized text system
	 * 
	 * @param key
	 * @see GeneralUtil#getI18n() */
	public static String getText(String key) {
		// The cast selects the Object[] overload. A bare null would be ambiguous between the List
		// and array versions.
		return getText(key, (Object[]) null);
	}

	/** @return a string from the internationalized text system with
	 *         parameterized values
	 * 
	 * @param key
	 * @param args
	 * @see GeneralUtil#getI18n() */
	public static String getText(String key, List args) {
		// A null list is routed to the single-key overload, so no argument array is built.
		return (args == null) ? getText(key) : getText(key, args.toArray());
	}

	/** @return a string from the internationalized text system with
	 *         parameterized values
	 * 
	 * @param key
	 * @param args
	 * @see GeneralUtil#getI18n() */
	public static String getText(String key, Object args[]) {

		// if developer mode, check developer mode properties first.
		// this allows developers to make changes dynamically without
		// restarting the server
		if (ExternalDevelopmentMode.isDeveloperMode()) {
			File propertiesLocation = getDeveloperModePropertiesLocation();
			// listFiles returns null when the location is not a directory or cannot be read. An
			// empty array keeps the loop below from throwing.
			File[] propertiesFiles = propertiesLocation.listFiles();
			if (propertiesFiles == null) {
				propertiesFiles = new File[0];
			}
			for (File propertiesFile : propertiesFiles) {
				if ("properties".equals(BravelixFile
						.fileExtension(propertiesFile))) {
					// If any .properties file is newer than the newest one seen at the last load,
					// the cache is dropped. This runs even when the key is blank, so a later call
					// rebuilds the cache from every file.
					if (propertiesFile.lastModified() > lastPropertiesFileUpdate) {
						// Setting the cache to null is the signal that the block below must reload
						// it.
						developerModeProperties = null;
					}
				}
			}
		}
		// A blank key skips developer mode entirely and goes straight to the standard i18n lookup.
		if (BravelixString.isSet(key) && ExternalDevelopmentMode.isDeveloperMode()) {

			// initialize developer mode properties if not yet initialized
			if (getDeveloperModeProperties() == null) {
				// This rebuild merges every .properties file into one map. When two files define
				// the same key, the file read last wins, and listFiles gives no fixed order.
				developerModeProperties = new HashMap<String, String>();
				File propertiesLocation = getDeveloperModePropertiesLocation();
				File[] propertiesFiles = propertiesLocation.listFiles();
				if (propertiesFiles == null) {
					propertiesFiles = new File[0];
				}
				for (File propertiesFile : propertiesFiles) {
					if ("properties".equals(BravelixFile
							.fileExtension(propertiesFile))) {
						// This keeps the newest modification time across all files and never moves
						// it back. Only a file newer than every file already loaded triggers the
						// next reload.
						lastPropertiesFileUpdate = Math.max(
								lastPropertiesFileUpdate,
								propertiesFile.lastModified());
						getDeveloperModeProperties().putAll(
								(Map<? extends String, ? extends String>) (Map) PropertyUtils
										.getPropertiesFromFile(propertiesFile));
					}
				}
			}
			String value = getDeveloperModeProperties().get(key);
			if (BravelixString.isSet(value)) {
				// A value with no quoted braces and no arguments has each brace quoted, so
				// MessageFormat does not treat it as an argument placeholder. For example, "Use
				// {name}" becomes "Use '{name'}". A value that already contains '{ or '} is passed
				// through unchanged.
				if (value.indexOf("'{") == -1 && value.indexOf("'}") == -1
						&& (args == null || args.length == 0)) {
					value = value.replaceAll("\\{", "'{").replaceAll("\\}", "'}");
				}
				try {
					// MessageFormat.format with null args is treated as no arguments.
					return MessageFormat.format(value, args);
				} catch (IllegalArgumentException ex) {
					// A pattern MessageFormat rejects is only logged. Control then falls through
					// to the standard i18n lookup, so the caller still gets a string.
					BravelixLog.logDebug("Error formatting internationalized string with key: \""
							+ key
							+ "\" and params: "
							+ Arrays.toString(args));
				}
			} else
				// use blank instead of warning in page
				if (key.startsWith("com.bravelix.")) {
					return "";
				}
		}
		return GeneralUtil.getI18n().getText(key, args);
	}

	/** @return a text value associated with a specified page
	 * 
	 * @param aKey
	 * @param abstractPage */
	public static String getTextData(String aKey, AbstractPage abstractPage) {
		return getContentPropertyManager().getStringProperty(abstractPage, aKey);
	}

	public static String getTextData(String aKey, Draft aDraft) {
		return getContentPropertyManager().getStringProperty(aDraft, aKey);
	}

	public static ThemeManager getThemeManager() {
		return (ThemeManager) ContainerManager.getComponent("themeManager");
	}

	public static Calendar getTimeNow(TimeZone timeZone) {
		// Each call returns a new Calendar set to the current instant in the given zone, so
		// callers may modify it freely.
		return Calendar.getInstance(timeZone.getWrappedTimeZone());
	}

	public static TimeZone getTimeZone() {
		// User preferences are consulted only once setup is complete and someone is logged in.
		// Otherwise the global time zone is used.
		if (getBootstrapManager().isSetupComplete()
				&& (getConfluenceUser() != null)) {
			return getUserPreferences(getConfluenceUser()).getTimeZone();
		}
		return getGlobalSettings().getTimeZone();
	}

	public static TimeZoneManager getTimeZoneManager() {
		return (TimeZoneManager) ContainerManager.getComponent("timeZoneManager");
	}

	public static List<TimeZone> getTimeZones() {
		return TimeZone.getSortedTimeZones();
	}

	/** @return the title of a page, or an empty string if there is no page
	 * 
	 * @param abstractPage */
	public static String getTitle(AbstractPage abstractPage) {
		return (abstractPage == null) ? "" : abstractPage.getTitle();
	}

	public static String getTitle(Attachment attachment) {
		return (attachment == null) ? "" : attachment.getTitle();
	}

	public static String getTitle(Space aSpace) {
		return aSpace.getDisplayTitle();
	}

	public static String getTitle(SpaceDescription spaceDescription) {
		return spaceDescription.getDisplayTitle();
	}

	public static String getToken(XsrfTokenGenerator xsrfTokenGenerator) {
		return getToken(xsrfTokenGenerator, getServletRequest());
	}

	public static String getToken(XsrfTokenGenerator xsrfTokenGenerator,
			HttpServletRequest servletRequest) {
		return xsrfTokenGenerator.generateToken(servletRequest);
	}

	public static TrashManager getTrashManager() {
		return (TrashManager) ContainerManager.getComponent("trashManager");
	}

	public static DateFormatter getUTCDateFormatter() {
		return new DateFormatter(getUTCTimeZone(), //
				getFormatSettingsManager(), getLocaleManager());
	}

	public static TimeZone getUTCTimeZone() {
		// The UTC formatter and time values are built from the "GMT" zone id.
		return TimeZone.getInstance("GMT");
	}

	/** @return the path to a ceo which can be used as a url. if you are
	 *         responding to a user request, consider using
	 *         getVersionForUserRequest() to retrieve an appropriate version of
	 *         the ceo. the returned path will include the contextPath
	 * 
	 * @param ceo */
	public static String getUrlPath(ContentEntityObject ceo) {
		return getUrlPath(ceo, true);
	}

	/** @return the path to a ceo which can be used as a url. if you are
	 *         responding to a user request, consider using
	 *         getVersionForUserRequest() to retrieve an appropriate version of
	 *         the ceo.
	 * 
	 * @param ceo
	 * @param includeContextPath true if you want the contextPath to be included
	 *        in the generated url. */
	public static String getUrlPath(ContentEntityObject ceo,
			boolean includeContextPath) {
		// A null entity gives a null path, not an empty string. The id-based overloads pass
		// whatever getContentEntity returns, so an unknown id also ends here.
		if (ceo == null)
			return null;
		// With context path "/wiki", an entity path of "/display/KEY/Page" becomes
		// "/wiki/display/KEY/Page".
		return ((includeContextPath ? getContextPath() : "") + ceo.getUrlPath());
	}

	/** @return the path to a ceo which can be used as a url. if you are
	 *         responding to a user request, consider using
	 *         getVersionForUserRequest() to retrieve an appropriate version of
	 *         the ceo. the returned path will include the contextPath
	 * 
	 * @param ceoId */
	public static String getUrlPath(long ceoId) {
		return getUrlPath(ceoId, true);
	}

	/** @return the path to a ceo which can be used as a url. if you are
	 *         responding to a user request, consider using
	 *         getVersionForUserRequest() to retrieve an appropriate version of
	 *         the ceo.
	 * 
	 * @param ceoId
	 * @param includeContextPath true if you want the contextPath to be included
	 *        in the generated url. */
	public static String getUrlPath(long ceoId, boolean includeContextPath) {
		return getUrlPath(getContentEntity(ceoId), includeContextPath);
	}

	/** @return the path to a ceo which can be used as a url. if you are
	 *         responding to a user request, consider using
	 *         getVersionForUserRequest() to retrieve an appropriate version of
	 *         the ceo. the returned path will include the contextPath
	 * 
	 * @param ceoIdAsString */
	public static String getUrlPath(String ceoIdAsString) {
		return getUrlPath(ceoIdAsString, true);
	}

	/** @return the path to a ceo which can be used as a url. if you are
	 *         responding to a user request, consider using
	 *         getVersionForUserRequest() to retrieve an appropriate version of
	 *         the ceo.
	 * 
	 * @param ceoIdAsString
	 * @param includeContextPath true if you want the contextPath to be included
	 *        in the generated url. */
	public static String getUrlPath(String ceoIdAsString,
			boolean includeContextPath) {
		return getUrlPath(getContentEntity(ceoIdAsString), includeContextPath);
	}

	/** @return the path of a user profile which can be used as a url.
	 * 
	 * @param user */
	public static String getUrlPath(ConfluenceUser user) {
		return getUrlPath(user, true);
	}

	/** @return the path of a user profile which can be used as a url.
	 * 
	 * @param user
	 * @param includeContextPath true if you want the contextPath to be included
	 *        in the generated url. */
	public static String getUrlPath(ConfluenceUser user, boolean includeContextPath) {
		if (user == null) {
			return null;
		}
		// The profile path is built from the username, not the user key. For example, context path
		// "/wiki" and user "user1" give "/wiki/display/~user1".
		return ((includeContextPath ? getContextPath() : "") + "/display/~" + user
				.getName());
	}

	/** @return the User with a specified username
	 * 
	 * @param username */
	@Deprecated // use getConfluenceUser
	public static User getUser(String username) {
		return getUserAccessor().getUserByName(username);
	}

	public static UserAccessor getUserAccessor() {
		return (UserAccessor) ContainerManager.getComponent("userAccessor");
	}

	/** @return the User with a specified user key
	 * 
	 * @param key */
	public static User getUserByKey(String key) {
		return getUserAccessor().getExistingUserByKey(new UserKey(key));
	}

	public static UserChecker getUserChecker() {
		return (UserChecker) ContainerManager.getComponent("userChecker");
	}

	/** @return the date formatter for the current user */
	public static DateFormatter getUserDateFormatter() {
		return getUserDateFormatter(getConfluenceUser());
	}

	/** @return the date formatter for a specified user
	 * 
	 * @param aUser */
	public static DateFormatter getUserDateFormatter(ConfluenceUser aUser) {
		return new DateFormatter(getUserTimeZone(aUser), //
				getFormatSettingsManager(), getLocaleManager());
	}

	public static UserDetailsManager getUserDetailsManager() {
		return (UserDetailsManager) ContainerManager.getComponent("userDetailsManager");
	}

	/** @return a list of content entity objects that the current user has most
	 *         recently visited */
	public static List<ContentEntityObject> getUserHistory() {
		UserHistoryHelper userHistoryHelper = new UserHistoryHelper(
				getConfluenceUser(), getContentEntityManager(),
				getPermissionManager());
		// An empty type array puts no type filter on the history.
		return userHistoryHelper.getHistoryContent(new ContentTypeEnum[0]);
	}

	/** @return the key of the current user's landing space */
	public static String getUserHomeSpaceKey() {
		// Anonymous users have no preferences to read, so null is returned before any lookup.
		if (isAnonymousUser()) {
			return null;
		}
		return getString(getUserPreferences()
				.getString("confluence.user.site.homepage"));
	}

	/** @see getUserKey(ConfluenceUser) */
	public static UserKey getUserKey() {
		return getUserKey(getConfluenceUser());
	}

	/** @return a UserKey object for the specified user.
	 * 
	 * @param confluenceUser */
	public static UserKey getUserKey(ConfluenceUser confluenceUser) {
		// A null user yields a null key instead of throwing. getUserKeyString relies on the same
		// check.
		return (confluenceUser != null) ? confluenceUser.getKey() : null;
	}

	/** Wraps a string in a UserKey container.
	 * 
	 * @param userKeyString */
	public static UserKey getUserKey(String userKeyString) {
		return new UserKey(userKeyString);
	}

	/** @see getUserKeyString(ConfluenceUser) */
	public static String getUserKeyString() {
		return getUserKeyString(getConfluenceUser());
	}

	/** @return a string representation of the UserKey object for the specified
	 *         user.
	 * 
	 * @param aUser */
	public static String getUserKeyString(ConfluenceUser aUser) {
		return (aUser != null) ? getUserKey(aUser).getStringValue() : null;
	}

	/** @return the url to the logo for a user
	 * 
	 * @param user */
	public static String getUserLogo(ConfluenceUser user) {
		// A null user gives an empty string, not the anonymous image.
		if (user == null) {
			return "";
		}
		ProfilePictureInfo profilePictureInfo = getUserAccessor()
				.getUserProfilePicture(user);
		// A user with no profile picture gets the built-in anonymous image. In both cases the
		// context path is prepended.
		String path = (profilePictureInfo == null) ? "/images/icons/profilepics/anonymous.png" : profilePictureInfo
				.getUriReference();
		return getContextPath() + path;
	}

	public static String getUserLogo(String username) {
		return getUserLogo(getConfluenceUser(username));
	}

	public static UserManager getUserManager() {
		return (UserManager) ContainerManager.getComponent("userManager");
	}

	/** @see getUserPreferences(ConfluenceUser) */
	public static UserPreferences getUserPreferences() {
		return getUserPreferences(getConfluenceUser());
	}

	/** @return user preferences for a specified user
	 * 
	 * @param aUser */
	public static UserPreferences getUserPreferences(ConfluenceUser aUser) {
		return getUserAccessor().getUserPreferences(aUser);
	}

	public static ListOrderedMap getUserProfileDetails(User aUser) {
		// ListOrderedMap keeps insertion order, so personal details come before business details.
		// Blank values are left out. A key in both groups keeps its first position and takes the
		// business value.
		ListOrderedMap details = new ListOrderedMap();
		List<String> keys = getUserDetailsManager().getProfileKeys("personal");
		for (String key : keys) {
			String value = getUserDetailsManager().getStringProperty(aUser, key);
			if (BravelixString.isSet(value)) {
				details.put(key, value);
			}
		}
		keys = getUserDetailsManager().getProfileKeys("business");
		for (String key : keys) {
			String value = getUserDetailsManager().getStringProperty(aUser, key);
			if (BravelixString.isSet(value)) {
				details.put(key, value);
			}
		}
		return details;
	}

	public static UserSettingsService getUserSettingsService() {
		return (UserSettingsService) ContainerManager
				.getComponent("userSettingsService");
	}

	public static Calendar getUserTimeNow() {
		return getTimeNow(getUserTimeZone());
	}

	public static TimeZone getUserTimeZone() {
		return getUserTimeZone(getConfluenceUser());
	}

	public static TimeZone getUserTimeZone(ConfluenceUser aUser) {
		return getUserPreferences(aUser).getTimeZone();
	}

	/** @return the username of the current user */
	public static String getUsername() {
		// The current user is looked up twice, so this returns null only when no one is logged in.
		return (getConfluenceUser() == null) ? null : getConfluenceUser()
				.getName();
	}

	/** @return a collection of users who have space permissions
	 * 
	 * @param spaceKey */
	public static Collection<ConfluenceUser> getUsersWithSpacePermissions(
			String spaceKey) {
		return getUsersWithSpacePermissions(getSpace(spaceKey));
	}

	/** @return a collection of users who have space permissions
	 * 
	 * @param aSpace */
	public static Collection<ConfluenceUser> getUsersWithSpacePermissions(
			Space aSpace) {
		return getSpacePermissionManager().getUsersWithPermissions(aSpace);
	}

	public static Context getVelocityContext() {
		return ConfluenceVelocityManager.getConfluenceVelocityContext();
	}

	public static Map<String, Object> getVelocityContextAsMap() {
		return contextAsMap(getVelocityContext());
	}

	public static VelocityHelperService getVelocityHelperService() {
		return (VelocityHelperService) ContainerManager
				.getComponent("velocityHelperService");
	}

	/** @return the version of a ceo to use for the current user's request.
	 *         currently this is always the ceo as-is. */
	public static ContentEntityObject getVersionForUserRequest(
			ContentEntityObject ceo) {
		if (ceo instanceof AbstractPage && canEdit((AbstractPage) ceo)) {
			return ceo;
		}
		return ceo;
	}

	/** @return a list of the names of all video attachments in a page
	 *         alphabetized by filename
	 * 
	 * @param abstractPage */
	public static List<String> getVideoAttachmentNames(AbstractPage abstractPage) {
		List<String> names = new ArrayList<String>();
		// A null page gives an empty, modifiable list.
		if (abstractPage == null) {
			return names;
		}
		for (Attachment attachment : getVideoAttachments(abstractPage)) {
			names.add(attachment.getFileName());
		}
		return names;
	}

	/** @return a list of video attachments in a page alphabetized by filename
	 * 
	 * @param abstractPage */
	public static List<Attachment> getVideoAttachments(AbstractPage abstractPage) {
		List<Attachment> attachments = new ArrayList<Attachment>();
		if (abstractPage == null) {
			return attachments;
		}
		for (Attachment attachment : getAttachments(abstractPage)) {
			if (BravelixFile.isVideo(attachment.getFileName())) {
				attachments.add(attachment);
			}
		}
		// Attachments are sorted by name so callers get a stable alphabetical order regardless of
		// storage order.
		Collections.sort(attachments, new AttachmentNameComparator());
		return attachments;
	}

	/** @return the names of the groups that can view the page, in json format.
	 * 
	 * @param abstractPage */
	public static String getViewPermissionsGroupString(AbstractPage abstractPage) {
		return getViewPermissionsGroups(abstractPage).toJSON().toString();
	}

	/** @return a list of groups that can view the specified page
	 * 
	 * @param abstractPage */
	public static BravelixList<String> getViewPermissionsGroups(
			AbstractPage abstractPage) {
		// Pages without a View restriction return an empty list. An empty list therefore means "no
		// explicit group restriction", not "no one may view".
		if (abstractPage.hasPermissions("View")) {
			ContentPermissionSet permissions = abstractPage
					.getContentPermissionSet("View");
			return new BravelixList<String>(permissions.getGroupNames());
		} else {
			return new BravelixList<String>();
		}
	}

	/** @return the names of the users who can view the page, in json format.
	 * 
	 * @param abstractPage */
	public static String getViewPermissionsUserString(AbstractPage abstractPage) {
		return getViewPermissionsUsers(abstractPage).toJSON().toString();
	}

	/** @return a list of who can view the specified page
	 * 
	 * @param abstractPage */
	public static BravelixList<String> getViewPermissionsUsers(
			AbstractPage abstractPage) {
		BravelixList<String> usernames = new BravelixList<String>();
		if (abstractPage.hasPermissions("View")) {
			for (UserKey key : abstractPage.getContentPermissionSet("View")
					.getUserKeys()) {
				// Only keys that resolve to an existing user are included. Entries for removed
				// users are skipped, so the result can be shorter than the key set.
				User user = getUserByKey(key.getStringValue());
				if (user != null) {
					usernames.add(user.getName());
				}
			}
		}
		return usernames;
	}

	public static Renderer getViewRenderer() {
		return (Renderer) ContainerManager.getComponent("viewRenderer");
	}

	/** @return a list of spaces that the current user can view. only return
	 *         global spaces. */
	public static List<Space> getViewableSpaces() {
		// Personal spaces are excluded, and only spaces the current user may see are returned.
		var builder = SpacesQuery.newQuery().forUser(getConfluenceUser())
				.withSpaceType(SpaceType.GLOBAL);
		ListBuilder results = getSpaceManager().getSpaces(builder.build());
		// The page size is the full available size, so every matching space comes back in one
		// list.
		return results.getPage(0, results.getAvailableSize());
	}

	public static WebInterfaceManager getWebInterfaceManager() {
		return (WebInterfaceManager) ContainerManager
				.getComponent("webInterfaceManager");
	}

	public static java.util.TimeZone getWrappedUserTimeZone() {
		return getUserTimeZone().getWrappedTimeZone();
	}

	public static XhtmlContent getXhtmlContent() {
		return (XhtmlContent) ContainerManager.getComponent("xhtmlContent");
	}

	/** Grants the specified permissions for a given space permission object, if
	 * necessary.
	 * 
	 * @param permission SpacePermission */
	public static void grantSpacePermission(SpacePermission permission) {
		// Only one subject is checked. The order is group name if set, then user, then anonymous
		// when both are absent.
		Space space = permission.getSpace();
		String type = permission.getType();
		String groupName = permission.getGroup();
		ConfluenceUser user = permission.getUserSubject();
		if (BravelixString.isSet(groupName)) {
			// If the subject already holds this permission, nothing is added or saved, so repeated
			// grants do not create duplicates.
			if (hasSpacePermissionForGroup(type, space, groupName)) {
				return;
			}
		} else if (user != null) {
			if (hasSpacePermissionAsUser(type, space, user)) {
				return;
			}
		} else {
			if (hasSpacePermission(type, space, null)) {
				return;
			}
		}
		// The permission is attached to the space before it is persisted through the permission
		// manager.
		space.addPermission(permission);
		getSpacePermissionManager().savePermission(permission);
	}

	public static void grantSpacePermission(String permission, Space aSpace) {
		grantSpacePermission(permission, aSpace, getConfluenceUser());
	}

	/** Grant a single space permission for a user, if necessary
	 * 
	 * @param permission a space permission type */
	public static void grantSpacePermission(String permission, Space aSpace,
			ConfluenceUser aUser) {
		// A null user here produces an anonymous permission, the same as
		// grantSpacePermissionToAnonymous.
		grantSpacePermission(SpacePermission.createUserSpacePermission(permission,
				aSpace, aUser));
	}

	/** Grant a single space permission to anonymous users
	 * 
	 * @param permission a space permission type */
	public static void grantSpacePermissionToAnonymous(String permission,
			Space aSpace) {
		grantSpacePermission(SpacePermission.createUserSpacePermission(permission,
				aSpace, (ConfluenceUser) null));
	}

	public static void grantSpacePermissionToGroup(String permission,
			Space aSpace, String groupName) {
		grantSpacePermission(SpacePermission.createGroupSpacePermission(permission,
				aSpace, groupName));
	}

	/** Grants a list of space permissions to the current user, if necessary.
	 * 
	 * @param permissions a list of space permission types */
	public static void grantSpacePermissions(List<String> permissions, Space aSpace) {
		grantSpacePermissions(permissions, aSpace, getConfluenceUser());
	}

	/** Grants a list of specific space permissions, if necessary. */
	public static void grantSpacePermissions(List<String> permissions,
			Space aSpace, ConfluenceUser aUser) {
		// Each permission is checked and granted on its own. An empty list does nothing, and a
		// failure part-way leaves the earlier grants saved.
		for (String permission : permissions) {
			grantSpacePermission(permission, aSpace, aUser);
		}
	}

	/** Grants a list of space permissions to anonymous, if necessary
	 * 
	 * @param permissions a list of space permission types */
	public static void grantSpacePermissionsToAnonymous(List<String> permissions,
			Space aSpace) {
		for (String permission : permissions) {
			grantSpacePermissionToAnonymous(permission, aSpace);
		}
	}

	/** Grants a list space permissions to a group if necessary
	 * 
	 * @param groupName
	 * @param permissions a list of space permission types */
	public static void grantSpacePermissionsToGroup(List<String> permissions,
			Space aSpace, String groupName) {
		for (String permission : permissions) {
			grantSpacePermissionToGroup(permission, aSpace, groupName);
		}
	}

	/** @return true if the specified CEO has all labels in a list
	 * 
	 * @param labelable
	 * @param labels */
	public static boolean hasAllLabels(AbstractLabelableEntityObject labelable,
			List<String> labels) {
		// A null object or null list is false. An empty list is true, because there is no label to
		// fail.
		if ((labelable == null) || (labels == null)) {
			return false;
		}
		for (String label : labels) {
			if (!hasLabel(labelable, label)) {
				return false;
			}
		}
		return true;
	}

	/** @return true if a user has all of a list of permissions
	 * 
	 * @param permissions See the Permission constants
	 * @param aSpace */
	public static boolean hasAllSpacePermissions(List<String> permissions,
			Space aSpace) {
		return hasAllSpacePermissions(permissions, aSpace, getConfluenceUser());
	}

	/** Returns true if a user has all space permissions.
	 * 
	 * @param permissions
	 * @param aSpace
	 * @param aUser If the user is null, checks all anonymous permissions */
	public static boolean hasAllSpacePermissions(List<String> permissions,
			Space aSpace, ConfluenceUser aUser) {
		// An empty list returns true. A null user checks anonymous access for each permission.
		for (String permission : permissions) {
			if (!hasSpacePermission(permission, aSpace, aUser)) {
				return false;
			}
		}
		return true;
	}

	/** @return true if the specified CEO has any label in a list
	 * 
	 * @param labelable
	 * @param labels */
	public static boolean hasAnyLabel(AbstractLabelableEntityObject labelable,
			List<String> labels) {
		// A null object or null list is false, and an empty list is also false.
		if ((labelable == null) || (labels == null)) {
			return false;
		}
		for (String label : labels) {
			if (hasLabel(labelable, label)) {
				return true;
			}
		}
		return false;
	}

	/** @return true if a page has comments
	 * 
	 * @param abstractPage */
	public static boolean hasComments(AbstractPage abstractPage) {
		return (!abstractPage.getComments().isEmpty());
	}

	/** @return whether the current user has permission to create
	 * 
	 * @param container the parent or the space of the ces you wish to create.
	 *        for example, for blog posts, this would be the current space.
	 * @param contentType Attachment.class, Page.class, BlogPost.class ... */
	public static boolean hasCreatePermission(Object container,
			Class contentType) {
		// Confluence administrators are allowed without consulting the permission manager for the
		// container.
		return isConfluenceAdministrator()
				|| getPermissionManager().hasCreatePermission(getConfluenceUser(),
						container, contentType);
	}

    // A leading "~" negates the label test
    public static boolean hasLabel(AbstractLabelableEntityObject labelable, String aLabel) {
        if (labelable == null) return false;
        if (!BravelixString.isSet(aLabel)) return false;
        // "~draft" means "does not have the label draft". The tilde is stripped before the lookup.
        boolean not = aLabel.startsWith("~");
        if (not) {
            aLabel = aLabel.substring(1);
        }
        Label label = getLabelManager().getLabel(aLabel);
        // A label unknown to the label manager cannot be on any content. So "x" is false and "~x"
        // is true.
        if (label == null) {
            return not;
        }
        boolean hasLabel = false;
        for (Label contentLabel : labelable.getLabels()) {
            if (contentLabel.equals(label)) {
                hasLabel = true;
                break;
            }
        }
        return not ? !hasLabel : hasLabel;
    }

    public static boolean hasLabels(AbstractLabelableEntityObject labelable) {
        return labelable != null && labelable.getLabelCount() > 0;
    }

    /**
     * Every entry must pass, and "~" entries must be absent. An empty list passes.
     */
    public static boolean hasLabels(AbstractLabelableEntityObject labelable, List<String> labels) {
        if (labelable == null || labels == null) {
            return false;
        }
        for (String label : labels) {
            if (!hasLabel(labelable, label)) {
                return false;
            }
        }
        return true;
    }

    /**
     * With matchAll false, one passing entry is enough and an empty list fails. So the two modes
     * disagree on an empty list.
     */
    public static boolean hasLabels(AbstractLabelableEntityObject labelable, List<String> labels, boolean matchAll) {
        if (labelable == null || labels == null) {
            return false;
        }
        if (matchAll) {
            return hasLabels(labelable, labels);
        }

        for (String label : labels) {
            if (hasLabel(labelable, label)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    public static boolean hasNoLabels(AbstractLabelableEntityObject labelable, List<String> labels) {
        return !hasAnyLabel(labelable, labels);
    }

    public static boolean hasParent(Page page) {
        return getParent(page) != null;
    }

    public static boolean hasPermission(Permission permission, Object object) {
        return hasPermission(permission, object, getConfluenceUser());
    }

    public static boolean hasPermission(Permission permission, Object object, ConfluenceUser aUser) {
        return getPermissionManager().hasPermission(aUser, permission, object);
    }

    public static boolean hasPermission(Permission permission, String spaceKey) {
        return hasPermission(permission, getSpace(spaceKey));
    }

    public static boolean hasPermissionNoExemptions(ConfluenceUser aUser, Permission permission, Object object) {
        return getPermissionManager().hasPermissionNoExemptions(aUser, permission, object);
    }

    @SuppressWarnings("unused")
    public static boolean hasPermittedChildren(Page aPage) {
        // A user who cannot view the page is reported as having no permitted children, whatever
        // the children allow.
        if (!getPermissionManager().hasPermission(getConfluenceUser(), Permission.VIEW, aPage)) {
            return false;
        }
        return getContentPermissionManager().hasPermittedChildrenIgnoreInheritedPermissions(aPage, getConfluenceUser());
    }


    /**
     * Counts both permissions set on the page itself and those inherited from its ancestors.
     */
    public static boolean hasRestrictions(AbstractPage aPage) {
        if (aPage == null) return false;
        if (aPage.hasContentPermissions()) return true;

        List<ContentPermissionSet> inheritedPermissions =
            getContentPermissionManager().getInheritedContentPermissionSets(aPage);

        return inheritedPermissions != null && !inheritedPermissions.isEmpty();
    }

    @SuppressWarnings("unused")
    public static boolean hasServletRequest() {
        return getServletRequest() != null;
    }

    public static boolean hasSpacePermission(String permissionType, Space aSpace) {
        return getSpacePermissionManager().hasPermission(permissionType, aSpace, getConfluenceUser());
    }

    /**
     * A null user is checked as anonymous. Otherwise only the space's own grants are read: group
     * grants first, then grants made directly to this user. Anonymous grants are not consulted for
     * a logged-in user.
     */
    public static boolean hasSpacePermission(String permissionType, Space aSpace, ConfluenceUser aUser) {
        if (aUser == null) {
            return hasSpacePermissionForAnonymous(permissionType, aSpace);
        }

        List<String> groupNames = getGroupNames(aUser);
        for (String groupName : groupNames) {
            if (hasSpacePermissionForGroup(permissionType, aSpace, groupName)) {
                return true;
            }
        }

        // Direct user grants are checked after groups because a group match already answers true.
        for(SpacePermission permission : aSpace.getPermissions()) {
            ConfluenceUser subjectUser = permission.getUserSubject();
            if (
                (equals(subjectUser, aUser)) &&
                    (permissionType.equals(permission.getType()))
            ) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    public static boolean hasSpacePermissionAsUser(String permissionType, Space aSpace, User aUser) {
        ConfluenceUser user = getConfluenceUser(aUser.getName());
        SpacePermission constructedPermission = SpacePermission.createUserSpacePermission(
            permissionType, aSpace, user);
        return getSpacePermissionManager().permissionExists(constructedPermission);
    }

    public static boolean hasSpacePermissionForAnonymous(String permissionType, Space aSpace) {
        return getSpacePermissionManager().hasPermission(permissionType, aSpace, null);
    }

    /**
     * An empty or null group name never matches, even if a grant has no group.
     */
    public static boolean hasSpacePermissionForGroup(String permissionType, Space aSpace, String groupName) {
        if (!BravelixString.isSet(groupName)) {
            return false;
        }
        for(SpacePermission permission : aSpace.getPermissions()) {
            String permissionGroup = permission.getGroup();
            if (
                groupName.equals(permissionGroup) &&
                permissionType.equals(permission.getType())
            ) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAddOnEnabled(String pluginKey) {
        return getPluginAccessor().isPluginEnabled(pluginKey);
    }

    public static boolean isAddOnModuleEnabled(String completeKey) {
        return getPluginAccessor().isPluginModuleEnabled(completeKey);
    }

	public static boolean isAnonymousUser() {
		return getConfluenceUser() == null;
	}

    public static boolean isBlog(AbstractPage aPage) {
        return aPage != null && aPage.getType().equalsIgnoreCase("blogpost");
    }

	public static boolean isBlog(long pageId) {
		return isBlog(getPageOrBlogPost(pageId));
	}

	public static boolean isBlog(String pageIdAsString) {
		return isBlog(getPageOrBlogPost(pageIdAsString));
	}

    public static boolean isBrowserReload() {
        HttpServletRequest request = getServletRequest();
        return request != null &&
            "no-cache".equals(request.getHeader("Pragma")) &&
            "no-cache".equals(request.getHeader("Cache-Control"));
    }

    public static boolean isChildOfHome(Page page) {
        return isHomePage(getParent(page));
    }

    public static boolean isConfluenceAdministrator() {
        return isConfluenceAdministrator(getConfluenceUser());
    }

    public static boolean isConfluenceAdministrator(ConfluenceUser confluenceUser) {
        return getPermissionManager().isConfluenceAdministrator(confluenceUser);
    }

    /**
     * Compares dot-separated parts numerically from the left. The first differing part decides,
     * and if one version is a prefix of the other, the longer one counts as higher. For example,
     * current "8.5.3" against "8.10" gives 5 > 10, which is false. Current "8.5" against "8.5.1"
     * is false, and current "8.5.1" against "8.5" is true. A non-numeric differing part throws
     * NumberFormatException.
     */
    public static boolean isConfluenceVersionAtLeast(String versionString) {
        String[] currentVersion = getConfluenceVersionNumber().split("\\.");
        String[] compareVersion = versionString.split("\\.");

        int i;
        for (i = 0; i < currentVersion.length && i < compareVersion.length; i++) {
            if (!currentVersion[i].equals(compareVersion[i])) break;
        }
        // Both arrays still have a part here only when the loop stopped on a mismatch. Equal
        // prefixes fall through to the length test.
        if (i < currentVersion.length && i < compareVersion.length) {
            return Integer.valueOf(currentVersion[i]) > Integer.valueOf(compareVersion[i]);
        }
        return currentVersion.length >= compareVersion.length;
    }

    public static boolean isDarkFeatureEnabled(String darkFeatureKey) {
        return getDarkFeaturesManager().getDarkFeaturesAllUsers().isFeatureEnabled(darkFeatureKey);
    }

    public static boolean isDeactivated(User aUser) {
        return getUserAccessor().isDeactivated(aUser);
    }

    public static boolean isDeleted(AbstractPage abstractPage) {
        return abstractPage.isDeleted();
    }

    @SuppressWarnings("unused")
    public static boolean isFavorite(AbstractPage abstractPage) {
        return abstractPage != null && abstractPage.isFavourite(getConfluenceUser());
    }

    @SuppressWarnings("unused")
    public static boolean isFavorite(Space aSpace) {
        return aSpace != null && aSpace.getDescription().isFavourite(getConfluenceUser());
    }

    /**
     * Anonymous users belong to no group.
     */
    public static boolean isGroupMember(String groupName) {
	    return !isAnonymousUser() && isGroupMember(getConfluenceUser(), groupName);
    }

	public static boolean isGroupMember(ConfluenceUser user, String groupName) {
		return user != null &&
            BravelixString.isSet(groupName) &&
            getGroupNames(user).contains(groupName);
    }

	public static boolean isGroupMember(Group group) {
		return isGroupMember(getConfluenceUser(), group);
	}

	public static boolean isGroupMember(User user, Group group) {
		return group != null && getUserAccessor().hasMembership(group, user);
	}

	public static boolean isGroupMember(List<String> groupNames) {
		return isGroupMember(getConfluenceUser(), groupNames);
	}

	/**
	 * True if the user is in at least one of the named groups. A null user is never a member.
	 */
	public static boolean isGroupMember(ConfluenceUser user, List<String> groupNames) {
		if (user == null) return false;
		for (String groupName : groupNames) {
			if (isGroupMember(user, groupName)) {
				return true;
			}
		}
		return false;
	}

    public static boolean isHistorical(AbstractPage abstractPage) {
        return abstractPage != null && !abstractPage.isLatestVersion();
    }

    /**
     * Only pages can be a home page, so blog posts are always false.
     */
    public static boolean isHomePage(AbstractPage abstractPage) {
        return isPage(abstractPage) && abstractPage.equals(getSpace(abstractPage).getHomePage());
    }

    /**
     * Any call without a servlet request is treated as mobile.
     */
    public static boolean isMobile() {
        return getServletRequest() == null;
    }

    @SuppressWarnings("unused")
    public static boolean isNewDashboardEnabledForCurrentUser() {
        return !isDarkFeatureEnabled(DARK_FEATURE_SIMPLE_DASHBOARD_DISABLED);
    }

    public static boolean isNotificationsEnabled() {
        return getPluginAccessor().isPluginEnabled("com.atlassian.mywork.mywork-confluence-host-plugin");
    }

    public static boolean isPage(AbstractPage aPage) {
        return aPage != null && aPage.getType().equals("page");
    }

	public static boolean isPage(long pageId) {
		return isPage(getPageOrBlogPost(pageId));
	}

	public static boolean isPage(String pageIdAsString) {
		return isPage(getPageOrBlogPost(pageIdAsString));
	}

	/**
	 * The root page counts as inside its own subtree. The direct check uses object identity, and
	 * the ancestors use equals.
	 */
	public static boolean isPageInSubtree(Page aPage, Page rootPage) {
		return aPage == rootPage || getAncestors(aPage).contains(rootPage);
	}

    /**
     * Either a "pdf" extension or a media type mentioning pdf is enough.
     */
    public static boolean isPdf(Attachment attachment) {
        return attachment.getFileExtension().toLowerCase().equals("pdf") ||
            attachment.getMediaType().toLowerCase().indexOf("pdf") > -1;
    }

    public static boolean isRemotePageView() {
        return getServletRequest() != null && getServletRequest().getRequestURI().contains(REMOTEPAGEVIEW_URI);
    }

    public static boolean isRootPage(Page page) {
        return !hasParent(page);
    }

    public static boolean isSiteHomeSpace(AbstractPage abstractPage) {
        return isSiteHomeSpace(getSpace(abstractPage));
    }

    public static boolean isSiteHomeSpace(Space aSpace) {
        return aSpace != null && isSiteHomeSpace(aSpace.getKey());
    }

    public static boolean isSiteHomeSpace(String spaceKey) {
        return BravelixString.isSet(spaceKey) && spaceKey.equals(getSiteHomeSpaceKey());
    }

    public static boolean isSpace(String spaceKey) {
        return getSpace(spaceKey) != null;
    }

    /**
     * System administration is checked against the system target, not a space or page.
     */
    public static boolean isSystemAdministrator() {
		return getPermissionManager().hasPermission(
            getConfluenceUser(),
            Permission.ADMINISTER,
            PermissionManager.TARGET_SYSTEM);
    }

    @SuppressWarnings("deprecation")
    public static boolean isUsernameValid(String username) {
        return getUser(username) != null;
    }

    public static boolean isValidConfluenceGroupName(String groupName) {
        // A failed group lookup is logged and reported as an invalid name instead of propagating.
        try {
            return getConfluenceGroup(groupName) != null;
        }
        catch(EntityException _e) {
            BravelixLog.logWarning("Confluence group not found: " + groupName);
        }
        return false;
    }

    /**
     * The name must pass both the character rules and the length limit.
     */
    public static boolean isValidLabelName(String labelName) {
        return LabelUtil.isValidLabelName(labelName) && LabelUtil.isValidLabelLength(labelName);
    }

    /**
     * Empty keys are rejected before Confluence's own key check.
     */
    public static boolean isValidSpaceKey(String aKey) {
        return BravelixString.isSet(aKey) && Space.isValidSpaceKey(aKey);
    }

    public static boolean isViewingAdminConsole() {
        return getServletRequest().getServletPath().startsWith("/plugins") ||
            getServletRequest().getServletPath().startsWith("/admin");
    }

    public static boolean isWatching(AbstractPage abstractPage) {
        return isWatching(getConfluenceUser(), abstractPage);
    }

    /**
     * Anonymous users never watch a space.
     */
    public static boolean isWatching(String spaceKey) {
        return !isAnonymousUser() &&
            getNotificationManager().getNotificationByUserAndSpace(getConfluenceUser(), spaceKey) != null;
    }

    /**
     * Null user or page means not watching, with no lookup.
     */
    public static boolean isWatching(User aUser, AbstractPage abstractPage) {
        return aUser != null &&
            abstractPage != null &&
            watchNotification(aUser, abstractPage) != null;
    }

    public static void like(ContentEntityObject ceo) {
        like(ceo, getConfluenceUser());
    }

    public static void like(ContentEntityObject ceo, ConfluenceUser aUser) {
        getLikeManager().addLike(ceo, aUser);
    }

    public static void login(String username, String password) throws AuthenticatorException {
        SecurityConfigFactory.getInstance().getAuthenticator().login(
                getServletRequest(), getServletResponse(), username, password, true);
    }

    /**
     * A null macro gives an empty string instead of a conversion.
     */
    public static String macroAsStorage(AbstractPage abstractPage, MacroDefinition macro) throws XhtmlException {
        return macro == null ?
            "" :
            getXhtmlContent().convertMacroDefinitionToStorage(macro, getConversionContext(abstractPage));
    }

    @SuppressWarnings("unused")
    public static String macroToStorageFormat(MacroDefinition macro, AbstractPage abstractPage) throws XhtmlException {
        return getXhtmlContent().convertMacroDefinitionToStorage(macro, getConversionContext(abstractPage));
    }

    @SuppressWarnings("unused")
    public static String migrateWikiMarkupToStorage(String wikiMarkup, AbstractPage renderContextPage) throws WikiRenderException {
        return migrateWikiMarkupToStorage(wikiMarkup, renderContextPage, new ArrayList<RuntimeException>());
    }

    @SuppressWarnings("unused")
    public static String migrateWikiMarkupToStorage(String wikiMarkup, AbstractPage renderContextPage, List<RuntimeException> migrationExceptions) throws WikiRenderException {
        String result = getXhtmlContent()
            .convertWikiToStorage(wikiMarkup, getConversionContext(renderContextPage), migrationExceptions);
        for (RuntimeException ex : migrationExceptions) {
            BravelixLog.logError("Failed to convert wiki markup to XHTML:\n" + wikiMarkup, ex);
        }
        if (!migrationExceptions.isEmpty()) {
            throw new WikiRenderException("Failed to convert wiki markup to XHTML:\n" + wikiMarkup);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public static String migrateWikiMarkupToStorage(String wikiMarkup, Space aSpace) throws WikiRenderException {
        // The space home page is the render context, so relative links resolve against that space.
        return migrateWikiMarkupToStorage(wikiMarkup, aSpace.getHomePage());
    }

    @SuppressWarnings("unused")
    public static String migrateWikiMarkupToStorage(String wikiMarkup, Space aSpace, List<RuntimeException> migrationExceptions) throws WikiRenderException {
        return migrateWikiMarkupToStorage(wikiMarkup, aSpace.getHomePage(), migrationExceptions);
    }

    @SuppressWarnings("unused")
    public static void moveBlogPost(BlogPost aBlogPost, Space newSpace) {
        getPageManager().moveBlogPostToTopLevel(aBlogPost, newSpace);
    }

    @SuppressWarnings("unused")
    public static void moveBlogPost(BlogPost aBlogPost, String spaceKey) {
        moveBlogPost(aBlogPost, getSpace(spaceKey));
    }

    public static void movePage(Page aPage, Page newParentPage) {
        getPageManager().movePageAsChild(aPage, newParentPage);
    }

    @SuppressWarnings("unused")
    public static List<Space> newSpaces() {
        // The cutoff is seven days before the current moment, not the start of that day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Spaces created within the last seven days
        cal.add(Calendar.DATE, -7);

        return getSpaceManager().getAllSpaces(
            SpacesQuery.newQuery().
                createdAfter(cal.getTime()).
                forUser(getConfluenceUser()).
                build());
    }

    public static boolean notifyUserOnOwnActions(ConfluenceUser aUser) {
        return getBoolean(getUserPreferences(aUser).
            getBoolean("confluence.prefs.notify.for.my.own.actions"));
    }

    public static boolean pageExists(String spaceKey, String pageTitle) {
        return getPage(spaceKey, pageTitle) != null;
    }

    @SuppressWarnings("unused")
    public static boolean pageHasAttachment(AbstractPage abstractPage, String fileName) {
        return abstractPage.getAttachmentNamed(fileName) != null;
    }

    @SuppressWarnings("unused")
    public static String pageTitleFromLinkText(String linkText) {
        // Only the text after the first colon is kept. "SPACE:Title" gives "Title", "A:B:C" gives
        // "B:C", and text without a colon is returned unchanged.
        int marker = linkText.indexOf(":");
        if (marker == -1) return linkText;
        return linkText.substring(marker + 1);
    }

    @SuppressWarnings("unused")
    public static ParsedLabelName parseLabel(String labelString) {
        return LabelParser.parse(labelString, getConfluenceUser());
    }

    /**
     * Accepts link markup with or without enclosing brackets. "[SPACE:Home]" is parsed as
     * "SPACE:Home". Brackets are only stripped when they enclose the whole trimmed text.
     */
    public static GenericLinkParser parseLink(String markup) {

        // Extract link text from "[text]"
        Matcher matcher = Pattern.compile("^\\[(.*)]$").matcher(markup.trim());
        if (matcher.find()) {
            markup = matcher.group(1);
        }

        GenericLinkParser parser = new GenericLinkParser(markup.trim());
        parser.parseAsContentLink();
        return  parser;
    }

    public static Set<Space> permittedSpaces() {
        return permittedSpaces(false);
    }

    /**
     * Only spaces the current user can see are returned. Without personal spaces, the query is
     * limited to global spaces. The HashSet drops any duplicates.
     */
    public static Set<Space> permittedSpaces(boolean includePersonalSpaces) {
        if (includePersonalSpaces) {
            return new HashSet<>(getSpaceManager().getAllSpaces(
                SpacesQuery.newQuery().
                    forUser(getConfluenceUser()).
                    build()));
        }
        else {
            return new HashSet<>(getSpaceManager().getAllSpaces(
                SpacesQuery.newQuery().
                    withSpaceType(SpaceType.GLOBAL).
                    forUser(getConfluenceUser()).
                    build()));
        }
    }

    public static BufferedImage readImageAttachment(AbstractPage abstractPage, String attachmentName) {
        if (abstractPage == null || !BravelixString.isSet(attachmentName)) return null;
        return readImageAttachment(getAttachment(abstractPage, attachmentName));
    }

    /**
     * Returns null for a missing attachment, for any read failure (logged as a warning), and when
     * ImageIO finds no reader for the format.
     */
    public static BufferedImage readImageAttachment(Attachment attachment) {
        if (attachment == null) {
            return null;
        }
        try {
            return ImageIO.read(getAttachmentData(attachment));
        }
        catch(Exception _e) {
            BravelixLog.logWarning("Couldn't read " + attachment);
            return null;
        }
    }

    public static void reindexSpace(EnumSet<ReIndexOption> options, String spaceKey)
        throws Exception {
        // Refuses to start while any reindex is running rather than queueing behind it.
        if (getIndexManager().isReIndexing()) {
            throw new Exception("Indexing is currently in progress. Please try again later.");
        }
        getIndexManager().reIndex(options, Collections.singletonList(spaceKey));
    }

    public static void reindexSpacePagesOnly(String spaceKey) throws Exception {
        reindexSpace(EnumSet.of(ReIndexOption.CONTENT_ONLY), spaceKey);
    }

    public static void reindexSpacePagesAndAttachments(String spaceKey) throws Exception {
        reindexSpace(ReIndexOption.fullReindex(false), spaceKey);
    }

    public static void removeAttachment(Attachment attachment) {
        getAttachmentManager().removeAttachmentFromServer(attachment);
    }

    @SuppressWarnings("unused")
    public static void removeComment(Comment comment) {
      getCommentManager().removeCommentFromObject(comment.getId());
    }

    public static void removeCookie(HttpServletResponse servletResponse, String cookieKey) {
        Cookie cookie = getCookie(cookieKey);
        if (cookie != null) {
            // Max age 0 tells the browser to delete the cookie. The browser only replaces a stored
            // cookie whose name and path match, so this assumes the cookie was set with path "/".
            // Nothing is sent when the request has no such cookie.
            cookie.setMaxAge(0);
            cookie.setPath("/");
            servletResponse.addCookie(cookie);
        }
    }

	public static void removeHistoricalAttachmentVersions(
		AbstractPage abstractPage) {
		// Iterates only the latest attachment versions; each one then drops all of its earlier
		// versions.
		List<Attachment> attachments =
			Confluence.getAttachmentManager()
				.getLatestVersionsOfAttachments(abstractPage);
		for (Attachment attachment : attachments) {
			removeHistoricalVersions(attachment);
		}
	}

	public static void removeHistoricalVersions(AbstractPage abstractPage) {
		// Re-fetches the latest version so the version numbers below count from the current page,
		// even if an older version was passed in.
		abstractPage = Confluence.getCurrent(abstractPage);
		int currentVersion = abstractPage.getVersion();
		int previousVersion = abstractPage.getPreviousVersion();
		// Deletes every version from the previous one down to 1 and keeps only the current one.
		// For example, current 5 and previous 4 removes 4, 3, 2 and 1. The loop stops at once if
		// previous equals current or is 0 or less.
		while (previousVersion != currentVersion && previousVersion > 0) {
			removeVersion(abstractPage, previousVersion);
			previousVersion--;
		}
	}

	public static void removeHistoricalVersions(Attachment attachment) {
		List<Attachment> previousVersions =
			Confluence.getAttachmentManager().getPreviousVersions(attachment);
		for (Attachment previousVersion : previousVersions) {
			removeVersion(previousVersion);
		}
	}

	public static void removeLabel(String aLabel, Attachment attachment) {
		if (!BravelixString.isSet(aLabel)) {
			return;
		}
		// On versions older than 5.3 this returns without removing anything.
		if (!Confluence.isConfluenceVersionAtLeast("5.3")) {
			return;
		}

		List<Label> labels = attachment.getLabels();
		for (Label label : labels) {
			// Stops after the first label with a matching name.
			if (label.getName().equals(aLabel)) {
				Confluence.getLabelManager().removeLabel(attachment, label);
				break;
			}
		}
	}

	public static void removeLabel(String aLabel, AbstractPage abstractPage) {
		if (!BravelixString.isSet(aLabel)) {
			return;
		}

		// Unknown label names are ignored.
		Label label = Confluence.findLabel(aLabel, abstractPage);
		if (label != null) {
			Confluence.getLabelManager().removeLabel(abstractPage, label);
		}
	}

	public static void removeLabels(List<String> labels,
		AbstractPage abstractPage) {
		for (String label : labels) {
			removeLabel(label, abstractPage);
		}
	}

	public static void removeLabels(List<String> labels, Attachment attachment) {
		for (String label : labels) {
			removeLabel(label, attachment);
		}
	}

	public static void removeMetaData(
		ContentEntityObject contentEntityObject, String key) {
		getContentPropertyManager().removeProperty(contentEntityObject, key);
	}

	public static void removeSpaceLabel(Label aLabel, String spaceKey)
		throws Exception {
		Confluence.removeSpaceLabel(aLabel, Confluence.getSpace(spaceKey));
	}

	public static void removeSpaceLabel(Label aLabel, Space aSpace)
		throws Exception {
		Confluence.getLabelManager().removeLabel(aSpace.getDescription(),
			aLabel);
	}

	public static void removeSpacePermissionFromGroup(String permission,
		Space aSpace, String groupName) {
		// Returns early when the group lacks the permission, so removing an absent permission does
		// nothing.
		if (!Confluence.hasSpacePermissionForGroup(permission, aSpace,
			groupName)) {
			return;
		}
		aSpace.removePermission(SpacePermission.createGroupSpacePermission(
			permission, aSpace, groupName));
	}

	public static void removeSpacePermissionsFromGroup(List<String> permissions,
		Space aSpace, String groupName) {
		for (String permission : permissions) {
			removeSpacePermissionFromGroup(permission, aSpace, groupName);
		}
	}

	public static void removeUserFromGroup(String groupName)
		throws EntityException {
		// Acts on the current user.
		removeUserFromGroup(getConfluenceUser(), groupName);
	}

	public static void removeUserFromGroup(User aUser, String groupName)
		throws EntityException {
		// A null user is a no-op.
		if (aUser == null) {
			return;
		}
		Group group = getGroup(groupName);
		// An unknown group name is a no-op.
		if (group == null) {
			return;
		}
		getGroupManager().removeMembership(group, aUser);
	}

	public static void removeVersion(
		AbstractPage abstractPage, int version) {
		ContentEntityObject ceo = getPageVersion(abstractPage, version);
		// Version numbers with no stored version are skipped.
		if (ceo != null) {
			getPageManager().removeHistoricalVersion(ceo);
		}
	}

	public static void removeVersion(Attachment attachmentVersion) {
		getAttachmentManager().removeAttachmentVersionFromServer(
			attachmentVersion);
	}

	public static String render(AbstractPage abstractPage) {
		return render(abstractPage, abstractPage);
	}

	public static String render(AbstractPage abstractPage,
		String renderContextPageIdAsString) {
		// An id that resolves to nothing falls back to rendering the page in its own context.
		return render(abstractPage, getPageOrBlogPost(renderContextPageIdAsString));
	}

	public static String render(AbstractPage abstractPage,
		AbstractPage renderContextPage) {
		// A null page renders as an empty string.
		if (abstractPage == null) {
			return "";
		}
		// With no separate context page, the page is rendered in its own context.
		if (renderContextPage == null) {
			renderContextPage = abstractPage;
		}
		return render(getBodyAsString(abstractPage), renderContextPage);
	}

	public static String render(long pageId) {
		return render(getPageOrBlogPost(pageId));
	}

	public static String render(String spaceKey, String pageTitle) {
		return render(getPage(spaceKey, pageTitle));
	}

	public static String render(MacroDefinition macro,
		AbstractPage abstractPage) throws XhtmlException, XMLStreamException {
		try {

			ConversionContext context = getConversionContext(abstractPage);
			String storageFragment = getXhtmlContent()
					.convertMacroDefinitionToStorage(macro, context);

			return getXhtmlContent()
				.convertStorageToView(storageFragment, context);

		}
		catch (Exception ex) {
			BravelixLog.logWarning(
				"Unable to render page " + abstractPage +
					" due to the following exception:", ex);
			return "";
		}
	}

	public static String render(String xhtmlContent,
		AbstractPage renderContextPage) {
		// Unset content returns an empty string without calling the renderer.
		return !BravelixString.isSet(xhtmlContent)
			? "" : getViewRenderer()
			.render(xhtmlContent, getConversionContext(renderContextPage));
	}

	public static String renderComment(Comment comment) {
		ContentEntityObject ceo = comment.getContainer();
		// Comments whose container is not a page or blog post render as an empty string.
		if (!(ceo instanceof AbstractPage)) {
			return "";
		}
		return render(comment.getBodyAsString(), (AbstractPage) ceo);
	}

	public static String renderSafeVelocityTemplate(String templateContent,
		Map velocityContext) {
		String renderedContent =
			getVelocityHelperService()
				.getRenderedContent(templateContent, velocityContext);

		// Turn escaped quotes back into plain double quotes.
		renderedContent =
			renderedContent.replaceAll("&amp;quot;", "\"")
				.replaceAll("&quot;", "\"");

		return renderedContent;
	}

	public static String renderWikiMarkup(String wikiMarkup,
		AbstractPage renderContextPage) throws WikiRenderException {
		return render(migrateWikiMarkupToStorage(wikiMarkup, renderContextPage),
			renderContextPage);
	}

	public static String renderWithVelocityContext(String filePathName,
		Map velocityContext) throws IOException {

		String extraResourceLocation = "";

		// Splits at the first "/", or at the platform separator if there is no "/".
		// "templates/x.vm" gives "templates/" and "x.vm", which are joined again below.
		int split = filePathName.indexOf("/");
		if (split == -1) {
			split = filePathName.indexOf(BravelixFile.separator());
		}

		if (split != -1) {
			extraResourceLocation = filePathName.substring(0, split + 1);
			filePathName = filePathName.substring(split + 1);
		}

		String resourcePath = extraResourceLocation + filePathName;

		String filePath =
			ExternalDevelopmentMode.isDeveloperMode() ? ThemeResourceServlet
				.getServerFileLocation(resourcePath) : resourcePath;

		// In developer mode the file at the server location is read and its text rendered.
		// Otherwise the path is handed to the template renderer.
		if (ExternalDevelopmentMode.isDeveloperMode()) {
			String templateContent = BravelixFile.readFile(filePath);
			return getVelocityHelperService().getRenderedContent(templateContent,
				velocityContext);
		}
		else {
			return getVelocityHelperService().getRenderedTemplate(filePath,
				velocityContext);
		}
	}

	public static void restorePage(AbstractPage abstractPage) {
		Confluence.getPageManager().restorePage(abstractPage);
	}

	public static void saveBooleanData(String aKey, boolean booleanValue,
		AbstractPage abstractPage) {
		// False is stored by removing the key, so an absent key and false read the same.
		if (booleanValue) {
			getContentPropertyManager().setStringProperty(abstractPage, aKey,
				BravelixBoolean.valueFromBoolean(booleanValue));
		}
		else {
			getContentPropertyManager().removeProperty(abstractPage, aKey);
		}
	}

	public static void saveBooleanData(String aKey, boolean booleanValue,
		Draft aDraft) {
		// False is stored by removing the key, as with pages.
		if (booleanValue) {
			getContentPropertyManager().setStringProperty(aDraft, aKey,
				BravelixBoolean.valueFromBoolean(booleanValue));
		}
		else {
			getContentPropertyManager().removeProperty(aDraft, aKey);
		}
	}

	public static void saveContentProperty(ContentEntityObject ceo, String key,
		List<String> valueList) {
		JSONArray jsonArray = new JSONArray();
		for (String value : valueList) {
			jsonArray.put(value);
		}

		// An empty list deletes the property rather than storing "[]", so a missing property and
		// an empty list read back the same way.
		saveContentProperty(ceo,
			key,
			(valueList.isEmpty() ? null : new JsonString(jsonArray.toString())));
	}

	public static void saveContentProperty(
		ContentEntityObject ceo, String key, JsonString jsonString) {
		JsonContentProperty property =
			(JsonContentProperty) getContentPropertyService()
				.find(new Expansion[] {})
				.withContentId(getContentId(ceo))
				.withPropertyKey(key)
				.fetch()
				.orElse(null);

		Content content = Content.builder(getContentType(ceo), ceo.getId())
			.build();

		// A null value means delete, and a missing property is left alone, so this call never
		// fails for absent data.
		if (jsonString == null) {
			if (property != null) {
				getContentPropertyService().delete(property);
			}
		}
		else {
			if (property != null) {
				// An update must carry the existing property id and the next version number.
				// Stored version 3 is written as version 4.
				JsonContentProperty newProperty = JsonContentProperty.builder()
						.id(property.getId())
						.content(content)
						.key(key)
						.version(
							Version.builder()
								.number(property.getVersion().getNumber() + 1)
								.build()
						)
						.value(jsonString)
						.build();

				getContentPropertyService().update(newProperty);
			}
			else {
				getContentPropertyService().create(JsonContentProperty.builder()
					.key(key)
					.content(content)
					.value(jsonString)
					.build());
			}
		}
	}

	public static void saveContentProperty(ContentEntityObject ceo, String key,
		String value) {
		// Quotes the text so it is stored as a JSON string; abc is stored as "abc", and quotes and
		// backslashes in it are escaped. An unset value deletes the property.
		saveContentProperty(ceo, key, BravelixString.isSet(value)
			? new JsonString(JSONObject.quote(value)) : null);
	}

	public static void savePage(AbstractPage abstractPage,
		String storageFormat, String versionComment, boolean notifyWatchers)
		throws Exception {
		savePage(abstractPage, storageFormat, versionComment, notifyWatchers,
			true);
	}

	public static void savePage(AbstractPage abstractPage,
		String storageFormat, String versionComment, boolean notifyWatchers,
		Integer position) throws Exception {
		savePage(abstractPage, storageFormat, versionComment, notifyWatchers,
			true, position);
	}

	public static void savePage(AbstractPage abstractPage,
		String storageFormat, String versionComment, boolean notifyWatchers,
		boolean flushIndex) throws Exception {
		savePage(abstractPage, storageFormat, versionComment, notifyWatchers,
			flushIndex, null);
	}

	public static void savePage(AbstractPage abstractPage,
		String storageFormat, String versionComment, boolean notifyWatchers,
		boolean flushIndex, Integer position) throws Exception {
		// Throws instead of saving when the current user cannot edit. Use
		// savePageWithoutPermissionCheck to bypass this check.
		if (!canEdit(abstractPage)) {
			throw new Exception("You don't have permission to edit.");
		}
		savePageWithoutPermissionCheck(abstractPage, storageFormat,
			versionComment, notifyWatchers, flushIndex, position);
	}

	public static void savePageTitle(AbstractPage aPage, String aTitle)
		throws Exception {
		// Snapshot taken before the title change, for the same comparison on save.
		AbstractPage originalPage = (AbstractPage) aPage.clone();
		aPage.setTitle(aTitle);
		SaveContext saveContext = new DefaultSaveContext(false, false, false);
		saveContext.setUpdateLastModifier(true);
		aPage.setLastModificationDate(new Date());
		aPage.setLastModifier(getConfluenceUser());
		getPageManager().saveContentEntity(aPage, originalPage, saveContext);
		Confluence.flushIndexQueue();
	}

	public static void savePageTitleAndBody(AbstractPage abstractPage,
		String pageTitle, String storageFormat, String versionComment,
		boolean notifyWatchers, Integer position) throws Exception {
		if (!canEdit(abstractPage)) {
			throw new Exception("You don't have permission to edit.");
		}
		// Cloned before the title and body change so the page manager can compare the old state
		// with the new one.
		AbstractPage originalPage = (AbstractPage) abstractPage.clone();
		abstractPage.setTitle(pageTitle);
		abstractPage.setBodyAsString(storageFormat);
		if ((abstractPage instanceof Page) && (position != null)) {
			((Page) abstractPage).setPosition(position);
		}
		abstractPage
			.setVersionComment(BravelixString.trimToString(versionComment));
		SaveContext saveContext = new DefaultSaveContext(false, false, false);
		saveContext.setSuppressNotifications(!notifyWatchers);
		saveContext.setUpdateLastModifier(true);
		abstractPage.setLastModificationDate(new Date());
		abstractPage.setLastModifier(getConfluenceUser());
		getPageManager().saveContentEntity(abstractPage, originalPage,
			saveContext);
	}

	public static void savePageWithoutPermissionCheck(
		AbstractPage abstractPage, String xhtmlContent, String comment,
		boolean notifyWatchers) throws Exception {
		savePageWithoutPermissionCheck(abstractPage, xhtmlContent, comment,
			notifyWatchers, true);
	}

	public static void savePageWithoutPermissionCheck(
		AbstractPage abstractPage, String xhtmlContent, String comment,
		boolean notifyWatchers, boolean flushIndex) throws Exception {
		savePageWithoutPermissionCheck(abstractPage, xhtmlContent, comment,
			notifyWatchers, flushIndex, null);
	}

	public static void savePageWithoutPermissionCheck(
		AbstractPage abstractPage, String xhtmlContent, String comment,
		boolean notifyWatchers, boolean flushIndex, Integer position)
		throws Exception {
		// Cloned before any setter runs, so the page manager receives the pre-edit state next to
		// the edited page. Moving the clone below the setters would make both copies identical.
		AbstractPage originalPage = (AbstractPage) abstractPage.clone();
		abstractPage.setBodyAsString(xhtmlContent);
		abstractPage
			.setVersionComment(BravelixString.isSet(comment) ? comment : "");
		if ((abstractPage instanceof Page) && (position != null)) {
			((Page) abstractPage).setPosition(position);
		}
		// Both suppression flags follow notifyWatchers, so a quiet save suppresses both.
		SaveContext saveContext = new DefaultSaveContext(!notifyWatchers,
			!notifyWatchers, false);
		saveContext.setUpdateLastModifier(true);
		abstractPage.setLastModificationDate(new Date());
		abstractPage.setLastModifier(getConfluenceUser());
		getPageManager().saveContentEntity(abstractPage, originalPage,
			saveContext);
		// Callers saving many pages can pass false and flush once at the end.
		if (flushIndex) {
			Confluence.flushIndexQueue();
		}
	}

	@Deprecated
	public static void saveRawData(String aKey, String dataString,
		AbstractPage abstractPage) {
		saveTextData(aKey, dataString, abstractPage);
	}

	@Deprecated
	public static void saveRawData(String aKey, String dataString, Draft aDraft) {
		saveTextData(aKey, dataString, aDraft);
	}

	public static void saveStringData(String aKey, String dataString,
		AbstractPage abstractPage) {
		// An empty or unset string removes the key instead of storing it.
		if (BravelixString.isSet(dataString)) {
			getContentPropertyManager().setStringProperty(abstractPage, aKey,
				dataString);
		}
		else {
			getContentPropertyManager().removeProperty(abstractPage, aKey);
		}
	}

	public static void saveStringData(String aKey, String dataString,
		Draft aDraft) {
		// Unlike the page variant, this always writes, even an empty or null value.
		getContentPropertyManager().setStringProperty(aDraft, aKey, dataString);
	}

	public static void saveTextData(String aKey, String dataString,
		AbstractPage abstractPage) {
		// An empty or unset string removes the key instead of storing it.
		if (BravelixString.isSet(dataString)) {
			getContentPropertyManager().setStringProperty(abstractPage, aKey,
				dataString);
		}
		else {
			getContentPropertyManager().removeProperty(abstractPage, aKey);
		}
	}

	public static void saveTextData(String aKey, String dataString,
		Draft aDraft) {
		// Unlike the page variant, this always writes, even an empty or null value.
		getContentPropertyManager().setStringProperty(aDraft, aKey, dataString);
	}

	public static List searchBlogpostsByLabel(String spaceKey, List<Label> labels) {
		return searchContentByLabel(spaceKey, labels,
			Arrays.asList(ContentTypeEnum.BLOG));
	}

	public static List searchContentByLabel(String spaceKey, List<Label> labels,
		List<ContentTypeEnum> contentTypes) {
		// Returns no results when there are no labels. Searching without any label clause would
		// otherwise match all content of the given types.
		if (labels.isEmpty()) {
			return new ArrayList<AbstractPage>();
		}

		Set<SearchQuery> searchQueries = new HashSet<SearchQuery>();

		Space space = getSpace(spaceKey);
		// An unknown or missing space key adds no space restriction, so the search covers every
		// space.
		if (space != null) {
			searchQueries.add(new InSpaceQuery(space.getKey()));
		}

		for (DisplayableLabel label : labels) {
			if (label != null) {
				searchQueries.add(new LabelQuery(label.getRealTitle()));
			}
		}

		searchQueries.add(new ContentTypeQuery(contentTypes));

		// All clauses are ANDed, so a result must carry every label, lie in the space and have one
		// of the types.
		SearchQuery query = BooleanQuery.composeAndQuery(searchQueries);

		ISearch search =
			new ContentSearch.Builder().query(query)
				.sort(TitleSort.ASCENDING)
				.build();

		try {
			return getSearchManager().searchEntities(search,
				SearchManager.EntityVersionPolicy.INDEXED_VERSION);
		}
		catch (InvalidSearchException e) {
			// Rethrows the checked search failure unchecked, so callers of these search helpers
			// need no throws clause.
			throw new IllegalStateException("Unable to perform label search: " +
				search, e);
		}
	}

	public static List searchContentByLabelString(String spaceKey,
		List<String> labelStrings, List<ContentTypeEnum> contentTypes) {
		List<Label> labels = new ArrayList<Label>();
		for (String labelString : labelStrings) {
			// Label names that do not resolve are dropped. If none resolve, the empty-list rule
			// above returns no results.
			Label label = Confluence.findLabel(labelString);
			if (label != null) {
				labels.add(label);
			}
		}
		return searchContentByLabel(spaceKey, labels, contentTypes);
	}

	public static List searchPagesAndBlogpostsByLabel(String spaceKey,
		List<Label> labels) {
		return searchContentByLabel(spaceKey, labels, Arrays
			.asList(ContentTypeEnum.PAGE, ContentTypeEnum.BLOG));
	}

	public static List searchPagesByLabel(String spaceKey, List<Label> labels) {
		return searchContentByLabel(spaceKey, labels,
			Arrays.asList(ContentTypeEnum.PAGE));
	}

	public static void setChildPageOrder(
		Page parentPage, List<Long> childPageIds) {
		getPageManager().setChildPageOrder(parentPage, childPageIds);
	}

	public static void setComment(Attachment attachment, String comment) {
		attachment.setVersionComment(comment);
	}

	public static void setContentPermissions(
		Collection<ContentPermission> permissions,
		ContentEntityObject ceo,
		String permissionType) {
		// Passes a fresh list so the manager never works on the caller's collection.
		List<ContentPermission> permissionsCopy =
			new ArrayList<ContentPermission>(permissions);
		getContentPermissionManager().setContentPermissions(permissionsCopy,
			ceo, permissionType);
	}

	public static void setCreationDate(
		AbstractPage abstractPage, Date newDate) {
		Date oldDate = abstractPage.getCreationDate();
		// Skips the save entirely when the date is unchanged.
		if (oldDate.equals(newDate)) {
			return;
		}
		DefaultSaveContext saveContext =
			new DefaultSaveContext(false, false, false);
		// Clone taken before the date change so the save has the old state to compare against.
		AbstractPage originalPage = clone(abstractPage);
		abstractPage.setCreationDate(newDate);
		getPageManager().saveContentEntity(abstractPage, originalPage,
			saveContext);
	}

	public static void setLastModificationDate(
		AbstractPage abstractPage, Date newDate) {
		Date oldDate = abstractPage.getLastModificationDate();
		// Skips the save entirely when the date is unchanged.
		if (oldDate.equals(newDate)) {
			return;
		}
		DefaultSaveContext saveContext =
			new DefaultSaveContext(false, false, false);
		AbstractPage originalPage = clone(abstractPage);
		abstractPage.setLastModificationDate(newDate);
		getPageManager().saveContentEntity(abstractPage, originalPage,
			saveContext);
	}

	public static void setMetaData(
			ContentEntityObject contentEntityObject, String key, String value) {
		getContentPropertyManager().setStringProperty(
			contentEntityObject, key, value);
	}

	public static void setMetaDataText(
			ContentEntityObject contentEntityObject, String key, String value) {
		getContentPropertyManager().setTextProperty(
			contentEntityObject, key, value);
	}

	public static void setPageTitle(AbstractPage aPage, String aTitle)
			throws Exception {
		// The page is cloned before the title changes, so the save receives a snapshot that still
		// holds the old title. Cloning after setTitle would give both arguments the new title.
		AbstractPage originalPage	= (AbstractPage) aPage.clone();
		aPage.setTitle(aTitle);

		// The last modifier is updated on this save.
		SaveContext saveContext		= new DefaultSaveContext(false, false, false);
		saveContext.setUpdateLastModifier(true);
		
		aPage.setLastModificationDate(new Date());
		aPage.setLastModifier(getConfluenceUser());

		getPageManager().saveContentEntity(aPage, originalPage, saveContext);
		Confluence.flushIndexQueue();
	}

	public static void setParent(
			List<Page> pages, Page parentPage, boolean preserveOrder) {
		// Existing children are read before any move, and moved pages are appended after them in
		// list order. With preserveOrder, the moved pages therefore end up after the current
		// children.
		List<Long> childPageIds	= new ArrayList<Long>();

		for (Page page: getPermittedChildren(parentPage) ) {
			childPageIds.add(page.getId());
		}

		for (Page page: pages) {
			Confluence.setParent(page, parentPage);
			childPageIds.add(page.getId());
		}

		if (preserveOrder) {
			Confluence.setChildPageOrder(parentPage, childPageIds);
		}
	}

	public static void setParent(Page aPage, Page parentPage) {
		getPageManager().movePageAsChild(aPage, parentPage);
	}

	public static void setPassword(User aUser, String password)
			throws EntityException {
		// A null user or a null password changes nothing.
		if (aUser == null) {
			// no user
			return;
		}
		if (password == null) {
			// no password
			return;
		}
		getUserAccessor().alterPassword(aUser, password);
	}

	public static void setPersonalInformationBooleanProperty(
			String aKey, boolean aBoolean) {
		// This overload acts on the user bound to the current thread.
		Confluence.setPersonalInformationBooleanProperty(
			Confluence.getConfluenceUser(), aKey, aBoolean);
	}

	public static void setPersonalInformationBooleanProperty(
			User aUser, String aKey, boolean aBoolean) {
		// The boolean is stored as a string property through BravelixBoolean.
		getContentPropertyManager().setStringProperty(
			getPersonalInformation(aUser),
			aKey,
			BravelixBoolean.valueFromBoolean(aBoolean));
	}

	public static void setPersonalInformationTextProperty(
			String aKey, String aValue) {
		Confluence.setPersonalInformationTextProperty(
			Confluence.getConfluenceUser(), aKey, aValue);
	}

	public static void setPersonalInformationTextProperty(
			User aUser, String aKey, String aValue) {
		getContentPropertyManager().setTextProperty(
			getPersonalInformation(aUser), aKey, aValue);
	}

	public static void setSiteHomeSpaceKey(String spaceKey) {
		getGlobalSettings().setSiteHomePage(spaceKey);
	}

	public static void setSiteThemeKey(String themeKey) {
		getThemeManager().setGlobalTheme(themeKey);
	}

	public static void setSpaceHomePage(Space aSpace, Page aPage) {
		// Only a page that belongs to aSpace becomes its home page; otherwise nothing changes.
		if (getSpace(aPage) != aSpace) {
			return;
		}
		aSpace.setHomePage(aPage);
	}

	public static void setSpaceThemeKey(Space aSpace, String themeKey) {
		getThemeManager().setSpaceTheme(aSpace.getKey(), themeKey);
	}

	public static void setUser(User aUser) {
		// aUser must be a ConfluenceUser, otherwise the cast throws.
		AuthenticatedUserThreadLocal.set((ConfluenceUser) aUser);
	}

	public static void setUserTimeZone(
			ConfluenceUser aUser, TimeZone userTimeZone)
			throws AtlassianCoreException {
		getUserPreferences(aUser).setString("confluence.user.time.zone", userTimeZone.getWrappedTimeZone().getID());
	}

	/**
	 * Normalizes a category name to a team label. "Design" becomes "team:design", while
	 * "team:Design" is returned unchanged with its case kept. A null name throws.
	 */
	public static String spaceCategoryAsLabel(String categoryName) {
		return categoryName.startsWith("team:")
			? categoryName: "team:" + categoryName.toLowerCase();
	}

	/**
	 * An empty category list returns true.
	 */
	public static boolean spaceHasAllCategories(
			String spaceKey, List<String> categoryNames) {
		for (String categoryName: categoryNames) {
			if (!Confluence.spaceHasCategory(spaceKey, categoryName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * An empty category list returns false.
	 */
	public static boolean spaceHasAnyCategory(
			String spaceKey, List<String> categoryNames) {
		for (String categoryName: categoryNames) {
			if (Confluence.spaceHasCategory(spaceKey, categoryName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean spaceHasCategory(String spaceKey, String categoryName) {
		categoryName = Confluence.spaceCategoryAsLabel(categoryName);
		for (Object label: getLabelManager().getTeamLabelsForSpace(spaceKey)) {
			// Both sides are normalized and compared ignoring case, so category "Design" matches
			// the label "team:design".
			if (Confluence.spaceCategoryAsLabel(((Label)label).getName() ).
					equalsIgnoreCase(categoryName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits at the first colon, so "DOC:Home" gives "DOC". Text with no colon gives null.
	 */
	public static String spaceKeyFromLinkText(String linkText) {
		int marker	= linkText.indexOf(":");
		if (marker == -1) {
			return null;
		} else {
			return linkText.substring(0, marker);
		}
	}

	public static List<String> spaceKeysFromSpaces(List<Space> spaces) {
		List<String> keys	= new ArrayList<String>(spaces.size() );

		for (Space space: spaces) {
			keys.add(space.getKey());
		}

		return keys;
	}

	public static BravelixList<String> spaceKeysWithLabels(
			List<String> labelNames, boolean includePersonalSpaces) {
		SearchQueryParameters params	= new SearchQueryParameters();

		// When personal spaces are excluded, results are limited to the SPACE content type.
		if (!includePersonalSpaces) {
			params.setContentType(ContentTypeEnum.SPACE);
		}

		Set<String> labels	= new HashSet<String>();

		for (String label: labelNames) {
			labels.add(Confluence.spaceCategoryAsLabel(label));
		}

		params.setLabels(labels);
		params.setSort(TitleSort.ASCENDING);

		BravelixList<String> spaceKeys	= new BravelixList<String>();
		// Results are fetched 100 at a time, at offsets 0, 100, 200 and so on, until the last page
		// is reported. An invalid search stops the loop and keeps the keys already gathered.
		boolean more					= true;
		int start						= 0;
		int pageSize					= 100;

		while (more) {
			ISearch search = getPredefinedSearchBuilder().
					buildSiteSearch(params, start, pageSize);
			start += pageSize;

			try {
				SearchResults searchResults	= getSearchManager().search(search);

				more	= !searchResults.isLastPage();

				for (SearchResult searchResult: searchResults) {
					spaceKeys.add(searchResult.getSpaceKey());
				}
			}
			catch (InvalidSearchException ex) {
				more	= false;

				BravelixLog.logError(
					"Invalid search for spaces with labels: " + labelNames);
			}
		}

		return spaceKeys;
	}

	public static List<Space> spacesWithCategories(
			List<String> categoryNames, List<String> excludeCategoryNames) {
		return spacesWithCategories(categoryNames, excludeCategoryNames, false);
	}

	public static List<Space> spacesWithCategories(
			List<String> categoryNames, List<String> excludeCategoryNames,
			boolean includePersonalSpaces) {
		List<String> labelNames									= new ArrayList<String>();
		for (String category: categoryNames) {
			labelNames.add(Confluence.spaceCategoryAsLabel(category));
		}
		List<String> excludeNames								= new ArrayList<String>();
		for (String category: excludeCategoryNames) {
			excludeNames.add(Confluence.spaceCategoryAsLabel(category));
		}
		return spacesWithLabels(labelNames, excludeNames, includePersonalSpaces);
	}

	public static List<Space> spacesWithLabels(List<String> labelNames) {
		return spacesWithLabels(labelNames, false);
	}

	public static List<Space> spacesWithLabels(
			List<String> labelNames, boolean includePersonalSpaces) {

		// The TreeSet removes duplicates, so a space matched by several groups appears once.
		Set<Space> spacesWithLabels							= new TreeSet<Space>(
			new SpaceComparator() );
		Set<Space> permittedSpaces							= permittedSpaces(
			includePersonalSpaces);
		// Each entry in labelNames is an OR alternative, and "&" inside an entry makes an AND
		// group. For example, ["a&b", "c"] selects spaces labelled both a and b, plus spaces
		// labelled c.
		List<BravelixList<String>> labelsAnd				= new ArrayList<BravelixList<String>>(
			labelNames.size() );

		for (String labelName: labelNames) {
			// labels can be combined with &: foo&bar means a space must have
			// both foo and bar labels
			labelsAnd.add(new BravelixList(BravelixString.split(labelName, "&")));
		}

		// No label names at all means every permitted space is returned, not none.
		if (labelsAnd.isEmpty()) {
			spacesWithLabels	= permittedSpaces;
		} else {
			for (BravelixList<String> labels: labelsAnd) {
				if (labels.isEmpty()) {
					// skip this label
					continue;
				}

				// Only the first label of a group is looked up to find candidate spaces, and each
				// candidate is then checked for every label in the group. If that first label does
				// not exist, the whole group matches nothing.
				Label label						= getLabelManager().getLabel(
					labels.first());
				if (label != null) {
					List spaces					= getLabelManager().
						getSpacesWithLabel(label);
					for (Object spaceObject: spaces) {
						Space space				= (Space) spaceObject;
						if (spaceHasAllCategories(space.getKey(), labels)) {
							spacesWithLabels.add(space);
						}
					}
				}
			}

			// Matches are narrowed to the permitted spaces for this user and the personal-space
			// setting.
			spacesWithLabels.retainAll(permittedSpaces);
		}

		List<Space> result								= new ArrayList<Space>(
			spacesWithLabels);
		// This sort is needed on the empty-labels path, where the set is permittedSpaces and its
		// order is not set here.
		Collections.sort(result, new SpaceComparator() );

		return result;
	}

	public static List<Space> spacesWithLabels(
			List<String> labelNames, List<String> excludeLabelNames) {
		return spacesWithLabels(labelNames, excludeLabelNames, false);
	}

	public static List<Space> spacesWithLabels(
			List<String> labelNames, List<String> excludeLabelNames,
			boolean includePersonalSpaces) {
		List<Space> includeSpaces						= spacesWithLabels(
			labelNames, includePersonalSpaces);
		List<Space> excludeSpaces						= new ArrayList<Space>();

		// A null or empty exclude list must skip the lookup. Passing an empty list to
		// spacesWithLabels would return every permitted space and so exclude everything.
		if ( (excludeLabelNames != null) && !excludeLabelNames.isEmpty()) {
			excludeSpaces = spacesWithLabels(
				excludeLabelNames, includePersonalSpaces);
		}

		List<Space> result								= new ArrayList<Space>();

		for (Space space: includeSpaces) {
			// Membership relies on Space equality.
			if (!excludeSpaces.contains(space)) {
				result.add(space);
			}
		}

		Collections.sort(result, new SpaceComparator() );

		return result;
	}

	public static String stackTraceAsString(Throwable exception) {
		Writer writer	= new StringWriter();
		PrintWriter printWriter	= new PrintWriter(writer);
		exception.printStackTrace(printWriter);
		return writer.toString();
	}

	public static String storageFormatToView(
			String storageFragment, AbstractPage abstractPage)
			throws XhtmlException, XMLStreamException {
		return getXhtmlContent().convertStorageToView(
			storageFragment, getConversionContext(abstractPage) );
	}

	public static void syncEditPermissionsGroups(
			AbstractPage abstractPage, List<String> groupNameList)
			throws GroupNotFoundException {
		Confluence.syncPermissionsGroups(
			abstractPage, groupNameList, "Edit");
	}

	public static void syncEditPermissionsUsers(
			AbstractPage abstractPage, List<String> userNameList)
			throws UserNotFoundException {
		Confluence.syncPermissionsUsers(
			abstractPage, userNameList, "Edit");
	}

	public static void syncLabels(Attachment attachment, String labelString) {
		// Before version 5.3, attachment labels are left unchanged.
		if (!isConfluenceVersionAtLeast("5.3") ) {
			return;
		}

		// An invalid label string changes nothing and raises no error.
		if (!LabelUtil.isValidLabelNames(labelString)) {
			return;
		}

		List<String> labelNames											= BravelixString.
			split(labelString);
		// Existing label names are copied first, so removals below do not change the collection
		// being read.
		List<String> preexistingLabels								= new ArrayList<String>();

		for (Label label: attachment.getLabels()) {
			preexistingLabels.add(label.getName());
		}

		// Removals run before additions. Matching is exact and case-sensitive.
		for (String labelName: preexistingLabels) {
			if (!labelNames.contains(labelName) ) {
				// need to remove this one
				Confluence.removeLabel(labelName, attachment);
			}
		}

		for (String labelName: labelNames) {
			if (!preexistingLabels.contains(labelName) ) {
				// need to add this one
				Confluence.addLabel(labelName, attachment);
			}
		}
	}

	public static void syncLabels(
			AbstractPage abstractPage, String labelString) {
		LabelUtil.syncState(
			labelString, getLabelManager(), getConfluenceUser(), abstractPage);
	}

	public static void syncLabels(
			PageTemplate pageTemplate, String labelString) {
		LabelUtil.syncState(
			labelString, getLabelManager(), getConfluenceUser(), pageTemplate);
	}

	public static void syncPermissionsGroups(
			AbstractPage abstractPage, List<String> groupNameList,
			String contentPermission) throws GroupNotFoundException {
		// Every name is validated before any permission is touched, so an invalid name throws with
		// the page unchanged.
		for (String groupName: groupNameList) {
			if (!Confluence.isValidConfluenceGroupName(groupName)) {
				throw new GroupNotFoundException("Invalid group name.");
			}
		}

		// Only group permissions of the given type are changed; user permissions stay. An empty
		// list removes every group permission of that type.
		ContentPermissionSet permissionSet									= abstractPage.
			getContentPermissionSet(contentPermission);
		if (permissionSet != null) {
			// Removals are collected first and applied after the iteration, so the set is not
			// modified while it is iterated.
			List<ContentPermission> removeList								= new ArrayList<ContentPermission>();
			Iterator<ContentPermission> it										= permissionSet.
				iterator();
			while (it.hasNext()) {
				ContentPermission permission									= it.next();
				if (!permission.isGroupPermission()) {
					// not a group permission
					continue;
				} else if (groupNameList.contains(permission.getGroupName()) ) {
					// still wanted, keep it
					continue;
				} else {
					removeList.add(permission);
				}
			}

			for (ContentPermission permission: removeList) {
				getContentPermissionManager().removeContentPermission(
					permission);
			}
		}

		// A null set means no permission of this type exists yet, so every requested group is
		// added. Names removed above were not requested, so reading them here adds nothing twice.
		List<String> existingGroups					= permissionSet == null ? new ArrayList<String>(): permissionSet.getGroupNames();
		for (String groupName: groupNameList) {
			if (existingGroups.contains(groupName) ) {
				continue;
			} else {
				ContentPermission permission = ContentPermission.
						createGroupPermission(contentPermission, groupName);
				getContentPermissionManager().addContentPermission(
					permission, abstractPage);
			}
		}
	}

	public static void syncPermissionsUsers(
			AbstractPage abstractPage, List<String> userNameList,
			String contentPermission) throws UserNotFoundException {

		// Every name is validated before any permission is touched, so an invalid name throws with
		// the page unchanged.
		for (String userName: userNameList) {
			if (!Confluence.isUsernameValid(userName)) {
				throw new UserNotFoundException("Invalid user name.");
			}
		}

		// Only user permissions of the given type are changed; group permissions stay. An empty
		// list removes every user permission of that type.
		ContentPermissionSet permissionSet									= abstractPage.
			getContentPermissionSet(contentPermission);
		if (permissionSet != null) {
			List<ContentPermission> removeList								= new ArrayList<ContentPermission>();
			Iterator<ContentPermission> it									= permissionSet.
				iterator();
			while (it.hasNext()) {
				ContentPermission permission								= it.next();
				if (!permission.isUserPermission()) {
					// not a user permission
					continue;
				} else if (userNameList.contains(permission.getUserName() ) ) {
					// still wanted, keep it
					continue;
				} else {
					removeList.add(permission);
				}
			}

			for (ContentPermission permission: removeList) {
				getContentPermissionManager().removeContentPermission(
					permission);
			}
		}

		// A null set means every requested user is added.
		List<String> existingUsers					= permissionSet == null ? new ArrayList<String>(): permissionSet.getUserNames();
		for (String userName: userNameList) {
			if (existingUsers.contains(userName) ) {
				continue;
			} else {
				ContentPermission permission = ContentPermission.
						createUserPermission(
							contentPermission,
							(ConfluenceUser) getUser(userName) );
				getContentPermissionManager().addContentPermission(
					permission, abstractPage);
			}
		}
	}

	public static void syncViewPermissionsGroups(
			AbstractPage abstractPage, List<String> groupNameList)
			throws GroupNotFoundException {
		Confluence.syncPermissionsGroups(
			abstractPage, groupNameList, "View");
	}

	public static void syncViewPermissionsUsers(
			AbstractPage abstractPage, List<String> userNameList)
			throws UserNotFoundException {
		Confluence.syncPermissionsUsers(
			abstractPage, userNameList, "View");
	}

	public static void transferDraftAttachments(
			Draft draft, ContentEntityObject ceo) {
		if (draft == null) {
			return;
		}
		// Each attachment keeps its file name when moved. A null draft does nothing.
		for (Attachment attachment: draft.getAttachments()) {
			getAttachmentManager().moveAttachment(
				attachment, attachment.getFileName(), ceo);
		}
	}

	public static void trashPage(AbstractPage abstractPage) {
		getPageManager().trashPage(abstractPage);
		Confluence.flushIndexQueue();
	}

	public static void trashPageAndDescendants(Page aPage) {
		// The children are copied before recursing, because trashing changes the child list.
		// Descendants are trashed before their parent, deepest first.
		List<Page> children = new ArrayList<Page>(aPage.getChildren() );
		for (Page child: children) {
			Confluence.trashPageAndDescendants(child);
		}
		getPageManager().trashPage(aPage);
		Confluence.flushIndexQueue();
	}

	public static void unlike(ContentEntityObject ceo) {
		Confluence.unlike(ceo, getConfluenceUser() );
	}

	public static void unlike(ContentEntityObject ceo, ConfluenceUser aUser) {
		getLikeManager().removeLike(ceo, aUser);
	}

	public static String urlDecode(String urlString) {
		// The string is decoded only when HtmlUtil says it should be; otherwise it is returned as
		// is.
		return HtmlUtil.shouldUrlDecode(urlString)
			? HtmlUtil.urlDecode(urlString): urlString;
	}

	public static String urlEncode(String aString) {
		return HtmlUtil.urlEncode(aString);
	}

	public static boolean userLikes(ContentEntityObject ceo) {
		return getLikeManager().hasLike(ceo, getConfluenceUser() );
	}

	public static boolean userLikes(
			ContentEntityObject ceo, ConfluenceUser aUser) {
		return getLikeManager().hasLike(ceo, aUser);
	}

	public static Predicate<User> userPermissionPredicate() {
		return u -> true;
	}

	/**
	 * Prefer using getUserPreferences
	 */
	@Deprecated
	public static UserPreferences userPreferences(ConfluenceUser aUser) {
		return Confluence.getUserPreferences(aUser);
	}

	public static String userProfilePictureDownloadPath(User aUser) {
		return getUserAccessor().getUserProfilePicture(aUser).getUriReference();
	}
	
	public static List<User> usersFromNames(List<String> usernameList)
			throws EntityException {
		List<User> users											= new ArrayList<User>();
		// Any unknown name throws, so a partial list is never returned.
		for (String username: usernameList) {
			User user												= getUser(username);
			if (user == null) {
				throw new EntityException("Username " + username + " not found.");
			} else {
				users.add(user);
			}
		}
		return users;
	}

	public static void waitForConfluenceSetupComplete() {
		// Blocks the caller until setup completes, polling every 500 ms. An interrupt does not end
		// the wait.
		while (!getBootstrapManager().isSetupComplete()) {
			try {
				BravelixLog.log("Waiting for Confluence setup to complete...");
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// just try again
			}
		}
	}

	public static void waitForIndexingToFinish() {
		// Polls every 300 ms while the index is flushing or reindexing.
		while (getIndexManager( ).isFlushing() ||
				getIndexManager().isReIndexing()) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// just go on
			}
		}
	}

	public static Notification watchNotification(AbstractPage abstractPage) {
		return Confluence.watchNotification(
			Confluence.getConfluenceUser(), abstractPage);
	}

	public static Notification watchNotification(
			User aUser, AbstractPage abstractPage) {
		return Confluence.getNotificationManager().
				getNotificationByUserAndContent(
					aUser, abstractPage.getEntity() );
	}

	public static String webSafe(String string) {
		return HtmlUtil.htmlEncode(string);
	}
}
