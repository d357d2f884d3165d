// Stand-in for the Confluence host's ContentUiSupport: plain; the library only looks the bean up.
package com.atlassian.confluence.content.ui;

public class ContentUiSupport {
}
