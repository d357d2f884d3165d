// Stand-in for the Confluence host's MacroBrowserManager: plain, the library only looks it up.
package com.atlassian.confluence.macro.browser;

public class MacroBrowserManager {
}
