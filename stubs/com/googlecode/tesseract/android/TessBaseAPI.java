package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

/**
 * Stand-in for tess-two's TessBaseAPI, whose JNI libraries load only on Android: the same calls,
 * handed on to Tess4J over the system's Tesseract library.
 */
public class TessBaseAPI {

	Tesseract tesseract;
	BufferedImage image;

	/**
	 * datapath is the folder that holds tessdata/, as in tess-two.
	 */
	public boolean init(String datapath, String language) {
		File data = new File(datapath, "tessdata/" + language + ".traineddata");
		if (!data.exists())
			throw new IllegalArgumentException("Data file not found at " + data);
		tesseract = new Tesseract();
		tesseract.setDatapath(new File(datapath, "tessdata").getAbsolutePath());
		tesseract.setLanguage(language);
		return true;
	}

	public void setImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
	}

	public String getUTF8Text() {
		try {
			return tesseract.doOCR(image);
		} catch (TesseractException e) {
			throw new IllegalStateException(e);
		}
	}

	public void clear() {
		image = null;
	}

	/**
	 * Frees the engine and its data; as in tess-two, the instance is not used afterwards.
	 */
	public void end() {
		tesseract = null;
		image = null;
	}

	public List<Rectangle> getRegions() {
		return getSegments(ITessAPI.TessPageIteratorLevel.RIL_BLOCK);
	}

	public List<Rectangle> getTextlines() {
		return getSegments(ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE);
	}

	List<Rectangle> getSegments(int level) {
		if (image == null)
			return new ArrayList<Rectangle>();
		try {
			return tesseract.getSegmentedRegions(image, level);
		} catch (TesseractException e) {
			throw new IllegalStateException(e);
		}
	}
}
