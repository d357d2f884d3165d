// Stand-in for the Confluence host's SpaceCategoryEnum: groups of spaces (GLOBAL = site spaces).
package com.atlassian.confluence.search.service;

public enum SpaceCategoryEnum { GLOBAL }
