package com.atlassian.confluence.api.service.content;

public class ContentService {
}
