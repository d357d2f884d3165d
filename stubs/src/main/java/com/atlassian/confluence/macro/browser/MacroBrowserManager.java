package com.atlassian.confluence.macro.browser;

public class MacroBrowserManager {
}
