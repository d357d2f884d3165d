package com.atlassian.confluence.content.ui;

// Stand-in for the Confluence host's ContentUiSupport: plain; the library only looks the bean up.
public class ContentUiSupport {
}
