// Stand-in for the Confluence host's HttpMethod: the HTTP methods an action can permit.
package com.atlassian.struts.httpmethod;

public enum HttpMethod {
	GET
}
