package com.atlassian.confluence.macro.browser;

// Stand-in for the Confluence host's MacroBrowserManager: plain, the library only looks it up.
public class MacroBrowserManager {
}
