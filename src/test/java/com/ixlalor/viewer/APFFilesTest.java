package com.ixlalor.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the library needs no app start-up
public class APFFilesTest implements constants {

	private static File write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void exportedApfImportsUnderItsOwnName() throws IOException {
		File doc = write(new File(DOWNLOAD, "lesson.pdf"), "%PDF page");
		File meta = new File(Util.getMetaPath(), "lesson");
		write(new File(meta, "0.png"), "annotation");
		write(new File(meta, "V_0_0_42.mp3"), "voice");

		// RecordActivity's export: the document plus its meta folder
		String tname = DOWNLOAD + File.separator + "lesson.apf";
		APFFiles zf = new APFFiles();
		zf.open(tname);
		zf.zip(doc);
		zf.zip(meta);
		zf.close();
		assertFalse(new File(tname + "-temp").exists());

		// imported on another device under another name, as RecordActivity's import does
		File apf = new File(DOWNLOAD, "shared.apf");
		assertTrue(new File(tname).renameTo(apf));
		String metadir = Util.getMetaPath() + File.separator + "shared";
		APFFiles in = new APFFiles();
		assertTrue(in.unzip(apf.getPath(), metadir, true));

		assertEquals(DOWNLOAD + File.separator + "shared.pdf", in.unzipFolderdstPath);
		assertEquals("%PDF page", read(new File(in.unzipFolderdstPath)));
		assertEquals("annotation", read(new File(metadir, "0.png")));
		assertEquals("voice", read(new File(metadir, "V_0_0_42.mp3")));
	}

	@Test
	public void exportReplacesTheOldArchive() throws IOException {
		File doc = write(new File(DOWNLOAD, "a.pdf"), "new");
		File old = write(new File(DOWNLOAD, "a.apf"), "old archive");
		APFFiles zf = new APFFiles();
		zf.open(old.getPath());
		zf.zip(doc);
		zf.zip(new File(Util.getMetaPath(), "none")); // a document without meta folder
		zf.close();

		File dest = new File(Util.getMetaPath(), "a");
		doc.delete();
		assertTrue(new APFFiles().unzip(old.getPath(), dest.getPath(), false));
		assertArrayEquals("new".getBytes("UTF-8"), Files.readAllBytes(doc.toPath()));
	}

	@Test
	public void unreadableOrEscapingArchiveFails() throws IOException {
		File bad = write(new File(DOWNLOAD, "bad.apf"), "not a zip");
		String dest = Util.getMetaPath() + File.separator + "bad";
		assertFalse(new APFFiles().unzip(new File(DOWNLOAD, "missing.apf").getPath(), dest, true));
		assertFalse(new APFFiles().unzip(bad.getPath(), dest, true));

		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(bad));
		zos.putNextEntry(new ZipEntry("bad/../../escape.txt"));
		zos.write(1);
		zos.close();
		assertFalse(new APFFiles().unzip(bad.getPath(), dest, true));
		assertFalse(new File(Util.getLibPath(), "escape.txt").exists());
	}
}
