/*
 * Static helpers that turn search options into Confluence v2 search query objects and run them
 * through the search manager. Builders for content type, space, category, label and date return
 * null when their input is unset. The search methods add only the non-null builders as must
 * clauses of one BooleanQuery, so every given condition has to hold. runSearch is where the search
 * executes, with paging only when a start offset is given. labelTitles stands apart and maps label
 * names to display titles.
 */
package com.bravelix.core.search;

import com.atlassian.confluence.macro.query.BooleanQueryFactory;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.search.service.ContentTypeEnum;
import com.atlassian.confluence.search.service.SpaceCategoryEnum;
import com.atlassian.confluence.search.v2.InvalidSearchException;
import com.atlassian.confluence.search.v2.SearchQuery;
import com.atlassian.confluence.search.v2.SearchResults;
import com.atlassian.confluence.search.v2.SearchSort;
import com.atlassian.confluence.search.v2.query.AttachmentTypeQuery;
import com.atlassian.confluence.search.v2.query.BooleanQuery;
import com.atlassian.confluence.search.v2.query.ContentTypeQuery;
import com.atlassian.confluence.search.v2.query.DateRangeQuery;
import com.atlassian.confluence.search.v2.query.InSpaceQuery;
import com.atlassian.confluence.search.v2.query.LabelQuery;
import com.atlassian.confluence.search.v2.query.SpaceCategoryQuery;
import com.atlassian.confluence.search.v2.sort.CreatedSort;
import com.atlassian.confluence.search.v2.sort.TitleSort;
import com.atlassian.confluence.spaces.Space;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixLabel;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixString;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.set.ListOrderedSet;

@Deprecated
public class ContentSearch {

	/**
	 * These filter values are matched by exact, case-sensitive equals in inSpaceQuery and
	 * spaceCategoryQuery; any other non-blank value, including SPACE_FILTER_KEYS, is treated as a
	 * list of space keys.
	 */
	public static final String SPACE_FILTER_CATEGORY = "specified categories";

	public static final String SPACE_FILTER_KEYS = "specified keys";

	public static final String SPACE_FILTER_GLOBAL_SPACES = "all global spaces";

	public static final String SPACE_FILTER_ALL_SPACES = "all spaces";

	/**
	 * Compared ignoring case in searchSort.
	 */
	public static final String ORDER_MOST_RECENT = "most recent";

	/**
	 * Returns null for a null or empty list so the result can go straight to the search methods,
	 * which skip null parts.
	 */
	public static ContentTypeQuery contentTypeQuery(List<ContentTypeEnum> contentTypeList) {
		return ((contentTypeList == null) || contentTypeList.isEmpty()) ? null : new ContentTypeQuery(contentTypeList);
	}

	public static AttachmentTypeQuery imageAttachmentTypeQuery() {
		return new AttachmentTypeQuery(Attachment.Type.IMAGE);
	}

	/**
	 * Only the all-global-spaces filter yields a query, limiting results to the global space
	 * category; inSpaceQuery returns null for that filter, so the two do not overlap.
	 */
	public static SpaceCategoryQuery spaceCategoryQuery(String spaceFilter) {
		return (SPACE_FILTER_GLOBAL_SPACES.equals(spaceFilter))
			? new SpaceCategoryQuery(SpaceCategoryEnum.GLOBAL, Confluence.getLabelManager())
			: null;
	}

	/**
	 * Both ends are included and the range applies to the modification date.
	 */
	public static DateRangeQuery dateRangeQuery(final Date from, final Date to) {
		return new DateRangeQuery(from, to, true, true, DateRangeQuery.DateRangeQueryType.MODIFIED);
	}

	public static InSpaceQuery inSpaceQuery(final String spaceKey) {
		return BravelixString.isSet(spaceKey) ? new InSpaceQuery(spaceKey) : null;
	}

	public static InSpaceQuery inSpaceQuery(String spaceFilter, List<String> spaceKeysOrCategories) {
		return inSpaceQuery(spaceFilter, spaceKeysOrCategories, null);
	}

