package com.bravelix.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.bravelix.core.HostTest;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;

/** J35: zipping a folder, listing entries without version-control and macOS leftovers, extracting. */
class ZipTest extends HostTest {
	private File makeZip() throws Exception {
		File src = new File(home, "theme");
		new File(src, "css").mkdirs();
		new File(src, ".svn").mkdirs();
		BravelixFile.write("body{}", new File(src, "css/site.css"));
		BravelixFile.write("<p/>", new File(src, "page.vm"));
		BravelixFile.write("r1", new File(src, ".svn/entries"));
		File zip = new File(home, "zips/theme.zip");
		zip.getParentFile().mkdirs();
		BravelixZipFile.createZipFile(src, zip);
		// a __MACOSX entry, as the Mac's archiver adds one, appended after the folder's entries
		File mac = new File(home, "zips/mac.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mac))) {
			for (ZipEntry e : new BravelixZipFile(zip, new File(home, "list")).getEntries()) {
				out.putNextEntry(new ZipEntry(e.getName()));
				out.write(Files.readAllBytes(new File(src, e.getName()).toPath()));
			}
			out.putNextEntry(new ZipEntry("__MACOSX/._page.vm"));
			out.write(1);
			out.putNextEntry(new ZipEntry(".svn/entries"));
			out.write(2);
		}
		return mac;
	}

	@Test
	void listsAndExtractsWithoutLeftovers() throws Exception {
		File zip = makeZip();
		File target = new File(home, "out");
		target.mkdirs();
		BravelixFile.write("old", new File(target, "stale.txt"));
		BravelixZipFile theme = new BravelixZipFile(zip, target);
		assertFalse(new File(target, "stale.txt").exists());
		assertEquals(List.of("css/site.css", "page.vm"), theme.getEntries().stream().map(ZipEntry::getName).toList());
		theme.extractAll();
		assertEquals("body{}\n", BravelixFile.readFile(new File(target, "css/site.css")));
		assertEquals("<p/>\n", BravelixFile.readFile(new File(target, "page.vm")));
		assertEquals(List.of("css", "page.vm"), List.of(target.list()).stream().sorted().toList());
		assertEquals("mac.zip", theme.getFileName());
		assertEquals(BravelixFile.getCheckSum(zip), theme.getCheckSum());
		assertNotEquals(BravelixFile.getCheckSum(new File(home, "zips/theme.zip")), theme.getCheckSum());
	}

	@Test
	void readsNoEntriesFromABrokenZipAndKeepsTheZipItself() throws Exception {
		File bad = new File(home, "bad.zip");
		BravelixFile.write("not a zip", bad);
		assertTrue(new BravelixZipFile(bad, new File(home, "t")).getEntries().isEmpty());
		// the one-argument form extracts beside the zip; it must not delete the zip it reads
		File zip = makeZip();
		BravelixZipFile beside = new BravelixZipFile(zip);
		assertTrue(zip.exists());
		assertEquals(2, beside.getEntries().size());
	}
}
