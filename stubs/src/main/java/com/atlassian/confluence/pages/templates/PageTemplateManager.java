package com.atlassian.confluence.pages.templates;

public class PageTemplateManager {
}
