package com.atlassian.confluence.pages.templates;

public class PageTemplate {
}
