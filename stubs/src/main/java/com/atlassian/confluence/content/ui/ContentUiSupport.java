package com.atlassian.confluence.content.ui;

public class ContentUiSupport {
}
