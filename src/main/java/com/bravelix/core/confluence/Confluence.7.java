package com.bravelix.core.confluence;
import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.LabelParser;
import com.atlassian.confluence.labels.ParsedLabelName;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.renderer.WikiRenderException;
import com.atlassian.confluence.search.ReIndexOption;
import com.atlassian.confluence.security.ContentPermissionSet;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermission;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceType;
import com.atlassian.confluence.spaces.SpacesQuery;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.util.LabelUtil;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.atlassian.renderer.links.GenericLinkParser;
import com.atlassian.seraph.auth.AuthenticatorException;
import com.atlassian.seraph.config.SecurityConfigFactory;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.User;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixString;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Static helpers over the Confluence managers. Methods without a user argument act for the current
 * user from getConfluenceUser(), where null means anonymous.
 */
public class Confluence {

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
        for (Label aThisLabel : labelable.getLabels()) {
            if (aThisLabel.equals(label)) {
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

        Integer i;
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
		return group == null ? false : getUserAccessor().hasMembership(group, user);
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
        return !isDarkFeatureEnabled("simple.dashboard.disabled");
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
        return getServletRequest() != null && getServletRequest().getRequestURI().contains("remotepageview");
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
        Optional<Boolean> optional = getUserPreferences(aUser).
            getBoolean("confluence.prefs.notify.for.my.own.actions");

        return getBoolean(optional);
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
        Attachment attachment = getAttachment(abstractPage, attachmentName);
        return readImageAttachment(attachment);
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

}
