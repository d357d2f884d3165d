package com.bravelix.core.util;

import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.log.BravelixLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.zip.CRC32;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.HiddenFileFilter;

/**
 * This class has handy methods for writing files.
 */
public class BravelixFile {
	protected static final String BRAVELIX_HOME_FOLDER = "bravelix";

	/**
	 * The gatekeeper key is the download URL path built by prepareDownloadPath, not the
	 * file-system path, and it is granted to the current Confluence user only.
	 */
	public static void allowUserToDownload(File file) throws IOException {
		Confluence.getGateKeeper().addKey(BravelixFile.prepareDownloadPath(file.getPath()),
				Confluence.getConfluenceUser(), Confluence.userPermissionPredicate());
	}

	/*
	 * Copies a file, or a directory recursively (hidden files are skipped).
	 */
	public static void copy(File sourceFile, File newFile) throws FileNotFoundException, IOException {
		// nothing to copy
		if (!sourceFile.exists()) {
			return;
		}

		// copy a directory
		if (sourceFile.isDirectory()) {
			// The target directory is created before recursing, so empty source directories are
			// still reproduced. Hidden entries are skipped at every level.
			ensurePathExists(newFile);
			for (File file : sourceFile.listFiles((FileFilter) HiddenFileFilter.VISIBLE)) {
				copy(file, new File(newFile, file.getName()));
			}
			return;
		}

		// An existing target file is overwritten. writeInputStream closes the source stream after
		// copying.
		BravelixFile.writeInputStream(new BufferedInputStream(new FileInputStream(sourceFile)), newFile);
	}

	/**
	 * Creates a directory within the Bravelix configuration folder on the current
	 * Confluence instance's file system.
	 */
	public static File getAndEnsureBravelixDirectoryExists(String aName) throws IOException {
		return getAndEnsureDirectoryExists(getBravelixHomeFolder(), aName);
	}

	public static File getAndEnsureDirectoryExists(File rootDirectory, String directory) throws IOException {
		File location = new File(rootDirectory, directory);
		// Use the synchronized java version of a mkdir command
		BravelixFile.ensurePathExists(location);

		return location;
	}

	/**
	 * Makes directory path. Does nothing if it exists
	 */
	public static void ensurePathExists(File directory) throws IOException {
		synchronized (directory.getAbsolutePath()) {
			// mkdirs leaves an existing directory untouched and also creates any missing parents.
			if (!directory.mkdirs() && !directory.isDirectory()) {
				throw new IOException("Unable to create directory: " + directory);
			}
		}
	}

	/**
	 * Makes directory path. Does nothing if it exists
	 */
	public static void ensurePathExists(String aPath) throws IOException {
		ensurePathExists(new File(aPath));
	}

	/**
	 * Get file extension (the part after the last dot)
	 */
	public static String fileExtension(File file) {
		return fileExtension(file.getName());
	}

	public static String fileExtension(String filename) {
		// Only the last dot counts: "archive.tar.gz" gives "gz", "README" gives "", and "name."
		// gives "".
		int i = filename.lastIndexOf(".");
		return (i == -1) ? "" : filename.substring(i + 1);
	}

	/**
	 * Change the file name to have a different extension (replaces the part
	 * after the last dot)
	 */
	public static String fileWithExtension(File file, String extension) {
		return fileWithExtension(file.getName(), extension);
	}

	public static String fileWithExtension(String filename, String extension) {
		// Pass the extension without a leading dot: ("report.txt", "pdf") gives "report.pdf", and
		// ("README", "pdf") gives "README.pdf".
		return nameWithoutExtension(filename) + "." + extension;
	}

	/**
	 * Returns the root folder where bravelix configuration files can be written on
	 * the server.
	 */
	public static File getBravelixHomeFolder() {
		File homeFolder = new File(Confluence.getConfluenceHome(), BRAVELIX_HOME_FOLDER);
		try {
			// This runs on every call, so the folder is recreated if it has been removed. A
			// failure is logged and the path is still returned.
			ensurePathExists(homeFolder);
		} catch (IOException e) {
			BravelixLog.logError("Unable to create Bravelix Theme Press configuration directory: " + homeFolder, e);
		}
		return homeFolder;
	}

	/**
	 * Gets a file within the Bravelix configuration folder on the current Confluence
	 * instance's file system.
	 */
	public static File getBravelixFile(String aName) {
		return new File(getBravelixHomeFolder(), aName);
	}

	/**
	 * Calculates the CRC32 check sum of a file's contents
	 * 
	 * @param aFile
	 *            The file to check sum.
	 */
	public static long getCheckSum(File aFile) throws IOException {
		CRC32 checksum = new CRC32();
		// The whole file is read into memory before it is checksummed.
		checksum.update(readBytes(aFile));
		return checksum.getValue();
	}

	public static String getConfluenceTempDirectoryPath() {
		// This is the multipart upload save directory configured in Confluence's bootstrap
		// properties.
		return Confluence.getBootstrapManager().getFilePathProperty("struts.multipart.saveDir");
	}

