package com.atlassian.confluence.search.v2.query;

public class BooleanQuery {
}