	/**
	 * Returns null, meaning no space restriction, for a blank filter, all spaces or all global
	 * spaces. For the category filter the list holds category names, which are resolved to the
	 * keys of matching spaces; an empty list resolves to no keys. Otherwise the list holds space
	 * keys, and an empty list falls back to defaultSpaceKey or, if that is blank, to null.
	 */
	public static InSpaceQuery inSpaceQuery(
		String spaceFilter, List<String> spaceKeysOrCategories, String defaultSpaceKey
	) {
		if (
			!BravelixString.isSet(spaceFilter)
				|| SPACE_FILTER_ALL_SPACES.equals(spaceFilter)
				|| SPACE_FILTER_GLOBAL_SPACES.equals(spaceFilter)
		) {
			return null;
		}
		if (SPACE_FILTER_CATEGORY.equals(spaceFilter)) {
			List<Space> spaces = (spaceKeysOrCategories.isEmpty())
				? new ArrayList<Space>()
				: Confluence.spacesWithCategories(spaceKeysOrCategories, new ArrayList<String>());
			spaceKeysOrCategories = Confluence.spaceKeysFromSpaces(spaces);
		} else {
			if (spaceKeysOrCategories.isEmpty()) {
				if (!BravelixString.isSet(defaultSpaceKey)) {
					return null;
				}
				// Adds to the caller's list itself, so that list must be modifiable, and it still
				// holds the default key afterwards.
				spaceKeysOrCategories.add(defaultSpaceKey);
			}
		}
		// The HashSet drops duplicate keys.
		return new InSpaceQuery(new HashSet<String>(spaceKeysOrCategories));
	}

	public static LabelQuery labelQuery(final String label) {
		return BravelixString.isSet(label) ? new LabelQuery(label) : null;
	}

	/**
	 * labels must not be null, and an empty list gives null. Example: labels [a, b],
	 * matchAllLabels false and excluded [c] give (a or b) and not c.
	 */
	public static SearchQuery labelsQuery(
		final List<String> labels, final boolean matchAllLabels, final List<String> excludedLabels
	) {
		if (labels.isEmpty()) {
			return null;
		}

		// Set of must-be-matched labels
		ListOrderedSet set = new ListOrderedSet();
		for (String label : labels) {
			set.add(new LabelQuery(label));
		}
		SearchQuery includeQuery = matchAllLabels
			? BooleanQuery.composeAndQuery(set)
			: BooleanQuery.composeOrQuery(set);

		// If there are no excluded labels, just return the include query.
		if (excludedLabels == null || excludedLabels.isEmpty()) {
			return includeQuery;
		}

		// Nest the include query inside a query that also excludes labels
		Set<SearchQuery> includeQueries = new HashSet<SearchQuery>();
		includeQueries.add(includeQuery);

		// Set of must-not-be-matched labels
		Set<SearchQuery> excludeQueries = new HashSet<SearchQuery>();
		for (String label : excludedLabels) {
			excludeQueries.add(new LabelQuery(label));
		}

		// The include query forms the must set, the should set is null and the excluded labels
		// form the must-not set.
		return new BooleanQuery(includeQueries, null, excludeQueries);
	}

	/**
	 * Fills titles from three sources in turn, later ones overwriting earlier: the page's own
	 * labels, then the comma-separated labels, both humanized, then labelNameMapping entries. An
	 * entry name=Title sets an explicit title, a bare name is titleized, and an entry that splits
	 * into more than two parts, such as a=b=c, is ignored. Example: howto=How To,faq maps howto to
	 * How To and faq to its titleized form.
	 */
	public static Map<String, String> labelTitles(
		AbstractPage abstractPage, String labels, String labelNameMapping
	) {
		Map<String, String> labelTitles = new HashMap<>();
		for (String label : BravelixString.split(Confluence.getLabelString(abstractPage))) {
			labelTitles.put(label, BravelixLabel.humanize(label));
		}
		for (String label : BravelixString.splitCommaSeparated(labels)) {
			labelTitles.put(label, BravelixLabel.humanize(label));
		}
		for (String labelPair : BravelixString.splitCommaSeparated(labelNameMapping)) {
			BravelixList<String> pair = new BravelixList<>(BravelixString.split(labelPair, "="));
			if (pair.size() == 2) {
				labelTitles.put(pair.first(), pair.last());
			} else if (pair.size() == 1) {
				labelTitles.put(pair.first(), BravelixString.titleize(pair.first()));
			}
		}
		return labelTitles;
	}

