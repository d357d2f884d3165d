// Stand-in for the Confluence host's Unzipper: extracts named entries of a zip archive.
package com.atlassian.confluence.util.zip;

import java.io.IOException;

public interface Unzipper {
	void unzipFileInArchive(String entryName) throws IOException;
}
