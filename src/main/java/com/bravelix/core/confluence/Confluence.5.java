package com.bravelix.core.confluence;
import com.atlassian.confluence.content.render.xhtml.StorageFormatCleaner;
import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.core.ConfluenceSidManager;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.ContentPermissionManager;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Namespace;
import com.atlassian.confluence.labels.SpaceLabelManager;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.AddressablePage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Draft;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.pages.templates.PageTemplateManager;
import com.atlassian.confluence.search.service.PredefinedSearchBuilder;
import com.atlassian.confluence.search.v2.SearchManager;
import com.atlassian.confluence.search.v2.SearchResult;
import com.atlassian.confluence.security.ContentPermissionSet;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.spaces.SpacesQuery;
import com.atlassian.confluence.themes.Theme;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.PersonalInformation;
import com.atlassian.confluence.user.PersonalInformationManager;
import com.atlassian.confluence.user.actions.ProfilePictureInfo;
import com.atlassian.confluence.util.HtmlUtil;
import com.atlassian.confluence.util.UrlUtils;
import com.atlassian.confluence.web.context.StaticHttpContext;
import com.atlassian.core.filters.ServletContextThreadLocal;
import com.atlassian.mail.MailException;
import com.atlassian.mail.MailFactory;
import com.atlassian.mail.server.SMTPMailServer;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.renderer.RenderContext;
import com.atlassian.renderer.links.GenericLinkParser;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.user.User;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixBoolean;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixString;
import com.bravelix.core.util.DocumentIdentifierPageTitleComparator;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.apache.struts2.ServletActionContext;
import org.apache.velocity.context.Context;

/**
 * Lightly wraps Confluence services.
 */
public class Confluence {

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
		String pageIdAsString = getPageId(searchResult);
		return getPageOrBlogPost(pageIdAsString);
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
		return (aUser == null) ? false : BravelixBoolean.booleanValue(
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
		return (aUser == null) ? null : getContentPropertyManager().getStringProperty(getPersonalInformation(aUser), aKey);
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
			request = ServletActionContext.getRequest();
			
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
			response = ServletActionContext.getResponse();
			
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
		// Widening to Object lets the instanceof and the cast compile even when Comment is not
		// statically related to the declared parameter type.
		if ((Object) labelable instanceof Comment) {
			return getSpace(getPage((Comment) (Object) labelable));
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

}
