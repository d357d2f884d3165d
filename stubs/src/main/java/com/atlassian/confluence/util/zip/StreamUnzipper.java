// Stand-in for the Confluence host's StreamUnzipper: lists the entries of a zip stream
// (java.util.zip). Listing reads the stream to its end and closes it.
package com.atlassian.confluence.util.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StreamUnzipper {
	private final InputStream stream;
	private final File targetDirectory;

	public StreamUnzipper(InputStream stream, File targetDirectory) {
		this.stream = stream;
		this.targetDirectory = targetDirectory;
	}

	public ZipEntry[] entries() throws IOException {
		List<ZipEntry> entries = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(stream)) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				entries.add(entry);
			}
		}
		return entries.toArray(new ZipEntry[0]);
	}
}
