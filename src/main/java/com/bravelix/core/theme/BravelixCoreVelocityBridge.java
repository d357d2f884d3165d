/*
 * Exposes Confluence lookups, permission checks, date and string formatting, content rendering, id
 * generation and timing helpers to Velocity templates under one object. Nearly every method
 * forwards its arguments unchanged to a static helper such as Confluence, BravelixDate,
 * BravelixString, SafeId or ThemeResourceServlet, and returns that helper's result. Some overloads
 * first turn a page id string or space key into an object and then call the object-based form. The
 * injected XsrfTokenGenerator is the only state; it is set once in the constructor and read only
 * through getXsrfTokenGenerator, which getToken uses. Methods marked HtmlSafe return text that
 * Velocity's HTML-safe handling writes without escaping.
 */
package com.bravelix.core.theme;

import com.atlassian.confluence.core.AbstractLabelableEntityObject;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.TimeZone;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.links.OutgoingLink;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.renderer.WikiRenderException;
import com.atlassian.confluence.search.v2.SearchResults;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.actions.ProfilePictureInfo;
import com.atlassian.json.jsonorg.JSONObject;
import com.atlassian.plugin.spring.scanner.annotation.imports.ConfluenceImport;
import com.atlassian.struts.xsrf.XsrfTokenGenerator;
import com.atlassian.user.User;
import com.atlassian.velocity.htmlsafe.HtmlSafe;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.develop.BravelixEmployeeTest;
import com.bravelix.core.develop.ExternalDevelopmentMode;
import com.bravelix.core.develop.ExternalDevelopmentModeSettings;
import com.bravelix.core.util.BravelixApps;
import com.bravelix.core.util.BravelixBoolean;
import com.bravelix.core.util.BravelixDate;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.core.util.BravelixJodaDateTime;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixMobile;
import com.bravelix.core.util.BravelixSize2D;
import com.bravelix.core.util.BravelixString;
import com.bravelix.core.util.PerformanceProfiling;
import com.bravelix.core.util.SafeId;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.map.ListOrderedMap;
import org.joda.time.DateTime;

/**
 * Registered as a named bean for constructor injection; apart from the generator it holds no
 * state, so calls from different templates do not affect each other.
 */
@Named
public class BravelixCoreVelocityBridge {
	/**
	 * Assigned only in the constructor and never reassigned here; protected, so a subclass can
	 * read it without going through the getter.
	 */
	protected XsrfTokenGenerator xsrfTokenGenerator;

	/**
	 * The ConfluenceImport marker makes the generator come from the host application's services
	 * rather than from a bean defined in this add-on.
	 */
	@Inject
	public BravelixCoreVelocityBridge(@ConfluenceImport XsrfTokenGenerator xsrfTokenGenerator) {
		this.xsrfTokenGenerator = xsrfTokenGenerator;
	}

	/**
	 * The three anchorTitleFor overloads take the same anchor name with no page, with a page
	 * object, or with a page id string; Velocity chooses among them by the runtime types of the
	 * template's arguments.
	 */
	public String anchorTitleFor(String anchorName) {
		return Confluence.anchorTitleFor(anchorName);
	}

	public String anchorTitleFor(AbstractPage abstractPage, String anchorName) {
		return Confluence.anchorTitleFor(abstractPage, anchorName);
	}

	public String anchorTitleFor(String pageIdAsString, String anchorName) {
		return Confluence.anchorTitleFor(pageIdAsString, anchorName);
	}

	/**
	 * Wraps a joda DateTime instance with a BravelixJodaDateTime.
	 */
	public BravelixJodaDateTime bravelixJoda(DateTime joda) {
		// A new wrapper is built on every call, so two calls with the same DateTime give two
		// separate objects.
		return new BravelixJodaDateTime(joda);
	}

	/**
	 * Wraps a date and timezone instance with a BravelixJodaDateTime.
	 */
	public BravelixJodaDateTime bravelixJoda(Date date, TimeZone timeZone) {
		return new BravelixJodaDateTime(date, timeZone);
	}

	public boolean cachesDisabled() {
		// Negates cachesEnabled so templates can test the disabled case directly; when caches are
		// enabled this returns false.
		return !ExternalDevelopmentModeSettings.cachesEnabled();
	}

	public boolean canAdministerSpace(String spaceKey) {
		return Confluence.canAdministerSpace(spaceKey);
	}

	public boolean canComment(String spaceKey) {
		return Confluence.canComment(spaceKey);
	}

