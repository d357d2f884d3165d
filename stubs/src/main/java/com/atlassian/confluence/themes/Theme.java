package com.atlassian.confluence.themes;

public class Theme {
}
