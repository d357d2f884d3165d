package com.atlassian.confluence.content.datasource;

public class DataSourceFactory {
}
