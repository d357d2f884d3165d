package com.atlassian.confluence.search.service;

// Stand-in for the Confluence host's SpaceCategoryEnum: groups of spaces (GLOBAL = site spaces).
public enum SpaceCategoryEnum { GLOBAL }
