// Stand-in for the Confluence host's UploadedFile: plain, one uploaded file as saved on disk.
package com.atlassian.struts.multipart;

import java.io.File;

public class UploadedFile {
	private final File file;
	private final String fileName;

	public UploadedFile(File file, String fileName) {
		this.file = file;
		this.fileName = fileName;
	}

	public File getFile() { return file; }
	public String getFileName() { return fileName; }
}
