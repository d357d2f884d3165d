package com.bravelix.core.confluence;

import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.DefaultSaveContext;
import com.atlassian.confluence.core.SaveContext;
import com.atlassian.confluence.core.TimeZone;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.mail.notification.Notification;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Draft;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.templates.PageTemplate;
import com.atlassian.confluence.search.service.ContentTypeEnum;
import com.atlassian.confluence.search.service.SearchQueryParameters;
import com.atlassian.confluence.search.v2.ISearch;
import com.atlassian.confluence.search.v2.InvalidSearchException;
import com.atlassian.confluence.search.v2.SearchResult;
import com.atlassian.confluence.search.v2.SearchResults;
import com.atlassian.confluence.search.v2.sort.TitleSort;
import com.atlassian.confluence.security.ContentPermission;
import com.atlassian.confluence.security.ContentPermissionSet;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserPreferences;
import com.atlassian.confluence.util.HtmlUtil;
import com.atlassian.confluence.util.LabelUtil;
import com.atlassian.confluence.util.SpaceComparator;
import com.atlassian.core.AtlassianCoreException;
import com.atlassian.crowd.exception.GroupNotFoundException;
import com.atlassian.crowd.exception.UserNotFoundException;
import com.atlassian.user.EntityException;
import com.atlassian.user.User;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixBoolean;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixString;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import javax.xml.stream.XMLStreamException;

public class Confluence {

	public static void setMetaData(
			ContentEntityObject contentEntityObject, String key, String value) {
		getContentPropertyManager().setStringProperty(
			contentEntityObject, key, value);
	}

	public static void setMetaDataText(
			ContentEntityObject contentEntityObject, String key, String value) {
		getContentPropertyManager().setStringProperty(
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
		
		originalPage.setLastModificationDate(new Date());
		originalPage.setLastModifier(getConfluenceUser());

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
		getContentPropertyManager().setStringProperty(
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
		List<Attachment> list	= draft.getAttachments();
		// Each attachment keeps its file name when moved. A null draft does nothing.
		for (Attachment attachment: list) {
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
		Predicate<User> permissionPredicate = u -> {
			return true;
		};

		return permissionPredicate;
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
