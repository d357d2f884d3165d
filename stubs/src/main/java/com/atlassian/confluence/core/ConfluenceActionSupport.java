// Stand-in for the Confluence host's ConfluenceActionSupport: a Struts 7 action with the request being
// served and a helper for the files of a multipart request.
package com.atlassian.confluence.core;

import com.atlassian.core.filters.ServletContextThreadLocal;
import com.atlassian.struts.multipart.AtlassianJakartaMultiPartRequest;
import com.atlassian.struts.multipart.FileUploadException;
import com.atlassian.struts.multipart.UploadedFile;
import jakarta.servlet.http.HttpServletRequest;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.apache.struts2.ActionContext;
import org.apache.struts2.ActionSupport;
import org.apache.struts2.ServletActionContext;

public class ConfluenceActionSupport extends ActionSupport {
	protected final StrutsHelper strutsHelper = new StrutsHelper();

	/** The request of the running action, else the one on the request thread; null when none. */
	public HttpServletRequest getActiveRequest() {
		HttpServletRequest request = ActionContext.getContext() == null ? null : ServletActionContext.getRequest();
		return request != null ? request : ServletContextThreadLocal.getRequest();
	}

	// Stand-in for the Confluence host's action helper: the uploaded files of a parsed multipart request.
	public static class StrutsHelper {
		public List<UploadedFile> getUploadedFiles(AtlassianJakartaMultiPartRequest request) throws FileUploadException {
			List<UploadedFile> files = new ArrayList<>();
			if (request == null) return files;
			if (!request.getErrors().isEmpty()) throw new FileUploadException(request.getErrors().get(0).toString());
			for (String field : Collections.list(request.getFileParameterNames())) {
				for (org.apache.struts2.dispatcher.multipart.UploadedFile file : request.getFile(field)) {
					files.add(new UploadedFile(new File(file.getAbsolutePath()), file.getOriginalName()));
				}
			}
			return files;
		}
	}
}