	public boolean canCreate(String spaceKey) {
		return Confluence.canCreate(spaceKey);
	}

	/**
	 * The edit check has three entry points: a page object here, a page id string in canEditPage,
	 * and a space key in canEdit(String).
	 */
	public boolean canEdit(AbstractPage abstractPage) {
		return Confluence.canEdit(abstractPage);
	}

	/**
	 * This has its own name because canEdit(String) already takes a space key, and Java cannot
	 * overload two methods that both take one String.
	 */
	public boolean canEditPage(String pageId) {
		return Confluence.canEditPage(pageId);
	}

	public boolean canEdit(String spaceKey) {
		return Confluence.canEdit(spaceKey);
	}

	public boolean canRead(AbstractPage abstractPage) {
		return Confluence.canRead(abstractPage);
	}

	/**
	 * canReadPage and canReadSpace are split for the same reason: both parameters are plain
	 * Strings, so the method name decides whether the value is read as a page id or as a space
	 * key.
	 */
	public boolean canReadPage(String pageId) {
		return Confluence.canReadPage(pageId);
	}

	public boolean canReadSpace(String spaceKey) {
		return Confluence.canReadSpace(spaceKey);
	}

	public String capitalizeFirstLetter(String aString) {
		return BravelixString.capitalizeFirstLetter(aString);
	}

	public String classify(String string) {
		return BravelixString.classify(string);
	}

	public Set<OutgoingLink> extractLinks(ContentEntityObject ceo) {
		return Confluence.extractLinks(ceo);
	}

	public JSONObject filterGroupJSON(String filterGroupName) {
		return BravelixApps.filterGroupJSON(filterGroupName);
	}

	public SearchResults findPagesUsingMacro(String aMacroKey) {
		return Confluence.findPagesUsingMacro(aMacroKey);
	}

	public String formatDateOnly(Date aDate, TimeZone timeZone) {
		return BravelixDate.formatDateOnly(aDate, timeZone);
	}

	/**
	 * This overload takes a Calendar and a flag to drop the zone; the next one takes a Date and an
	 * explicit pattern. Templates pick one by the arguments they pass.
	 */
	public String formatDateTime(Calendar aCalendar, TimeZone timeZone, boolean omitTimeZone) {
		return BravelixDate.formatDateTime(aCalendar, timeZone, omitTimeZone);
	}

	public String formatDateTime(Date aDate, TimeZone timeZone, String dateFormat) {
		return BravelixDate.formatDateTime(aDate, timeZone, dateFormat);
	}

	public String formatFriendlyDate(Calendar calendar) {
		return BravelixDate.formatFriendlyDate(calendar);
	}

	public String formatFriendlyDate(Date date) {
		return BravelixDate.formatFriendlyDate(date);
	}

	public String formatFriendlyDate(Timestamp timestamp) {
		return BravelixDate.formatFriendlyDate(timestamp);
	}

	public String formatTime(Calendar aCalendar, TimeZone timeZone, boolean omitTimeZone) {
		return BravelixDate.formatTime(aCalendar, timeZone, omitTimeZone);
	}

	public String formatISODateTime(Date aDate) {
		return BravelixDate.formatISODateTime(aDate);
	}

	/**
	 * The no-argument form passes no date at all, so BravelixDate alone decides which moment it
	 * formats.
	 */
	public String formatIcsDateTime() {
		return BravelixDate.formatIcsDateTime();
	}

	public String formatIcsDateTime(Date aDate) {
		return BravelixDate.formatIcsDateTime(aDate);
	}

	public String formatLongMonthYear(Calendar calendar) {
		return BravelixDate.formatLongMonthYear(calendar);
	}

	public String formatShortTimeZone(TimeZone timeZone) {
		return BravelixDate.formatShortTimeZone(timeZone);
	}

	public String formatShortYearMonth(Calendar calendar) {
		return BravelixDate.formatShortYearMonth(calendar);
	}

	public String formatSimpleDate(Calendar calendar) {
		return BravelixDate.formatSimpleDate(calendar);
	}

	public List<Page> getAncestors(String pageIdAsString) {
		return Confluence.getAncestors(pageIdAsString);
	}

	/**
	 * The page id is a primitive long, so a template cannot pass null here; string ids have to go
	 * through overloads such as getImageAttachment(String, String).
	 */
	public Attachment getAttachment(long pageId, String filename) {
		return Confluence.getAttachment(pageId, filename);
	}

	/** Returns the preview URL for the given attachment. */
	public String getAttachmentPreviewURL(Attachment attachment) {
		return Confluence.getAttachmentPreviewURL(attachment);
	}

