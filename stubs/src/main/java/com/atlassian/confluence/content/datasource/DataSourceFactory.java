// Stand-in for the Confluence host's DataSourceFactory: plain; the library only looks the bean up.
package com.atlassian.confluence.content.datasource;

public class DataSourceFactory {
}
