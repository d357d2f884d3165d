// Stand-in for the Confluence host's ServletContextThreadLocal: the request being served on this
// thread (handed in by a test; null when none). Nothing hands in a response here, so there is none.
package com.atlassian.core.filters;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class ServletContextThreadLocal {
	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();

	public static HttpServletRequest getRequest() {
		return REQUEST.get();
	}

	public static void setRequest(HttpServletRequest request) {
		REQUEST.set(request);
	}

	public static HttpServletResponse getResponse() {
		return null;
	}
}
