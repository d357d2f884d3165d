// Stand-in for the Confluence host's StaticHttpContext: the request and response of the request thread.
package com.atlassian.confluence.web.context;

import com.atlassian.core.filters.ServletContextThreadLocal;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class StaticHttpContext {
	public HttpServletRequest getActiveRequest() { return ServletContextThreadLocal.getRequest(); }

	public HttpServletResponse getActiveResponse() { return ServletContextThreadLocal.getResponse(); }
}
