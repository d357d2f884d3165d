// Stand-in for the Confluence host's PageBuilderService: plain; the library only looks it up.
package com.atlassian.webresource.api.assembler;

public class PageBuilderService {
}
