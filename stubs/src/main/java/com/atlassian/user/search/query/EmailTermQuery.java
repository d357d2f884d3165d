package com.atlassian.user.search.query;

public class EmailTermQuery {
}
