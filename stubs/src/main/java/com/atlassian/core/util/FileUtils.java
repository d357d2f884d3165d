// Stand-in for the Confluence host's FileUtils: zips a folder (java.util.zip) and deletes folders.
package com.atlassian.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
	/** Writes every file under the folder into the zip, named by its path inside the folder. */
	public static void createZipFile(File sourceDirectory, File zipFile) throws IOException {
		Path source = sourceDirectory.toPath();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(source)) {
			files = walk.filter(Files::isRegularFile).sorted().toList();
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
			for (Path file : files) {
				zip.putNextEntry(new ZipEntry(source.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zip);
				zip.closeEntry();
			}
		}
	}

	/** Deletes the file or folder with everything in it; a missing one is left alone. */
	public static void recursiveDelete(File file) throws IOException {
		if (file.exists()) {
			org.apache.commons.io.FileUtils.forceDelete(file);
		}
	}
}