	public List<Page> getAncestors(AbstractPage abstractPage) {
		return Confluence.getAncestors(abstractPage);
	}

	public String getBaseUrl() {
		return Confluence.getBaseUrl();
	}

	public ConfluenceUser getConfluenceUser() {
		return Confluence.getConfluenceUser();
	}

	public String getConfluenceHome() {
		return Confluence.getConfluenceHome();
	}

	@HtmlSafe
	public String getContextPath() {
		return Confluence.getContextPath();
	}

	public String getDirectURL() {
		return ThemeResourceServlet.directURL();
	}

	public String getExcerpt(AbstractPage abstractPage) {
		return Confluence.getExcerpt(abstractPage);
	}

	public Attachment getImageAttachment(AbstractPage abstractPage, String imageName) {
		return Confluence.getImageAttachment(abstractPage, imageName);
	}

	public Attachment getImageAttachment(String pageIdAsString, String imageName) {
		// The id string is first resolved to a page or blog post, and that object is then used for
		// the same lookup as the AbstractPage overload.
		return Confluence.getImageAttachment(Confluence.getPageOrBlogPost(pageIdAsString), imageName);
	}

	public String getImageAttachmentDownloadPath(Attachment attachment) {
		// Fixes ignoreThumbnails to false, so this is the same as calling the two-argument form
		// with thumbnails allowed.
		return getImageAttachmentDownloadPath(attachment, false);
	}

	public String getImageAttachmentDownloadPath(Attachment attachment, boolean ignoreThumbnails) {
		return Confluence.getImageAttachmentDownloadPath(attachment, ignoreThumbnails);
	}

	public BravelixSize2D getImageAttachmentSize(Attachment attachment) {
		return Confluence.getImageAttachmentSize(attachment);
	}

	public List<String> getLabelNames(AbstractPage abstractPage) {
		return Confluence.getLabelNames(abstractPage);
	}

	public List<String> getLabelNamesForSpace(String spaceKey) {
		// The space key is turned into a Space first and then passed to the same getLabelNames
		// that pages use, so pages and spaces share one label-listing path.
		return Confluence.getLabelNames(Confluence.getSpace(spaceKey));
	}

	public String getLabelString(String spaceKey) {
		return Confluence.getLabelString(spaceKey);
	}

	public List<Label> getLabelsVisibleToCurrentUser(ContentEntityObject ceo) {
		return Confluence.getLabelsVisibleToCurrentUser(ceo);
	}

	public AbstractPage getNextVersion(AbstractPage abstractPage) {
		return Confluence.getNextVersion(abstractPage);
	}

	/**
	 * Returns the page the given content belongs to, or null for other content types.
	 */
	public AbstractPage getPage(ContentEntityObject ceo) {
		// Checks run in a fixed order. A page or blog post is returned unchanged, a comment or
		// attachment is resolved to its owning page, and any other content gives null. A null
		// argument also gives null because instanceof is false for null.
		if (ceo instanceof AbstractPage) {
			return (AbstractPage) ceo;
		} else if (ceo instanceof Comment) {
			return Confluence.getPage((Comment) ceo);
		} else if (ceo instanceof Attachment) {
			return Confluence.getPage((Attachment) ceo);
		}
		return null;
	}

	public Page getPage(String spaceKey, String pageTitle) {
		return Confluence.getPage(spaceKey, pageTitle);
	}

	public AbstractPage getPageOrBlogPost(String pageIdAsString) {
		return Confluence.getPageOrBlogPost(pageIdAsString);
	}

	public String getPageURL(AbstractPage abstractPage) {
		return Confluence.getPageURL(abstractPage);
	}

	public String getPageURL(String pageIdAsString) {
		return Confluence.getPageURL(pageIdAsString);
	}

	public String getPageURL(String pageIdAsString, boolean includeContextPath) {
		return Confluence.getPageURL(pageIdAsString, includeContextPath);
	}

	public List<Page> getPermittedChildren(Page aPage) {
		return Confluence.getPermittedChildren(aPage);
	}

	public String getParseFileLocation() {
		// Uses the theme's fixed base module key; parseFileLocation(String) further down accepts
		// any module key.
		return ThemeResourceServlet.parseFileLocation(ThemeResourceServlet.THEME_BASE_MODULE_KEY);
	}

	public AbstractPage getPreviousVersion(AbstractPage abstractPage) {
		return Confluence.getPreviousVersion(abstractPage);
	}

