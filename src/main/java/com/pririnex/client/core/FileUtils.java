/*
 * Helpers that move bytes onto storage. unZipFiles walks a zip archive and pipes each file entry
 * through copyFile into a new file under the target directory, creating folders as it goes.
 */
package com.pririnex.client.core;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

	public static String getSDPATH() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Copies everything from in to out, then closes both.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 only at the end of the stream, and only the count actually read is
			// written, so a short last chunk adds no stale buffer bytes.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Unpacks every entry of zip under dir, making the folders it needs.
	 */
	public static void unZipFiles(File zip, String dir) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A zip may list a file without a separate entry for its folder, so the parent
				// folders are created here as well.
				file.getParentFile().mkdirs();
				copyFile(zipFile.getInputStream(entry), new FileOutputStream(file));
			}
		} finally {
			zipFile.close();
		}
	}
}
