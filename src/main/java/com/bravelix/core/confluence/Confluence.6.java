package com.bravelix.core.confluence;
import com.atlassian.confluence.content.render.xhtml.Renderer;
import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.DateFormatter;
import com.atlassian.confluence.core.ListBuilder;
import com.atlassian.confluence.core.TimeZone;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Draft;
import com.atlassian.confluence.pages.TrashManager;
import com.atlassian.confluence.plugin.services.VelocityHelperService;
import com.atlassian.confluence.search.service.ContentTypeEnum;
import com.atlassian.confluence.security.ContentPermissionSet;
import com.atlassian.confluence.security.SpacePermission;
import com.atlassian.confluence.setup.struts.ConfluenceVelocityManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceDescription;
import com.atlassian.confluence.spaces.SpaceType;
import com.atlassian.confluence.spaces.SpacesQuery;
import com.atlassian.confluence.status.service.SystemInformationService;
import com.atlassian.confluence.themes.ThemeManager;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.user.UserDetailsManager;
import com.atlassian.confluence.user.UserPreferences;
import com.atlassian.confluence.user.actions.ProfilePictureInfo;
import com.atlassian.confluence.user.history.UserHistoryHelper;
import com.atlassian.confluence.util.AttachmentNameComparator;
import com.atlassian.confluence.util.GeneralUtil;
import com.atlassian.confluence.util.UserChecker;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.core.task.MultiQueueTaskManager;
import com.atlassian.core.util.PropertyUtils;
import com.atlassian.plugin.web.WebInterfaceManager;
import com.atlassian.sal.api.timezone.TimeZoneManager;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.sal.api.usersettings.UserSettingsService;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.struts.xsrf.XsrfTokenGenerator;
import com.atlassian.user.User;
import com.atlassian.user.UserManager;
import com.bravelix.core.develop.ExternalDevelopmentMode;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixString;
import jakarta.servlet.http.HttpServletRequest;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.velocity.context.Context;

/**
 * Static helpers over Confluence components. Most getters look the component up by bean name in
 * the ContainerManager on every call, so they hold no state. The developer-mode property cache is
 * the exception.
 */
public class Confluence {
	// cache of properties file for developer mode
	protected static Map<String, String> developerModeProperties;
	// last time properties file was updated. used for refreshing cache
	protected static long lastPropertiesFileUpdate = 0;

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
		Calendar now = Calendar.getInstance(timeZone.getWrappedTimeZone());
		return now;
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
		Optional<String> userLanding = getUserPreferences()
				.getString("confluence.user.site.homepage");
		return getString(userLanding);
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
		if (canEdit((AbstractPage) ceo)) {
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
			if (hasSpacePermission(type, space, (ConfluenceUser) null)) {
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

}
