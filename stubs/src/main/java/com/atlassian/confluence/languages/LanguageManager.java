package com.atlassian.confluence.languages;

// Stand-in for the Confluence host's LanguageManager: plain, the library only looks it up.
public class LanguageManager {
}