	public ProfilePictureInfo getProfilePictureInfo() {
		return Confluence.getProfilePictureInfo();
	}

	public ProfilePictureInfo getProfilePictureInfo(ConfluenceUser aUser) {
		return Confluence.getProfilePictureInfo(aUser);
	}

	public String getRenderURL() {
		return ThemeResourceServlet.renderURL();
	}

	public String getSiteHomeSpaceKey() {
		return Confluence.getSiteHomeSpaceKey();
	}

	public String getSiteHomeUrl() {
		return Confluence.getSiteHomeUrl();
	}

	@HtmlSafe
	public String getSiteTitle() {
		return Confluence.getSiteTitle();
	}

	public Space getSpace(AbstractPage abstractPage) {
		return Confluence.getSpace(abstractPage);
	}

	public Space getSpace(AbstractLabelableEntityObject labellable) {
		return Confluence.getSpace(labellable);
	}

	public Space getSpace(String spaceKey) {
		return Confluence.getSpace(spaceKey);
	}

	public List<String> getSpaceCategories() {
		return Confluence.getSpaceCategoriesAsStrings();
	}

	/**
	 * Returns the home page of the given space.
	 */
	public Page getSpaceHomePage(String spaceKey) {
		return Confluence.getSpaceHomePage(spaceKey);
	}

	public String getSpaceURL(Space space) {
		return Confluence.getSpaceURL(space);
	}

	/**
	 * Note the spelling: the forms that take a context-path flag are named getSpaceUrl, and the
	 * one-argument forms are named getSpaceURL. A template must call the exact spelling it needs.
	 */
	public String getSpaceUrl(Space space, boolean includeContextPath) {
		return Confluence.getSpaceURL(space, includeContextPath);
	}

	public String getSpaceURL(String spaceKey) {
		return Confluence.getSpaceURL(spaceKey);
	}

	public String getSpaceUrl(String spaceKey, boolean includeContextPath) {
		return Confluence.getSpaceURL(spaceKey, includeContextPath);
	}

	public String getTitle(AbstractPage abstractPage) {
		return Confluence.getTitle(abstractPage);
	}

	public Calendar getToday() {
		return BravelixDate.getToday();
	}

	public String getToken() {
		// Reads the generator through the getter rather than the field, so a subclass that
		// overrides getXsrfTokenGenerator also changes where tokens come from.
		return Confluence.getToken(getXsrfTokenGenerator());
	}

	public long getTimestamp() {
		// Milliseconds since the epoch, read fresh on every call; two calls in the same render can
		// return different values.
		return new Date().getTime();
	}

	public String getUrlPath(ContentEntityObject ceo) {
		return Confluence.getUrlPath(ceo);
	}

	public String getUrlPath(String ceoIdAsString) {
		return Confluence.getUrlPath(ceoIdAsString);
	}

	public String getUrlPath(String ceoIdAsString, boolean includeContextPath) {
		return Confluence.getUrlPath(ceoIdAsString, includeContextPath);
	}

	public ListOrderedMap getUserProfileDetails(User aUser) {
		return Confluence.getUserProfileDetails(aUser);
	}

	/**
	 * Returns this addon's {@link XsrfTokenGenerator}.
	 */
	public XsrfTokenGenerator getXsrfTokenGenerator() {
		return xsrfTokenGenerator;
	}

	public String userProfilePictureDownloadPath(User aUser) {
		return Confluence.userProfilePictureDownloadPath(aUser);
	}

	public TimeZone getUserTimeZone() {
		return Confluence.getUserTimeZone();
	}

	public String globalSafeId() {
		return SafeId.globalSafeId();
	}

	public String globalSafeId(String root) {
		return SafeId.globalSafeId(root);
	}

	/**
	 * The lock object is passed through unchanged; SafeId alone decides how it is used.
	 */
	public String globalSafeId(String root, Object lockObject) {
		return SafeId.globalSafeId(root, lockObject);
	}

	public boolean hasCategory(String spaceKey, String aCategory) {
		return Confluence.spaceHasCategory(spaceKey, aCategory);
	}

	public boolean hasComments(AbstractPage abstractPage) {
		return Confluence.hasComments(abstractPage);
	}

	public boolean hasLabel(AbstractPage abstractPage, String aLabel) {
		return Confluence.hasLabel(abstractPage, aLabel);
	}

	public boolean hasLabels(AbstractPage abstractPage) {
		return Confluence.hasLabels(abstractPage);
	}

