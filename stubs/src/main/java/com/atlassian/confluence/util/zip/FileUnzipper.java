// Stand-in for the Confluence host's FileUnzipper: extracts entries of a zip file (java.util.zip)
// into a target folder, keeping their paths; entries that would land outside it are refused.
package com.atlassian.confluence.util.zip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUnzipper implements Unzipper {
	private final File zipFile;
	private final File targetDirectory;

	public FileUnzipper(File zipFile, File targetDirectory) {
		this.zipFile = zipFile;
		this.targetDirectory = targetDirectory;
	}

	@Override
	public void unzipFileInArchive(String entryName) throws IOException {
		try (ZipFile zip = new ZipFile(zipFile)) {
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null) {
				throw new FileNotFoundException(entryName + " is not in " + zipFile);
			}
			Path root = targetDirectory.toPath().toAbsolutePath().normalize();
			Path target = root.resolve(entryName).normalize();
			if (!target.startsWith(root)) {
				throw new IOException("Entry outside the target folder: " + entryName);
			}
			if (entry.isDirectory()) {
				Files.createDirectories(target);
				return;
			}
			Files.createDirectories(target.getParent());
			try (InputStream in = zip.getInputStream(entry)) {
				Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
