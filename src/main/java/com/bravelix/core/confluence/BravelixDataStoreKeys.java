/*
 * Names the keys under which plugin settings are stored, as string constants grouped by feature:
 * page restrictions and tab access, theme pages, targeted search, blueprint data and content
 * flows. Four lists then sort known keys by scope, site-wide or per space, and by value type,
 * boolean or string. A few keys in the lists are written only as literals and have no constant.
 * Six theme page keys appear in both string lists, so they are known at both scopes.
 */
package com.bravelix.core.confluence;

import com.bravelix.core.util.BravelixList;

public class BravelixDataStoreKeys {

	/**
	 * Each string is itself the stored key, so editing a value points every reader and writer at a
	 * different entry rather than renaming the old one.
	 */
	public static final String RESTRICT_PAGE_DESIGNS_SPACE_KEY = "com.bravelix.themepress.restrict.page.designs";
	public static final String RESTRICT_PAGE_LAYOUTS_SPACE_LIST_KEY = "com.bravelix.themepress.restrict.page.layouts.list";
	public static final String RESTRICT_PAGE_FRAMES_SPACE_LIST_KEY = "com.bravelix.themepress.restrict.page.frames.list";
	public static final String PAGE_TAB_ACCESS_GROUPS = "com.bravelix.themepress.access.groups.tab.page";
	public static final String ARCHITECT_TAB_ACCESS_GROUPS = "com.bravelix.themepress.access.groups.tab.architect";
	public static final String THEME_TAB_ACCESS_GROUPS = "com.bravelix.themepress.access.groups.tab.theme";
	public static final String TIMEOUT_MILLIS_KEY = "com.bravelix.timeout.milliseconds";
	public static final String THEME_ACCESS_GROUPS = "com.bravelix.themepress.access.groups.theme";

	// ThemePress
	public static final String SPACE_THEME_NAME = "com.bravelix.space.theme";
	public static final String SITE_THEME_NAME = "com.bravelix.site.theme";
	public static final String SPACE_KEY_FOR_MENU_KEY = "com.bravelix.space.key.for.menu";
	public static final String SPACE_LAYOUT_PAGE_KEY = "com.bravelix.space.layout.page";
	public static final String SPACE_MENU_PAGE_KEY = "com.bravelix.space.menu.page";
	public static final String SPACE_HEADER_PAGE_KEY = "com.bravelix.space.header.page";
	public static final String SPACE_FOOTER_PAGE_KEY = "com.bravelix.space.footer.page";
	public static final String SPACE_BANNER_PAGE_KEY = "com.bravelix.space.banner.page";
	public static final String SPACE_BLOG_LAYOUT_PAGE_KEY = "com.bravelix.space.blog.layout.page";
	/**
	 * Prefix shared by the per-space override keys: for example, the banner key becomes
	 * "com.bravelix.space.override.banner".
	 */
	protected static final String OVERRIDE_DEFAULT_KEY_ROOT = "com.bravelix.space.override.";
	public static final String OVERRIDE_DEFAULT_BANNER_KEY = OVERRIDE_DEFAULT_KEY_ROOT + "banner";
	public static final String OVERRIDE_DEFAULT_MENU_KEY = OVERRIDE_DEFAULT_KEY_ROOT + "menu";
	public static final String OVERRIDE_DEFAULT_HEADER_KEY = OVERRIDE_DEFAULT_KEY_ROOT + "header";
	public static final String OVERRIDE_DEFAULT_LAYOUT_KEY = OVERRIDE_DEFAULT_KEY_ROOT + "layout";
	public static final String OVERRIDE_DEFAULT_FOOTER_KEY = OVERRIDE_DEFAULT_KEY_ROOT + "footer";

	/**
	 * Unlike most keys here, these have no "com.bravelix" prefix, so they are stored under these
	 * bare names.
	 */
	public static final String CASCADING_LABEL_USER_GROUPS = "cascadingLabelUserGroups";
	public static final String FILTER_CATEGORY_ORDER = "filterCategoryOrder";
	public static final String TARGETED_SEARCH_CONFIG_KEY = "com.bravelix.targetedsearch.config";
	public static final String FOLKSONOMY_KEY = "com.bravelix.targetedsearch.folksonomy";
	public static final String ALLOW_DUPLICATE_FILTER_NAMES = "com.bravelix.targetedsearch.allow.duplicate.filter.names";
	public static final String RICH_LINKS_DISABLED_KEY = "com.bravelix.targetedsearch.rich.links.disabled";
	public static final String ANY_FILTERS_TOOLTIP = "anyFiltersTooltip";
	public static final String ALL_FILTERS_TOOLTIP = "allFiltersTooltip";
	public static final String DEFAULT_FILTERS_TOOLTIP = "defaultFiltersTooltip";
	public static final String MORE_SEARCH_HELP_LINK = "moreSearchHelpLink";
	public static final String SEARCH_MACRO_PARAMETERS = "searchMacroParameters";
	public static final String TAXONOMY_EDITOR_USER_GROUPS = "taxonomyEditorUserGroups";

