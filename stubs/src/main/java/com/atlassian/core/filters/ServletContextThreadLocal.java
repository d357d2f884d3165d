package com.atlassian.core.filters;

public class ServletContextThreadLocal {
}
