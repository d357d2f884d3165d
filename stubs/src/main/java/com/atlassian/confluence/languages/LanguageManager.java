// Stand-in for the Confluence host's LanguageManager: plain, the library only looks it up.
package com.atlassian.confluence.languages;

public class LanguageManager {
}
