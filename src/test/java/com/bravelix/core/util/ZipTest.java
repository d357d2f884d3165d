/*
 * Checks zip handling on a theme folder built under the test home. Entries under .svn and __MACOSX
 * are left out of both the listing and the extraction, and building with a target folder empties
 * that folder first. The checksum follows the zip's current bytes.
 */
package com.bravelix.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.bravelix.core.HostTest;
import java.io.File;
import java.util.List;
import java.util.zip.ZipEntry;
import org.junit.jupiter.api.Test;

/** J35: zipping a folder, listing entries without version-control and macOS leftovers, extracting. */
class ZipTest extends HostTest {
	/**
	 * Builds theme/ with one file in css, one at the top level, and one leftover each under .svn
	 * and __MACOSX, then zips it; the tests expect the two leftovers to vanish.
	 */
	private File makeZip(String name) throws Exception {
		File src = new File(home, "theme");
		for (String dir : new String[] { "css", ".svn", "__MACOSX" }) {
			new File(src, dir).mkdirs();
		}
		BravelixFile.write("body{}", new File(src, "css/site.css"));
		BravelixFile.write("<p/>", new File(src, "page.vm"));
		BravelixFile.write("r1", new File(src, ".svn/entries"));
		BravelixFile.write("fork", new File(src, "__MACOSX/._page.vm"));
		File zip = new File(home, "zips/" + name);
		zip.getParentFile().mkdirs();
		BravelixZipFile.createZipFile(src, zip);
		return zip;
	}

	@Test
	void listsAndExtractsWithoutLeftovers() throws Exception {
		File zip = makeZip("theme.zip");
		File target = new File(home, "out");
		target.mkdirs();
		BravelixFile.write("old", new File(target, "stale.txt"));
		BravelixZipFile theme = new BravelixZipFile(zip, target);
		// Constructing with a target removes what the folder already held, so only the extracted
		// entries remain below it.
		assertFalse(new File(target, "stale.txt").exists());
		assertEquals(List.of("css/site.css", "page.vm"), theme.getEntries().stream().map(ZipEntry::getName).sorted().toList());
		theme.extractAll();
		// readFile ends the text with a newline, hence the trailing \n.
		assertEquals("body{}\n", BravelixFile.readFile(new File(target, "css/site.css")));
		assertEquals("<p/>\n", BravelixFile.readFile(new File(target, "page.vm")));
		assertEquals(List.of("css", "page.vm"), List.of(target.list()).stream().sorted().toList());
		assertEquals("theme.zip", theme.getFileName());
		long sum = theme.getCheckSum();
		assertEquals(BravelixFile.getCheckSum(zip), sum);
		// Rezipping to the same path must change what getCheckSum returns, so the sum is not fixed
		// when the object is built.
		BravelixFile.write("changed", new File(home, "theme/page.vm"));
		BravelixZipFile.createZipFile(new File(home, "theme"), zip);
		assertNotEquals(sum, theme.getCheckSum());
	}

	@Test
	void readsNoEntriesFromABrokenZipAndKeepsTheZipItself() throws Exception {
		File bad = new File(home, "bad.zip");
		BravelixFile.write("not a zip", bad);
		assertTrue(new BravelixZipFile(bad, new File(home, "t")).getEntries().isEmpty());
		// the one-argument form extracts beside the zip; it must not delete the zip it reads
		File zip = makeZip("beside.zip");
		BravelixZipFile beside = new BravelixZipFile(zip);
		assertTrue(zip.exists());
		assertEquals(2, beside.getEntries().size());
	}
}
