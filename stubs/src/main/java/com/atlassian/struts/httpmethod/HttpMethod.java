package com.atlassian.struts.httpmethod;

public enum HttpMethod {
}
