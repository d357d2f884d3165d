// Stand-in for the Confluence host's ContentTypeEnum: the kinds of searchable content (SPACE is the
// description of a site space).
package com.atlassian.confluence.search.service;

public enum ContentTypeEnum { PAGE, BLOG, ATTACHMENT, SPACE }
