package com.atlassian.confluence.languages;

public class LocaleManager {
}
