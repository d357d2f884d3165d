package com.atlassian.confluence.languages;

public class LanguageManager {
}
