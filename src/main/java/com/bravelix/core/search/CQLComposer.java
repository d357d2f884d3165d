/*
 * Builds a Confluence CQL query string from search criteria held in its fields. Each criterion has
 * its own clause method that returns null when the criterion is unset. cql() calls these methods
 * in a fixed order, drops the nulls and joins the rest with " and ", then appends an optional
 * order by. Getters create list criteria lazily, so clause methods read them without null checks.
 * Values are trimmed and double-quoted through quotedValue, and space keys also draw on label
 * lookups through Confluence.
 */
package com.bravelix.core.search;

import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixDate;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixString;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CQLComposer {

	/**
	 * Each list criterion may be null after its setter is given null; the getter then replaces it
	 * with an empty list, so an unset list yields no clause.
	 */
	protected BravelixList<String> allLabels;
	protected BravelixList<String> anyLabels;
	protected BravelixList<String> excludeLabels;
	protected BravelixList<String> searchScope;
	protected BravelixList<String> spaceSearchScope;
	protected BravelixList<String> spaceCategories;
	protected BravelixList<String> contentTypes;

	/**
	 * created and lastModified hold either a preset name such as LASTWEEK, which becomes a
	 * relative now() bound, or any other text, which is quoted and compared as is.
	 */
	protected String created;
	protected String lastModified;
	protected String queryString;
	/**
	 * sortBy is appended unquoted after order by, so it must already be valid CQL ordering text.
	 */
	protected String sortBy;

	public CQLComposer() {}

	public String contentTypeClause() {
		return getContentTypes().isEmpty() ? null : "type in (" + quotedJoinedValues(getContentTypes()) + ")";
	}

	/**
	 * Example: content types [page] and query text foo give type in ("page") and siteSearch ~
	 * "foo"; with sortBy set to title the result then ends in order by title.
	 */
	public String cql() {
		BravelixList<String> clauses = new BravelixList<>();
		clauses.add(contentTypeClause());
		clauses.add(queryStringClause());
		clauses.add(allLabelClause());
		clauses.add(anyLabelClause());
		clauses.add(excludeLabelClause());
		clauses.add(spaceKeyClause());
		clauses.add(spaceCategoryClause());
		clauses.add(createdClause());
		clauses.add(lastModifiedClause());
		// compact() is relied on to remove the null clauses of unset criteria so they do not
		// appear in the joined query.
		clauses.compact();

		String orderByClause = BravelixString.isSet(getSortBy()) ? " order by " + getSortBy() : "";
		return clauses.join(" and ") + orderByClause;
	}

	public BravelixList<String> getAllLabels() {
		if (allLabels == null) {
			allLabels = new BravelixList<>();
		}
		return allLabels;
	}

	public BravelixList<String> getAnyLabels() {
		if (anyLabels == null) {
			anyLabels = new BravelixList<>();
		}
		return anyLabels;
	}

	/**
	 * Merges explicit space keys with the keys of spaces carrying the labels in searchScope; the
	 * HashSet drops duplicates but keeps no order, so key order in the clause can vary between
	 * calls.
	 */
	public BravelixList<String> getCombinedSpaceKeys() {
		Set<String> keySet = new HashSet<>();
		for (String key : getSpaceSearchScope()) {
			// @current becomes the CQL function currentSpace(), which spaceKeyClause later
			// unquotes.
			keySet.add("@current".equals(key) ? "currentSpace()" : key);
		}
		if (!getSearchScope().isEmpty()) {
			keySet.addAll(Confluence.spaceKeysWithLabels(getSearchScope(), true));
		}
		BravelixList<String> keys = new BravelixList<>(keySet);
		keys.compact();
		return keys;
	}

	public BravelixList<String> getContentTypes() {
		if (contentTypes == null) {
			contentTypes = new BravelixList<>();
		}
		return contentTypes;
	}

	public String getCreated() {
		return created;
	}

	public BravelixList<String> getExcludeLabels() {
		if (excludeLabels == null) {
			excludeLabels = new BravelixList<>();
		}
		return excludeLabels;
	}

	public String getLastModified() {
		return lastModified;
	}

	public String getQueryString() {
		return queryString;
	}

	public BravelixList<String> getSearchScope() {
		if (searchScope == null) {
			searchScope = new BravelixList<>();
		}
		return searchScope;
	}

	public String getSortBy() {
		return sortBy;
	}

	public BravelixList<String> getSpaceCategories() {
		if (spaceCategories == null) {
			spaceCategories = new BravelixList<>();
		}
		return spaceCategories;
	}

	public BravelixList<String> getSpaceSearchScope() {
		if (spaceSearchScope == null) {
			spaceSearchScope = new BravelixList<>();
		}
		return spaceSearchScope;
	}

	/**
	 * labelClause and setLabels both work on the any-label criterion.
	 */
	@Deprecated
	public String labelClause() {
		return anyLabelClause();
	}

	public String labelInClause(String label) {
		return labelInClause(BravelixList.with(label));
	}

	public String labelInClause(BravelixList<String> labels) {
		return "label in (" + quotedJoinedValues(labels) + ")";
	}

	/**
	 * Each label gets its own label in clause joined by and, so content must carry every label:
	 * [a, b] gives label in ("a") and label in ("b"). anyLabelClause instead puts all labels in
	 * one clause, so any one of them matches.
	 */
	public String allLabelClause() {
		if (getAllLabels().isEmpty()) {
			return null;
		} else {
			BravelixList<String> clauses = new BravelixList<>();
			for (String label : getAllLabels()) {
				clauses.add(labelInClause(label));
			}
			return clauses.join(" and ");
		}
	}

	public String anyLabelClause() {
		return getAnyLabels().isEmpty() ? null : labelInClause(getAnyLabels());
	}

	public String createdClause() {
		if (!BravelixString.isSet(getCreated())) {
			return null;
		}
		// Preset names map to relative bounds, e.g. LASTWEEK gives created >= now('-1w'). Matching
		// is exact and case-sensitive, so lastweek falls through to the quoted branch.
		if ("LASTDAY".equals(getCreated())) {
			return "created >= now('-1d')";
		} else if ("LASTTWODAYS".equals(getCreated())) {
			return "created >= now('-2d')";
		} else if ("LASTWEEK".equals(getCreated())) {
			return "created >= now('-1w')";
		} else if ("LASTMONTH".equals(getCreated())) {
			return "created >= now('-1M')";
		} else if ("LASTSIXMONTHS".equals(getCreated())) {
			return "created >= now('-6M')";
		} else if ("LASTYEAR".equals(getCreated())) {
			return "created >= now('-1y')";
		} else if ("LASTTWOYEARS".equals(getCreated())) {
			return "created >= now('-2y')";
		} else {
			return "created >= " + quotedValue(getCreated());
		}
	}

	public String excludeLabelClause() {
		return getExcludeLabels().isEmpty() ? null : "label not in (" + quotedJoinedValues(getExcludeLabels()) + ")";
	}

	/**
	 * Uses the same presets as createdClause, applied to lastmodified.
	 */
	public String lastModifiedClause() {
		if (!BravelixString.isSet(getLastModified())) {
			return null;
		}
		if ("LASTDAY".equals(getLastModified())) {
			return "lastmodified >= now('-1d')";
		} else if ("LASTTWODAYS".equals(getLastModified())) {
			return "lastmodified >= now('-2d')";
		} else if ("LASTWEEK".equals(getLastModified())) {
			return "lastmodified >= now('-1w')";
		} else if ("LASTMONTH".equals(getLastModified())) {
			return "lastmodified >= now('-1M')";
		} else if ("LASTSIXMONTHS".equals(getLastModified())) {
			return "lastmodified >= now('-6M')";
		} else if ("LASTYEAR".equals(getLastModified())) {
			return "lastmodified >= now('-1y')";
		} else if ("LASTTWOYEARS".equals(getLastModified())) {
			return "lastmodified >= now('-2y')";
		} else {
			return "lastmodified >= " + quotedValue(getLastModified());
		}
	}

	/**
	 * Double quotes in the text are backslash-escaped so they do not end the quoted string early:
	 * he said "hi" becomes siteSearch ~ "he said \"hi\"".
	 */
	public String queryStringClause() {
		return BravelixString.isSet(getQueryString())
			? "siteSearch ~ \"" + getQueryString().replace("\"", "\\\"") + "\""
			: null;
	}

	/**
	 * Blank entries are skipped because quotedValue returns null for them and addIfNotNull drops
	 * it: [" a ", "  ", "b"] gives "a","b".
	 */
	public String quotedJoinedValues(BravelixList<String> values) {
		BravelixList<String> quoted = new BravelixList<>();
		for (String value : values) {
			quoted.addIfNotNull(quotedValue(value));
		}
		return quoted.join(",");
	}

	/**
	 * Returns null when trimming leaves nothing, which lets callers skip blank values.
	 */
	public String quotedValue(String string) {
		String value = BravelixString.trimToNull(string);
		return (value != null) ? "\"" + value + "\"" : null;
	}

	/**
	 * Stores the given list itself, not a copy; null is allowed and later reads as an empty list.
	 */
	public void setAllLabels(BravelixList<String> allLabels) {
		this.allLabels = allLabels;
	}

	public void setAnyLabels(BravelixList<String> anyLabels) {
		this.anyLabels = anyLabels;
	}

	public void setContentTypes(List<String> contentTypes) {
		// A BravelixList is kept as the same instance, so later changes by the caller show up here.
		// Any other list is copied.
		this.contentTypes = (contentTypes instanceof BravelixList) ? (BravelixList<String>) contentTypes : new BravelixList<>(contentTypes);
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setExcludeLabels(BravelixList<String> excludeLabels) {
		this.excludeLabels = excludeLabels;
	}

	@Deprecated
	public void setLabels(List<String> labels) {
		setAnyLabels((labels instanceof BravelixList) ? (BravelixList<String>) labels : new BravelixList<>(labels));
	}

	/**
	 * A null date falls back to one year ago; the date is formatted as CQL text and stored through
	 * the String setter, so lastModifiedClause quotes it in its last branch.
	 */
	public void setLastModified(Date date) {
		setLastModified(BravelixDate.formatCQLDate((date == null) ? BravelixDate.getOneYearAgo() : date));
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	/**
	 * As in setContentTypes, a BravelixList is kept by reference and any other list is copied.
	 */
	public void setSearchScope(List<String> searchScope) {
		this.searchScope = (searchScope instanceof BravelixList) ? (BravelixList<String>) searchScope : new BravelixList<>(searchScope);
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public void setSpaceCategories(BravelixList<String> categoryLabels) {
		this.spaceCategories = categoryLabels;
	}

	/**
	 * Wraps one key in a list, replacing any earlier scope.
	 */
	public void setSpaceSearchScope(final String spaceKey) {
		BravelixList<String> scope = new BravelixList<>();
		scope.add(spaceKey);
		setSpaceSearchScope(scope);
	}

	/**
	 * Always copies, unlike setContentTypes, so later changes to the passed list are not seen
	 * here.
	 */
	public void setSpaceSearchScope(final List<String> spaceSearchScope) {
		this.spaceSearchScope = new BravelixList<>(spaceSearchScope);
	}

	public String spaceCategoryClause() {
		BravelixList<String> categories = getSpaceCategories();
		return categories.isEmpty() ? null : "space.category in (" + quotedJoinedValues(categories) + ")";
	}

	public String spaceKeyClause() {
		// Example: keys [DEV, currentSpace()] give space in ("DEV",currentSpace()) once the
		// function's quotes are stripped.
		BravelixList<String> keys = getCombinedSpaceKeys();
		// currentSpace() is a CQL function, so it stays unquoted.
		return keys.isEmpty() ? null : "space in (" + quotedJoinedValues(keys).replace("\"currentSpace()\"", "currentSpace()") + ")";
	}

}
