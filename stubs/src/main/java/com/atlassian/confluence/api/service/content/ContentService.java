// Stand-in for the Confluence host's ContentService: plain; the library only looks the bean up.
package com.atlassian.confluence.api.service.content;

public class ContentService {
}
