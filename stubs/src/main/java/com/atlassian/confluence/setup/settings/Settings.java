package com.atlassian.confluence.setup.settings;

public class Settings {
}