	public boolean hasLabels(AbstractPage abstractPage, List<String> labels) {
		return Confluence.hasLabels(abstractPage, labels);
	}

	public boolean hasPermittedChildren(Page aPage) {
		return Confluence.hasPermittedChildren(aPage);
	}

	public boolean hasRestrictions(Page aPage) {
		return Confluence.hasRestrictions(aPage);
	}

	public boolean hasRestrictions(long pageId) {
		// The long and String overloads first resolve the id to a page or blog post and then apply
		// the same restriction check as the Page overload.
		return Confluence.hasRestrictions(Confluence.getPageOrBlogPost(pageId));
	}

	public boolean hasRestrictions(String pageIdAsString) {
		return Confluence.hasRestrictions(Confluence.getPageOrBlogPost(pageIdAsString));
	}

	/**
	 * Returns true if current user is not logged in.
	 */
	public boolean isAnonymousUser() {
		return Confluence.isAnonymousUser();
	}

	public boolean isBlog(AbstractPage abstractPage) {
		return Confluence.isBlog(abstractPage);
	}

	public boolean isBlog(String pageIdAsString) {
		return Confluence.isBlog(pageIdAsString);
	}

	/**
	 * With no argument the check is left to BravelixEmployeeTest with no user given; the overload
	 * below checks the user passed in.
	 */
	public boolean isBravelixEmployee() {
		return BravelixEmployeeTest.isBravelixEmployee();
	}

	public boolean isBravelixEmployee(ConfluenceUser user) {
		return BravelixEmployeeTest.isBravelixEmployee(user);
	}

	public boolean isConfluenceAdministrator() {
		return Confluence.isConfluenceAdministrator();
	}

	/**
	 * Returns true if Confluence version is as high or higher than arg.
	 */
	public boolean isConfluenceVersionAtLeast(String versionString) {
		// Takes the version as a string; Confluence.isConfluenceVersionAtLeast parses it and
		// compares it.
		return Confluence.isConfluenceVersionAtLeast(versionString);
	}

	public boolean isDeveloperMode() {
		return ExternalDevelopmentMode.isDeveloperMode();
	}

	public boolean isExternalDeveloperLocationValid() {
		return ExternalDevelopmentMode.hasValidExternalFiles();
	}

	public boolean isHistorical(AbstractPage abstractPage) {
		return Confluence.isHistorical(abstractPage);
	}

	public boolean isHomePage(Page aPage) {
		return Confluence.isHomePage(aPage);
	}

	public boolean isImage(String filename) {
		return BravelixFile.isImage(filename);
	}

	public boolean isPage(AbstractPage abstractPage) {
		return Confluence.isPage(abstractPage);
	}

	public boolean isPage(String pageIdAsString) {
		return Confluence.isPage(pageIdAsString);
	}

	public boolean isNewDashboardEnabledForCurrentUser() {
		return Confluence.isNewDashboardEnabledForCurrentUser();
	}

	/**
	 * returns true if this is a phone (real or faked)
	 */
	public boolean isPhone() {
		return BravelixMobile.isPhone();
	}

	/**
	 * isPhoneFaker and isPhoneReal separate the two cases that isPhone reports together.
	 */
	public boolean isPhoneFaker() {
		return BravelixMobile.isPhoneFaker();
	}

	public boolean isPhoneReal() {
		return BravelixMobile.isPhoneReal();
	}

	public boolean isRemotePageView() {
		return Confluence.isRemotePageView();
	}

	public boolean isSet(String aString) {
		return BravelixString.isSet(aString);
	}

	public boolean isTrue(String aString) {
		// The string is read by BravelixBoolean rules, so values besides "true" may count as true.
		return BravelixBoolean.booleanValue(aString);
	}

	public boolean isSystemAdministrator() {
		return Confluence.isSystemAdministrator();
	}

	public ContentEntityObject getVersionForUserRequest(AbstractPage abstractPage) {
		return Confluence.getVersionForUserRequest(abstractPage);
	}

	public String join(List<String> strings) {
		// No delimiter is given here, so BravelixList decides the separator. Use the overload below
		// to choose one.
		return new BravelixList<String>(strings).join();
	}

	public String join(List<String> strings, String delimiter) {
		// A new BravelixList wrapper is built around the given list on every call; the delimiter
		// goes straight to its join.
		return new BravelixList<String>(strings).join(delimiter);
	}

	public String localSafeId() {
		return SafeId.localSafeId();
	}

	public String localSafeId(String root) {
		return SafeId.localSafeId(root);
	}

