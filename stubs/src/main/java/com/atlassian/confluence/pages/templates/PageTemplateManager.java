package com.atlassian.confluence.pages.templates;

// Stand-in for the Confluence host's PageTemplateManager: plain; the library only looks the bean up.
public class PageTemplateManager {
}
