package com.atlassian.confluence.content.datasource;

// Stand-in for the Confluence host's DataSourceFactory: plain; the library only looks the bean up.
public class DataSourceFactory {
}
