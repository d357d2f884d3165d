package com.atlassian.confluence.web.context;

public class StaticHttpContext {
}
