package com.bravelix.core.confluence;
import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.JsonString;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.JsonContentProperty;
import com.atlassian.confluence.api.model.content.Version;
import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.core.DefaultSaveContext;
import com.atlassian.confluence.core.SaveContext;
import com.atlassian.confluence.labels.DisplayableLabel;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Draft;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.renderer.WikiRenderException;
import com.atlassian.confluence.search.service.ContentTypeEnum;
import com.atlassian.confluence.search.v2.ContentSearch;
import com.atlassian.confluence.search.v2.ISearch;
import com.atlassian.confluence.search.v2.InvalidSearchException;
import com.atlassian.confluence.search.v2.SearchManager;
import com.atlassian.confluence.search.v2.SearchQuery;
import com.atlassian.confluence.search.v2.query.BooleanQuery;
import com.atlassian.confluence.search.v2.query.ContentTypeQuery;
import com.atlassian.confluence.search.v2.query.InSpaceQuery;
import com.atlassian.confluence.search.v2.query.LabelQuery;
import com.atlassian.confluence.search.v2.sort.TitleSort;
import com.atlassian.confluence.security.ContentPermission;
import com.atlassian.confluence.security.SpacePermission;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.atlassian.json.jsonorg.JSONArray;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.User;
import com.bravelix.core.develop.ExternalDevelopmentMode;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.theme.ThemeResourceServlet;
import com.bravelix.core.util.BravelixBoolean;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.core.util.BravelixString;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.stream.XMLStreamException;

public class Confluence {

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
		while (((previousVersion != currentVersion) && (previousVersion > 0))) {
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
		String storageFormat =
			migrateWikiMarkupToStorage(wikiMarkup, renderContextPage);
		return render(storageFormat, renderContextPage);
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
		// Wraps the text in double quotes so it is stored as a JSON string; abc is stored as
		// "abc". An unset value deletes the property.
		saveContentProperty(ceo, key, BravelixString.isSet(value)
			? new JsonString("\"" + value + "\"") : null);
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
		originalPage.setLastModificationDate(new Date());
		originalPage.setLastModifier(getConfluenceUser());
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

}