	/**
	 * With a null start the search is unpaged and numResults is ignored; otherwise both go to the
	 * paged constructor.
	 */
	protected static SearchResults runSearch(
		BooleanQuery booleanQuery, SearchSort searchSort, Set<String> fieldsToFetch, Integer start, Integer numResults
	) throws InvalidSearchException {
		com.atlassian.confluence.search.v2.ContentSearch search = (start == null)
			? new com.atlassian.confluence.search.v2.ContentSearch(booleanQuery, searchSort)
			: new com.atlassian.confluence.search.v2.ContentSearch(booleanQuery, searchSort, start, numResults);
		return Confluence.getSearchManager().search(search, fieldsToFetch);
	}

	public static SearchResults searchByDate(
		Set<String> fieldsToFetch,
		SpaceCategoryQuery spaceCategoryQuery,
		InSpaceQuery inSpaceQuery,
		ContentTypeQuery contentTypeQuery,
		DateRangeQuery dateRangeQuery,
		Integer start,
		Integer numResults,
		SearchSort searchSort
	) throws InvalidSearchException {
		// Same as searchByDateAndLabel with no label condition.
		SearchQuery labelQuery = null;
		return searchByDateAndLabel(
			fieldsToFetch,
			spaceCategoryQuery,
			inSpaceQuery,
			contentTypeQuery,
			dateRangeQuery,
			labelQuery,
			start,
			numResults,
			searchSort
		);
	}

	public static SearchResults searchByDateAndLabel(
		Set<String> fieldsToFetch,
		SpaceCategoryQuery spaceCategoryQuery,
		InSpaceQuery inSpaceQuery,
		ContentTypeQuery contentTypeQuery,
		DateRangeQuery dateRangeQuery,
		SearchQuery labelQuery,
		Integer start,
		Integer numResults,
		SearchSort searchSort
	) throws InvalidSearchException {
		// Each non-null part is added as a must clause, so results satisfy all of them.
		BooleanQueryFactory queryFactory = new BooleanQueryFactory();
		if (spaceCategoryQuery != null) {
			queryFactory.addMust(spaceCategoryQuery);
		}
		if (labelQuery != null) {
			queryFactory.addMust(labelQuery);
		}
		if (dateRangeQuery != null) {
			queryFactory.addMust(dateRangeQuery);
		}
		if (contentTypeQuery != null) {
			queryFactory.addMust(contentTypeQuery);
		}
		if (inSpaceQuery != null) {
			queryFactory.addMust(inSpaceQuery);
		}
		BooleanQuery booleanQuery = queryFactory.toBooleanQuery();
		return runSearch(booleanQuery, searchSort, fieldsToFetch, start, numResults);
	}

	/**
	 * Always restricts results to image attachments, so unlike searchByDateAndLabel it takes no
	 * content type argument; the other parts are optional, as there.
	 */
	public static SearchResults searchImagesByDateAndLabel(
		Set<String> fieldsToFetch,
		SpaceCategoryQuery spaceCategoryQuery,
		InSpaceQuery inSpaceQuery,
		DateRangeQuery dateRangeQuery,
		SearchQuery labelQuery,
		Integer start,
		Integer numResults,
		SearchSort searchSort
	) throws InvalidSearchException {
		BooleanQueryFactory queryFactory = new BooleanQueryFactory();
		List<ContentTypeEnum> contentTypes = new ArrayList<ContentTypeEnum>();
		contentTypes.add(ContentTypeEnum.ATTACHMENT);
		queryFactory.addMust(contentTypeQuery(contentTypes));
		queryFactory.addMust(imageAttachmentTypeQuery());
		if (spaceCategoryQuery != null) {
			queryFactory.addMust(spaceCategoryQuery);
		}
		if (labelQuery != null) {
			queryFactory.addMust(labelQuery);
		}
		if (dateRangeQuery != null) {
			queryFactory.addMust(dateRangeQuery);
		}
		if (inSpaceQuery != null) {
			queryFactory.addMust(inSpaceQuery);
		}
		BooleanQuery booleanQuery = queryFactory.toBooleanQuery();
		return runSearch(booleanQuery, searchSort, fieldsToFetch, start, numResults);
	}

	/**
	 * most recent in any case sorts by creation date, newest first; any other value, including
	 * null, sorts by title ascending.
	 */
	public static SearchSort searchSort(final String order) {
		return ORDER_MOST_RECENT.equalsIgnoreCase(order) ? CreatedSort.DESCENDING : TitleSort.ASCENDING;
	}

}