	public Calendar parseDateOnly(String dateString) throws ParseException {
		return BravelixDate.parseDateOnly(dateString);
	}

	public String parseFileLocation(String moduleKey) {
		return ThemeResourceServlet.parseFileLocation(moduleKey);
	}

	public void removeThemeDevSymLink() {
		ExternalDevelopmentMode.removeThemeDevSymLink();
	}

	public String render(AbstractPage abstractPage) {
		return Confluence.render(abstractPage);
	}

	public String render(AbstractPage abstractPage, String pageIdAsString) {
		return Confluence.render(abstractPage, pageIdAsString);
	}

	public String render(AbstractPage abstractPage, AbstractPage renderContextPage) {
		return Confluence.render(abstractPage, renderContextPage);
	}

	public String render(String xhtmlContent, AbstractPage renderContextPage) {
		return Confluence.render(xhtmlContent, renderContextPage);
	}

	public String render(long pageId) {
		return Confluence.render(pageId);
	}

	public String render(String spaceKey, String pageTitle) {
		return Confluence.render(spaceKey, pageTitle);
	}

	public String renderComment(Comment comment) {
		return Confluence.renderComment(comment);
	}

	public String renderWikiMarkup(String wikiMarkup) throws WikiRenderException {
		// Passes null as the render context page, so the markup is rendered without any page. Use
		// the two-argument form when page-relative content must resolve.
		return Confluence.renderWikiMarkup(wikiMarkup, null);
	}

	public String renderWikiMarkup(String wikiMarkup, AbstractPage renderContextPage) throws WikiRenderException {
		return Confluence.renderWikiMarkup(wikiMarkup, renderContextPage);
	}

	public String renderWikiMarkupForPage(String wikiMarkup, String pageId) throws WikiRenderException {
		// Resolves the id string to a page or blog post before rendering; after that it behaves
		// like renderWikiMarkup with a page.
		return Confluence.renderWikiMarkup(wikiMarkup, Confluence.getPageOrBlogPost(pageId));
	}

	/**
	 * Deprecation gives warnings only to Java callers; templates that call safeId through Velocity
	 * get none. localSafeId and globalSafeId sit beside it.
	 */
	@Deprecated
	public String safeId() {
		return SafeId.safeId();
	}

	@Deprecated
	public String safeId(String root) {
		return SafeId.safeId(root);
	}

	public Calendar startTimestamp(String aMessage) {
		// The Calendar returned here must be kept by the template and passed back to stopTimestamp
		// together with the message, so that the call can be matched to its start.
		return PerformanceProfiling.startTimer(aMessage);
	}

	public void stopTimestamp(String aMessage, Calendar start) {
		PerformanceProfiling.stopTimer(aMessage, start);
	}

	public boolean stringContains(String string, String substring) {
		return BravelixString.contains(string, substring);
	}

	public @HtmlSafe String text(String key) {
		// Because of HtmlSafe, Velocity writes the looked-up text without HTML escaping, so any
		// markup in a message reaches the page as it stands.
		return Confluence.getText(key);
	}

	public @HtmlSafe String text(String key, List args) {
		// Arguments may come as a List, as templates usually build them, or as an Object array via
		// the next overload; both go to Confluence.getText.
		return Confluence.getText(key, args);
	}

	public @HtmlSafe String text(String key, Object[] args) {
		return Confluence.getText(key, args);
	}

	public List<TimeZone> getTimeZones() {
		return Confluence.getTimeZones();
	}

	public Calendar timestamp(String aMessage) {
		// The Calendar returned by one call can be passed as last to the two-argument timestamp,
		// so marks can be chained through a render.
		return PerformanceProfiling.timestamp(aMessage);
	}

	public Calendar timestamp(String aMessage, Calendar last) {
		return PerformanceProfiling.timestamp(aMessage, last);
	}

	public String titleize(String aString) {
		return BravelixString.titleize(aString);
	}

	/**
	 * The length limit and the form of the shortened string are set by BravelixString.truncate.
	 */
	public String truncate(String string, int length) {
		return BravelixString.truncate(string, length);
	}

	public String urlDecode(String urlString) {
		// urlDecode and urlEncode both delegate to Confluence, so the encoding rules are set there
		// and not in this class.
		return Confluence.urlDecode(urlString);
	}

	public String urlEncode(String aString) {
		return Confluence.urlEncode(aString);
	}

	public String webSafe(String aString) {
		// The transformation applied is set by Confluence.webSafe; this method adds nothing to it.
		return Confluence.webSafe(aString);
	}
}
