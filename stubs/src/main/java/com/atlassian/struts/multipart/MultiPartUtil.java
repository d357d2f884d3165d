// Stand-in for the Confluence host's MultiPartUtil: finds the parsed multipart request behind a
// servlet request. A multipart request not yet parsed is parsed here (files saved to java.io.tmpdir).
package com.atlassian.struts.multipart;

import jakarta.servlet.http.HttpServletRequest;
import java.io.IOException;
import java.io.UncheckedIOException;

public class MultiPartUtil {
	/** The multipart request, or null when the request is not multipart. */
	public static AtlassianJakartaMultiPartRequest unwrapMultiPartRequest(HttpServletRequest request) {
		if (request == null) {
			return null;
		}
		if (request.getAttribute(AtlassianJakartaMultiPartRequest.ATTRIBUTE) instanceof AtlassianJakartaMultiPartRequest parsed) {
			return parsed;
		}
		String contentType = request.getContentType();
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
			return null;
		}
		AtlassianJakartaMultiPartRequest multiPart = new AtlassianJakartaMultiPartRequest();
		try {
			multiPart.parse(request, System.getProperty("java.io.tmpdir"));
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		return multiPart;
	}
}
