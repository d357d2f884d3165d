// Stand-in for the Confluence host's UploadedFile: plain, one uploaded file as saved on disk.
package com.atlassian.struts.multipart;

import java.io.File;

public class UploadedFile {
	private final File file;
	private final String fileName;
	private final String contentType;

	public UploadedFile(File file, String fileName, String contentType) {
		this.file = file;
		this.fileName = fileName;
		this.contentType = contentType;
	}

	public File getFile() { return file; }
	public String getFileName() { return fileName; }
	public String getContentType() { return contentType; }
}
