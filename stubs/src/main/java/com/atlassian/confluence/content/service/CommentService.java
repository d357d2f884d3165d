package com.atlassian.confluence.content.service;

// Stand-in for the Confluence host's CommentService: plain; the library only looks the bean up.
public class CommentService {
}
