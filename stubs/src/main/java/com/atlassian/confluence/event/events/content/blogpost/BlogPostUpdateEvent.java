package com.atlassian.confluence.event.events.content.blogpost;

public class BlogPostUpdateEvent {
}
