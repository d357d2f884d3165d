package com.atlassian.confluence.content.render.xhtml;

// Stand-in for the Confluence host's StorageFormatCleaner: plain, the library only looks it up.
public class StorageFormatCleaner {
}
