// Stand-in for the Confluence host's AtlassianJakartaMultiPartRequest: Struts' Jakarta multipart
// parser, which also records itself on the request it parsed so that it can be found again.
package com.atlassian.struts.multipart;

import jakarta.servlet.http.HttpServletRequest;
import java.io.IOException;
import org.apache.struts2.dispatcher.multipart.JakartaMultiPartRequest;

public class AtlassianJakartaMultiPartRequest extends JakartaMultiPartRequest {
	static final String ATTRIBUTE = AtlassianJakartaMultiPartRequest.class.getName();

	public AtlassianJakartaMultiPartRequest() {
		setDefaultEncoding("UTF-8");
	}

	@Override
	public void parse(HttpServletRequest request, String saveDir) throws IOException {
		super.parse(request, saveDir);
		request.setAttribute(ATTRIBUTE, this);
	}
}