	public static File getConfluenceTempDirectoryPath(String filename) {
		return new File(getConfluenceTempDirectoryPath(), filename);
	}

	public static InputStream inputStreamUTF8(File file) throws IOException {
		// The file is decoded as UTF-8, so malformed byte sequences become replacement characters.
		// It is then re-encoded into an in-memory stream.
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF8")) {
			return IOUtils.toInputStream(IOUtils.toString(reader), StandardCharsets.UTF_8);
		}
	}

	public static boolean isImage(File file) {
		return isImage(file.getName());
	}

	public static boolean isImage(String filename) {
		if (!BravelixString.isSet(filename)) {
			return false;
		}
		// The suffix match is case-insensitive, so "PHOTO.JPG" counts as an image. Unset names are
		// never images.
		filename = filename.toLowerCase();
		return (filename.endsWith(".png") || filename.endsWith(".gif") || filename.endsWith(".jpg")
				|| filename.endsWith(".jpeg"));
	}

	public static boolean isVideo(String filename) {
		if (!BravelixString.isSet(filename)) {
			return false;
		}
		filename = filename.toLowerCase();
		return (filename.endsWith(".mp4") || filename.endsWith(".webm") || filename.endsWith(".ogg"));
	}

	public static BravelixList<String> namesFromFiles(List<File> files) {
		BravelixList<String> names = new BravelixList<String>(files.size());
		for (File file : files) {
			names.add(file.getName());
		}
		return names;
	}

	/**
	 * Get file name without its extension (the part after the last dot)
	 */
	public static String nameWithoutExtension(File file) {
		return nameWithoutExtension(file.getName());
	}

	public static String nameWithoutExtension(String filename) {
		int i = filename.lastIndexOf(".");
		return (i == -1) ? filename : filename.substring(0, i);
	}

	/**
	 * Get the path in the correct format to provide to Confluence's Download
	 * methods.
	 */
	public static String prepareDownloadPath(String path) throws IOException {
		// On 7.19 and later, paths under the temp directory become "/download/export" plus the
		// remainder. For example, temp dir "/conf/temp" and "/conf/temp/x/a.pdf" give
		// "/download/export/x/a.pdf". Paths outside it keep their original, non-canonical form.
		if (Confluence.isConfluenceVersionAtLeast("7.19")) {
			String canonicalPath = new File(path).getCanonicalPath();
			int exportDirIndex = canonicalPath.indexOf(getConfluenceTempDirectoryPath());
			if (exportDirIndex != -1) {
				path = canonicalPath.substring(exportDirIndex + getConfluenceTempDirectoryPath().length());
			}
			// Backslashes are turned into forward slashes so that Windows paths form a valid URL
			// path.
			return "/download/export" + path.replaceAll("\\\\", "/");
		}
		String homeDir = Confluence.getConfluenceHomeDirectory().getCanonicalPath();
		String canonicalPath = new File(path).getCanonicalPath();
		int homeDirIndex = canonicalPath.indexOf(homeDir);
		if (homeDirIndex != -1) {
			// The + 1 drops the separator after the home directory. For example, home "/conf/home"
			// and "/conf/home/temp/a.pdf" give "/download/temp/a.pdf".
			path = canonicalPath.substring(homeDirIndex + homeDir.length() + 1);
		}
		return "/download/" + path.replaceAll("\\\\", "/");
	}

	public static String readBuffer(BufferedReader reader) throws IOException {
		StringBuffer readBuffer = new StringBuffer();
		String readLine = null;
		try {
			while ((readLine = reader.readLine()) != null) {
				// Every line, including the last, ends with "\n", so "a\r\nb" becomes "a\nb\n". An
				// empty input gives "".
				readBuffer.append(readLine + "\n");
			}
		} finally {
			// The reader, and with it the caller's stream, is closed even when reading fails.
			reader.close();
		}
		return readBuffer.toString();
	}

	public static byte[] readBytes(File aFile) throws IOException {
		if (aFile == null) {
			throw new IOException("No file to read.");
		}
		try (FileInputStream inputStream = new FileInputStream(aFile)) {
			return IOUtils.toByteArray(inputStream);
		}
	}

	public static String readFile(File aFile) throws IOException {
		if (aFile.exists()) {
			// FileReader uses the platform default charset. A missing file reads as "".
			return readBuffer(new BufferedReader(new FileReader(aFile)));
		}
		return "";
	}

	public static String readFile(String aFilePath) throws IOException {
		return readFile(new File(aFilePath));
	}

	public static String readFileUTF8(File aFile) throws IOException {
		if (aFile.exists()) {
			return readBuffer(new BufferedReader(new InputStreamReader(new FileInputStream(aFile), "UTF8")));
		}
		return "";
	}

	public static String readFileUTF8(String aFilePath) throws IOException {
		return readFileUTF8(new File(aFilePath));
	}

	/**
	 * Retrieves all lines in a file
	 * 
	 * @return Returns a Array List of the lines read
	 * @throws IOException
	 */
	public static BravelixList<String> readFileUTF8Lines(File aFile) throws IOException {
		if (aFile.exists()) {
			// A missing file gives an empty list. The returned lines carry no line terminators.
			return readInputStreamUTF8Lines(new FileInputStream(aFile));
		}
		return new BravelixList<String>();
	}

	public static BravelixList<String> readInputStreamUTF8Lines(InputStream inputStream) throws IOException {
		BravelixList<String> lines = new BravelixList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			// The caller's stream is closed here, whether or not reading succeeds.
			reader.close();
		}
		return lines;
	}

	public static String readInputStream(InputStream inputStream) throws IOException {
		// This decodes with the platform default charset. Use readInputStreamUTF8 for UTF-8
		// content.
		return readBuffer(new BufferedReader(new InputStreamReader(inputStream)));
	}

	public static String readInputStreamUTF8(InputStream inputStream) throws IOException {
		return readBuffer(new BufferedReader(new InputStreamReader(inputStream, "UTF8")));
	}

	public static Properties readProperties(File aFile) {
		try (FileInputStream inputStream = new FileInputStream(aFile)) {
			return readProperties(inputStream);
		} catch (IOException e) {
			// Only a missing (or unclosable) file gives empty properties here. Other read failures
			// are logged by the stream overload.
			return new Properties();
		}
	}

	public static Properties readProperties(InputStream inputStream) {
		Properties properties = new Properties();
		try {
			// Loading through a UTF-8 reader overrides the ISO-8859-1 encoding that
			// Properties.load(InputStream) would assume. After a logged failure, whatever was
			// parsed so far is returned.
			properties.load(new InputStreamReader(inputStream, "UTF8"));
		} catch (Exception ex) {
			BravelixLog.logError("Failed to read properties input stream.", ex);
		}
		return properties;
	}

	/**
	 * Removes a file or folder path
	 * 
	 * @param aFile
	 *            the files to be deleted
	 */
	public static void removeFile(File aFile) {
		String fName = aFile.getName();
		// This guard stops recursion from escaping into the current or parent directory.
		if (fName.equals(".") || fName.equals("..")) {
			return;
		}
		if (aFile.isDirectory()) {
			// Children are deleted first because File.delete does not remove a non-empty
			// directory.
			for (File f : aFile.listFiles()) {
				removeFile(f);
			}
		}
		aFile.delete();
	}

	public static String separator() {
		return System.getProperty("file.separator");
	}

	/**
	 * Writes a string to a file
	 * 
	 * @param data
	 *            the string data to write
	 * @param outFile
	 *            the file
	 * @throws IOException
	 */
	public static void write(String data, File outFile) throws IOException {
		write(data, outFile, false);
	}

	public static void write(String data, File outFile, boolean append) throws IOException {
		// FileWriter uses the platform default charset. With append false, the file is truncated.
		try (FileWriter writer = new FileWriter(outFile, append)) {
			writer.write(data);
			writer.flush();
		}
	}

	public static void writeFileUTF8(String data, File file) throws IOException {
		FileOutputStream outputStream = new FileOutputStream(file);
		try (Writer output = new OutputStreamWriter(outputStream, "UTF8")) {
			output.write(data);
			output.flush();
		}
	}

	public static void writeFileUTF8Lines(List<String> lines, File file) throws IOException {
		FileOutputStream outputStream = new FileOutputStream(file);
		try (BufferedWriter output = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF8"))) {
			for (String line : lines) {
				output.write(line);
				// newLine writes the platform line separator after every line, including the last.
				output.newLine();
			}
			output.flush();
		}
	}

	/**
	 * Writes an input stream to a file
	 * 
	 * @param inputStream
	 *            the input stream you want to write.
	 */
	public static void writeInputStream(InputStream inputStream, File outputFile) throws IOException {
		writeInputStream(inputStream, outputFile, false);
	}

	public static void writeInputStream(InputStream inputStream, File outputFile, boolean append) throws IOException {
		if (inputStream == null) {
			// Rejecting a null stream before the output is opened leaves any existing file
			// untruncated.
			throw new IOException("No input stream provided to write to file: " + outputFile.getPath());
		}
		// Both streams are closed when the copy ends or fails.
		try (inputStream; FileOutputStream outputStream = new FileOutputStream(outputFile, append)) {
			// The stream is copied in 1 KB chunks, so a large input is never held in memory whole.
			byte[] buffer = new byte[1024];
			int size;
			while ((size = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, size);
			}
			outputStream.flush();
		}
	}

	/**
	 * Writes the content at a URL to a file given a URL string
	 * 
	 * @param aURL
	 *            the URL to read from
	 * @param outputFile
	 *            the file
	 * @throws IOException
	 */
	public static void writeURL(String aURL, File outputFile) throws IOException {
		// Any scheme that URLConnection supports can be read, not only HTTP.
		URL url = new URL(aURL);
		URLConnection connection = url.openConnection();
		writeInputStream(connection.getInputStream(), outputFile);
	}
}
