package com.atlassian.confluence.pages.templates;

import com.atlassian.confluence.core.AbstractLabelableEntityObject;

// Stand-in for the Confluence host's PageTemplate: a plain template entity that carries labels.
public class PageTemplate extends AbstractLabelableEntityObject {
}
