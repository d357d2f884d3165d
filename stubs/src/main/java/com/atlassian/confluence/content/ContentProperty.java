package com.atlassian.confluence.content;

public class ContentProperty {
}
