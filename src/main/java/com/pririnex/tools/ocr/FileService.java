package com.pririnex.tools.ocr;

import android.graphics.Bitmap;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a scanned image with its memo: the JPEG data, then the JSON as UTF-8 in the same file.
 * Viewers stop at the JPEG's end, so the file still opens as an image.
 */
public class FileService {

	public void saveFile(File file, Bitmap bitmap, JSONObject data) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.write(data.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
