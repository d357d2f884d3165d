package com.atlassian.confluence.content;

public class ContentEntityExcerpter {
}
