package com.atlassian.confluence.api.model.pagination;

public class PageResponse {
}
