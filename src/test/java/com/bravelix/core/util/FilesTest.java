/*
 * Exercises the file helpers under the test host's home folder. It covers where the helpers' own
 * folder lives, including its move to a shared home when a cluster home property is set, and text
 * reading and writing with line endings normalised. It also covers directory copying that leaves
 * out dot-files, file names and extensions, and download paths whose prefix depends on the host
 * version. Each method reuses the same few files, so a later assertion sees the writes made before
 * it.
 */
package com.bravelix.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.confluence.util.GeneralUtil;
import com.bravelix.core.HostTest;
import com.bravelix.core.confluence.Confluence;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Standin;

/** J34: files under the host's home, reading and writing, copying, names, download paths. */
class FilesTest extends HostTest {
	@Test
	void keepsItsFolderInTheHostsHome() throws Exception {
		File root = new File(home, "bravelix");
		// Removed first, so the folder is seen to be created rather than found from an earlier
		// run.
		BravelixFile.removeFile(root);
		assertEquals(root, BravelixFile.getBravelixHomeFolder());
		assertTrue(root.isDirectory());
		assertEquals(new File(root, "a.txt"), BravelixFile.getBravelixFile("a.txt"));
		assertEquals(new File(root, "themes/dark"), BravelixFile.getAndEnsureBravelixDirectoryExists("themes/dark"));
		assertTrue(new File(root, "themes/dark").isDirectory());
		// Once the cluster home property is set, the folder is resolved under shared-home in the
		// same host home.
		Confluence.getBootstrapManager().setProperty("confluence.cluster.home", "yes");
		assertEquals(new File(home, "shared-home/bravelix"), BravelixFile.getBravelixHomeFolder());
	}

	@Test
	void writesReadsCopiesAndRemoves() throws Exception {
		File a = new File(home, "a.txt"), b = new File(home, "b.txt"), missing = new File(home, "none.txt");
		// CRLF is read back as LF, and reading appends a newline after the last line.
		BravelixFile.writeFileUTF8("Zoë\r\nlast", a);
		assertEquals("Zoë\nlast\n", BravelixFile.readFileUTF8(a));
		// Appending adds to the last line with no separator, which gives "lastmore".
		BravelixFile.write("more", a, true);
		assertEquals("Zoë\nlastmore\n", BravelixFile.readFile(a));
		BravelixFile.writeFileUTF8Lines(List.of("één", "", "two"), b);
		assertEquals(List.of("één", "", "two"), BravelixFile.readFileUTF8Lines(b));
		// A missing file reads as an empty string or an empty list instead of failing.
		assertEquals("", BravelixFile.readFileUTF8(missing));
		assertTrue(BravelixFile.readFileUTF8Lines(missing).isEmpty());
		// 0xff is not valid UTF-8, so the stream yields the replacement character U+FFFD, encoded
		// as UTF-8.
		Files.write(b.toPath(), new byte[] { 'a', (byte) 0xff });
		assertArrayEquals("a\uFFFD".getBytes(StandardCharsets.UTF_8), BravelixFile.inputStreamUTF8(b).readAllBytes());
		BravelixFile.write("123456789", b);
		// The checksum of the nine written bytes must equal this fixed value.
		assertEquals(0xCBF43926L, BravelixFile.getCheckSum(b));
		// A null stream is refused with an IOException whose message ends with the target path,
		// and the file keeps its earlier content.
		IOException refused = assertThrows(IOException.class, () -> BravelixFile.writeInputStream(null, b));
		assertTrue(refused.getMessage().endsWith(b.getPath()));
		assertEquals("123456789\n", BravelixFile.readFile(b));
		// A file: URL lets writeURL be tested without any network.
		BravelixFile.writeURL(a.toURI().toURL().toString(), b);
		assertEquals(BravelixFile.readFile(a), BravelixFile.readFile(b));
		BravelixFile.writeFileUTF8("name = Zoë \nsize=3", a);
		// Spaces around the separator are dropped, but the trailing space of the value stays, and
		// the UTF-8 ë reads intact.
		assertEquals("Zoë ", BravelixFile.readProperties(a).getProperty("name"));
		assertTrue(BravelixFile.readProperties(missing).isEmpty());

		File src = new File(home, "src"), sub = new File(src, "sub");
		sub.mkdirs();
		BravelixFile.write("x", new File(src, ".hidden"));
		BravelixFile.write("y", new File(sub, "y.txt"));
		BravelixFile.write("z", new File(sub, ".keep"));
		File dst = new File(home, "dst");
		// copy leaves out dot-files at both levels here: .hidden and sub/.keep are absent from the
		// copy.
		BravelixFile.copy(src, dst);
		assertEquals(List.of("sub"), List.of(dst.list()));
		assertEquals(List.of("y.txt"), List.of(new File(dst, "sub").list()));
		assertEquals("y\n", BravelixFile.readFile(new File(dst, "sub/y.txt")));
		BravelixFile.removeFile(src);
		assertFalse(src.exists());
	}

	@Test
	void namesFilesByExtension() {
		assertEquals("gz", BravelixFile.fileExtension("archive.tar.gz"));
		assertEquals("", BravelixFile.fileExtension(new File("README")));
		assertEquals("archive.tar", BravelixFile.nameWithoutExtension("archive.tar.gz"));
		// Only the last extension is replaced, and a name without one gets it appended.
		assertEquals("report.pdf", BravelixFile.fileWithExtension("report.txt", "pdf"));
		assertEquals("README.pdf", BravelixFile.fileWithExtension(new File("README"), "pdf"));
		assertTrue(BravelixFile.isImage("PHOTO.JPG") && BravelixFile.isImage(new File("a.jpeg")));
		// SVG does not count as an image, and a blank name gives false.
		assertFalse(BravelixFile.isImage("a.svg") || BravelixFile.isImage(" "));
		assertTrue(BravelixFile.isVideo("clip.WebM"));
		// Null is accepted and gives false.
		assertFalse(BravelixFile.isVideo("song.mp3") || BravelixFile.isVideo(null));
	}

	@Test
	void preparesDownloadPathsAndKeys() throws Exception {
		File pdf = new File(home, "temp/x/a.pdf");
		// A path under home/temp maps to /download/export/ followed by the rest of the path.
		assertEquals("/download/export/x/a.pdf", BravelixFile.prepareDownloadPath(pdf.getPath()));
		BravelixFile.allowUserToDownload(pdf);
		// Access goes to the signed-in admin; another user is refused.
		assertTrue(Confluence.getGateKeeper().isAccessPermitted("/download/export/x/a.pdf", admin));
		assertFalse(Confluence.getGateKeeper().isAccessPermitted("/download/export/x/a.pdf", Standin.createUser("bob")));
		// The host version picks the prefix: 7.18.2 gives /download/temp and 7.19 gives
		// /download/export, and finally restores the version for later tests.
		try {
			GeneralUtil.setVersion("7.18.2", "7000");
			assertEquals("/download/temp/x/a.pdf", BravelixFile.prepareDownloadPath(pdf.getPath()));
			GeneralUtil.setVersion("7.19", "7001");
			assertEquals("/download/export/x/a.pdf", BravelixFile.prepareDownloadPath(pdf.getPath()));
		} finally {
			GeneralUtil.setVersion("10.0.0", "10000");
		}
	}
}