	public static final String BLUEPRINT_MAKER_SPACE_DATA_KEY = "com.bravelix.blueprintmaker.space.data";

	/**
	 * Content flow keys: the enabled flag is classed below as a global boolean, while the library
	 * code, identifier pattern and history days are space strings.
	 */
	public static final String SPACE_FLOWS_ENABLED_KEY = "com.bravelix.contentflows.space.enabled";
	public static final String SPACE_LIBRARY_CODE_KEY = "com.bravelix.contentflows.space.library.code";
	public static final String SPACE_DOCUMENT_IDENTIFIER_PATTERN_KEY =
		"com.bravelix.contentflows.space.document.identifier.pattern";
	public static final String HISTORY_DAYS_KEY = "com.bravelix.contentflows.space.history.days";
	public static final String JOB_USERNAME = "com.bravelix.contentflow.job.username";

	/**
	 * Site-wide boolean keys. The first entry is a literal with no matching constant, so it can
	 * only be found by its full string.
	 */
	protected static BravelixList<String> KNOWN_GLOBAL_BOOLEAN_KEYS =
		new BravelixList<String>("com.bravelix.targetedsearch.query.logging", ALLOW_DUPLICATE_FILTER_NAMES, RICH_LINKS_DISABLED_KEY,
			SPACE_FLOWS_ENABLED_KEY);

	/**
	 * Site-wide string keys, including four literal keys with no constant here. The theme page
	 * keys such as SPACE_BANNER_PAGE_KEY also appear in the space list below.
	 */
	protected static BravelixList<String> KNOWN_GLOBAL_STRING_KEYS = new BravelixList<String>("bravelix.developer:com.bravelix.themepress:theme-base:location",
		"com.bravelix.contentflow:build", "com.bravelix.disable.caches", "com.bravelix.themepress:build", ANY_FILTERS_TOOLTIP, ALL_FILTERS_TOOLTIP,
		CASCADING_LABEL_USER_GROUPS, DEFAULT_FILTERS_TOOLTIP, FILTER_CATEGORY_ORDER, FOLKSONOMY_KEY, JOB_USERNAME,
		MORE_SEARCH_HELP_LINK, SEARCH_MACRO_PARAMETERS, SITE_THEME_NAME, SPACE_BANNER_PAGE_KEY,
		SPACE_BLOG_LAYOUT_PAGE_KEY, SPACE_FOOTER_PAGE_KEY, SPACE_HEADER_PAGE_KEY, SPACE_LAYOUT_PAGE_KEY,
		SPACE_MENU_PAGE_KEY, TARGETED_SEARCH_CONFIG_KEY, TAXONOMY_EDITOR_USER_GROUPS, THEME_ACCESS_GROUPS, THEME_TAB_ACCESS_GROUPS,
		TIMEOUT_MILLIS_KEY);

	/**
	 * Per-space boolean keys. Only the page design restriction is classed here, while the layout
	 * and frame restriction lists are space strings.
	 */
	protected static BravelixList<String> KNOWN_SPACE_BOOLEAN_KEYS = new BravelixList<String>(
		RESTRICT_PAGE_DESIGNS_SPACE_KEY);

	/**
	 * Per-space string keys, including all five override keys built from
	 * OVERRIDE_DEFAULT_KEY_ROOT. The four lists are protected, static and not final, so subclasses
	 * or classes in this package can reassign them.
	 */
	protected static BravelixList<String> KNOWN_SPACE_STRING_KEYS = new BravelixList<String>(ARCHITECT_TAB_ACCESS_GROUPS,
		BLUEPRINT_MAKER_SPACE_DATA_KEY, HISTORY_DAYS_KEY, OVERRIDE_DEFAULT_BANNER_KEY, OVERRIDE_DEFAULT_MENU_KEY,
		OVERRIDE_DEFAULT_HEADER_KEY, OVERRIDE_DEFAULT_LAYOUT_KEY, OVERRIDE_DEFAULT_FOOTER_KEY, PAGE_TAB_ACCESS_GROUPS,
		RESTRICT_PAGE_FRAMES_SPACE_LIST_KEY, RESTRICT_PAGE_LAYOUTS_SPACE_LIST_KEY, SPACE_BANNER_PAGE_KEY,
		SPACE_BLOG_LAYOUT_PAGE_KEY, SPACE_DOCUMENT_IDENTIFIER_PATTERN_KEY, SPACE_FOOTER_PAGE_KEY, SPACE_HEADER_PAGE_KEY,
		SPACE_KEY_FOR_MENU_KEY, SPACE_LAYOUT_PAGE_KEY, SPACE_LIBRARY_CODE_KEY, SPACE_MENU_PAGE_KEY, SPACE_THEME_NAME);
}
