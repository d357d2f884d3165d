package com.bravelix.core.confluence;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.DefaultSaveContext;
import com.atlassian.confluence.core.SaveContext;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.Labelable;
import com.atlassian.confluence.labels.ParsedLabelName;
import com.atlassian.confluence.links.OutgoingLink;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.search.service.ContentTypeEnum;
import com.atlassian.confluence.search.service.SearchQueryParameters;
import com.atlassian.confluence.search.v2.ISearch;
import com.atlassian.confluence.search.v2.InvalidSearchException;
import com.atlassian.confluence.search.v2.SearchResult;
import com.atlassian.confluence.search.v2.SearchResults;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.SpacePermission;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.util.GeneralUtil;
import com.atlassian.confluence.util.SpaceComparator;
import com.atlassian.security.random.DefaultSecureTokenGenerator;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.User;
import com.atlassian.user.search.query.EmailTermQuery;
import com.atlassian.user.search.query.FullNameTermQuery;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixNumber;
import com.bravelix.core.util.BravelixString;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Confluence {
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
			EnumSet<ContentTypeEnum> contentTypes = EnumSet.of(ContentTypeEnum.PAGE);
			params.setContentTypes(contentTypes);
			ISearch search = getPredefinedSearchBuilder().buildSiteSearch(params, 0, 25);
			List<SearchResult> results = getSearchManager().search(search).getAll();
			Page page;
			for (SearchResult result : results) {
				page = getPage(result.getSpaceKey(), result.getDisplayTitle());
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
			EnumSet<ContentTypeEnum> contentTypes = EnumSet.of(ContentTypeEnum.PAGE, ContentTypeEnum.BLOG);
			params.setContentTypes(contentTypes);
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
		AbstractPage abstractPage = getPageOrBlogPost(pageId);
		return getAttachment(abstractPage, filename);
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
}
