package com.atlassian.confluence.search.service;

// Stand-in for the Confluence host's ContentTypeEnum: the kinds of searchable content (SPACE is the
// description of a site space).
public enum ContentTypeEnum { PAGE, BLOG, ATTACHMENT, SPACE }
