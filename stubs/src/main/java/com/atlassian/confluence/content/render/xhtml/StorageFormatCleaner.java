// Stand-in for the Confluence host's StorageFormatCleaner: plain, the library only looks it up.
package com.atlassian.confluence.content.render.xhtml;

public class StorageFormatCleaner {
}
