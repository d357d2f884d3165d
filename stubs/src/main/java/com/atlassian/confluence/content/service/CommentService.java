package com.atlassian.confluence.content.service;

public class CommentService {
}
