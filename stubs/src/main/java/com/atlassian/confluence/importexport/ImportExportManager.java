// Stand-in for the Confluence host's ImportExportManager: turns a file under the home folder into
// the download path it is served from.
package com.atlassian.confluence.importexport;

import java.io.File;
import java.io.IOException;
import standin.Standin;

public class ImportExportManager {
	public String prepareDownloadPath(String path) throws IOException {
		String home = Standin.getHome().getCanonicalPath();
		String file = new File(path).getCanonicalPath();
		if (!file.startsWith(home + File.separator)) {
			throw new IOException("Not under the home folder: " + path);
		}
		return "/download/" + file.substring(home.length() + 1).replace(File.separatorChar, '/');
	}
}
