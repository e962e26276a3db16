package com.ixlalor.viewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs a document with its meta folder and unpacks it again. A file given to zip() goes in at
 * the top level under its own name, a folder goes in as "<folder name>/<relative path>" (files
 * only, no folder entries). Unpacking puts the folder's files into destDir and the top-level
 * file into DOWNLOAD.
 */
public class ZipFiles {
	protected FileOutputStream fos;
	protected ZipOutputStream zos;
	protected String zipFile;
	/** The document file unzip() wrote into DOWNLOAD, or null. */
	public String unzipFolderdstPath;

	public void open(String zipName) {
		try {
			fos = new FileOutputStream(zipName);
			zipFile = zipName;
			zos = new ZipOutputStream(fos);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		if (zos == null) {
			return;
		}
		try {
			zos.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void zip(File fileOrDir) {
		if (zos == null || !fileOrDir.exists()) {
			return;
		}
		try {
			zip(fileOrDir, fileOrDir.getName());
		} catch (IOException e) {
			e.printStackTrace();
			close();
			zos = null;
			new File(zipFile).delete();
		}
	}

	private void zip(File f, String entryName) throws IOException {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files != null) {
				for (File c : files) {
					zip(c, entryName + "/" + c.getName());
				}
			}
			return;
		}
		zos.putNextEntry(new ZipEntry(entryName));
		InputStream in = new FileInputStream(f);
		try {
			copy(in, zos);
		} finally {
			in.close();
		}
		zos.closeEntry();
	}

	public boolean unzip(String zip, String destDir, boolean forceFileName) {
		return unzipFolder(zip, destDir, forceFileName);
	}

	/**
	 * With forceFileName the top-level file is named after the archive, keeping its own extension
	 * ("lesson.apf" holding "song.pdf" gives DOWNLOAD/lesson.pdf). False when the archive cannot
	 * be read, holds no entry, or an entry points outside its target folder.
	 */
	protected boolean unzipFolder(String zipFilePath, String destDir, boolean forceFileName) {
		unzipFolderdstPath = null;
		String base = new File(zipFilePath).getName();
		int dot = base.lastIndexOf('.');
		if (dot >= 0) {
			base = base.substring(0, dot);
		}
		File dest = new File(destDir);
		dest.mkdirs();
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new FileInputStream(zipFilePath));
			ZipEntry entry;
			boolean any = false;
			while ((entry = zin.getNextEntry()) != null) {
				any = true;
				if (entry.isDirectory()) {
					continue;
				}
				String name = entry.getName();
				int slash = name.indexOf('/');
				File out;
				if (slash >= 0) {
					out = new File(dest, name.substring(slash + 1));
					if (!out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
						return false;
					}
				} else {
					if (forceFileName) {
						int e = name.lastIndexOf('.');
						name = base + (e >= 0 ? name.substring(e) : "");
					}
					out = new File(constants.DOWNLOAD, name);
					unzipFolderdstPath = out.getPath();
				}
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try {
					copy(zin, os);
				} finally {
					os.close();
				}
			}
			return any;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
