package com.atlassian.confluence.api.service.search;

public class CQLSearchService {
}
