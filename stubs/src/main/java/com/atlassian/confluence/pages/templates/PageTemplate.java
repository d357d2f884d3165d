// Stand-in for the Confluence host's PageTemplate: a plain template entity that carries labels.
package com.atlassian.confluence.pages.templates;

import com.atlassian.confluence.core.AbstractLabelableEntityObject;

public class PageTemplate extends AbstractLabelableEntityObject {
}
