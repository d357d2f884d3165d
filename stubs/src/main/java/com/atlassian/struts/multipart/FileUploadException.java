// Stand-in for the Confluence host's FileUploadException: an upload that could not be read.
package com.atlassian.struts.multipart;

public class FileUploadException extends Exception {
	public FileUploadException(String message) {
		super(message);
	}
}
