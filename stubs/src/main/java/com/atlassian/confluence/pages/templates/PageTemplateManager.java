// Stand-in for the Confluence host's PageTemplateManager: plain; the library only looks the bean up.
package com.atlassian.confluence.pages.templates;

public class PageTemplateManager {
}
