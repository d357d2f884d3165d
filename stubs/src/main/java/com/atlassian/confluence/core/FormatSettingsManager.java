package com.atlassian.confluence.core;

public class FormatSettingsManager {
}
