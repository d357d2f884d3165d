// Stand-in for the Confluence host's CommentService: plain; the library only looks the bean up.
package com.atlassian.confluence.content.service;

public class CommentService {
}
