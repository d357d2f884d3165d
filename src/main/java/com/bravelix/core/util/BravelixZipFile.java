/*
 * Wraps a zip archive and the directory it extracts into, emptying that directory when the object
 * is built. Entries are listed once through a stream-based unzipper and cached, skipping
 * version-control and macOS metadata paths; extractAll then hands each non-directory entry's name
 * to a file-based unzipper. Each unzipper is created on first use and reused after that.
 */
package com.bravelix.core.util;

import com.atlassian.confluence.util.zip.FileUnzipper;
import com.atlassian.confluence.util.zip.StreamUnzipper;
import com.atlassian.confluence.util.zip.Unzipper;
import com.atlassian.core.util.FileUtils;
import com.bravelix.core.log.BravelixLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

public class BravelixZipFile
{
	public static void createZipFile(File sourceDirectory, File zipFile) throws Exception
	{
		FileUtils.createZipFile(sourceDirectory, zipFile);
	}

	public BravelixZipFile(File zipFile) throws IOException
	{
		// The default target is a sibling directory named after the archive without its extension,
		// so themes/blue.zip extracts to themes/blue.
		this(zipFile, new File(zipFile.getParent(), BravelixFile.nameWithoutExtension(zipFile)));
	}

	public BravelixZipFile(File zipFile, File targetDirectory) throws IOException
	{
		this.zipFile = zipFile;
		setTargetDirectory(targetDirectory);
	}

	public void extractAll() throws IOException
	{
		BravelixLog.log("Extracting all files for theme plug-in " + getZipFile().getName());
		for (ZipEntry entry : getEntries())
		{
			if (!entry.isDirectory())
			{
				getUnzipper().unzipFileInArchive(entry.getName());
			}
		}
	}

	public long getCheckSum() throws IOException
	{
		return BravelixFile.getCheckSum(getZipFile());
	}

	public List<ZipEntry> getEntries()
	{
		// entries is set before reading, so even after a failed read, later calls return whatever
		// was collected without reading again.
		if (entries == null)
		{
			try
			{
				entries = new ArrayList<ZipEntry>();
				for (ZipEntry entry : getStreamUnzipper().entries())
				{
					// Paths containing ".svn" or "__MACOSX" anywhere are left out of the list, so
					// extractAll skips them as well.
					if (!entry.getName().contains(".svn") && !entry.getName().contains("__MACOSX"))
					{
						entries.add(entry);
					}
				}
			}
			catch (Exception e)
			{
				BravelixLog.logError("Failed to read entries in zip file: " + getZipFile().getName(), e);
				// Return an empty list on failure
				return new ArrayList<ZipEntry>();
			}
		}
		return entries;
	}

	public String getFileName()
	{
		return getZipFile().getName();
	}

	protected StreamUnzipper getStreamUnzipper() throws FileNotFoundException
	{
		if (streamer == null)
		{
			streamer = new StreamUnzipper(
				new BufferedInputStream(new FileInputStream(getZipFile())),
				getTargetDirectory());
		}
		return streamer;
	}

	public File getTargetDirectory()
	{
		return targetDirectory;
	}

	protected Unzipper getUnzipper()
	{
		if (unzipper == null)
		{
			unzipper = new FileUnzipper(getZipFile(), getTargetDirectory());
		}
		return unzipper;
	}

	public File getZipFile()
	{
		return zipFile;
	}

	protected void setTargetDirectory(File targetDirectory) throws IOException
	{
		this.targetDirectory = targetDirectory;
		// Deletion comes before ensurePathExists, so the target directory exists and is empty
		// afterwards.
		FileUtils.recursiveDelete(targetDirectory);
		BravelixFile.ensurePathExists(targetDirectory);
	}

	protected File zipFile, targetDirectory;

	protected List<ZipEntry> entries, rootEntries;

	StreamUnzipper streamer;

	Unzipper unzipper;
}
