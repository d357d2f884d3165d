// Stand-in for the Confluence host's ServletContextThreadLocal: the request and response being
// served on this thread (handed in by the boot or a test; null when none).
package com.atlassian.core.filters;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class ServletContextThreadLocal {
	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();
	private static final ThreadLocal<HttpServletResponse> RESPONSE = new ThreadLocal<>();

	public static HttpServletRequest getRequest() {
		return REQUEST.get();
	}

	public static void setRequest(HttpServletRequest request) {
		REQUEST.set(request);
	}

	public static HttpServletResponse getResponse() {
		return RESPONSE.get();
	}

	public static void setResponse(HttpServletResponse response) {
		RESPONSE.set(response);
	}
}
