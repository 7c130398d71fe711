/*
 * Checks CaptureCallback as a camera preview callback. A delivered frame becomes a Bitmap passed
 * to onBitmapCaptrue only after setEnable(true), and the flag clears after one frame. Each test
 * gets a fresh instance, so the captured list starts empty every time.
 */
package com.pririnex.client.image.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.pririnex.client.image.Frames;
import com.pririnex.tools.ocr.TextImages;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureCallbackTest {

	final List<Bitmap> captured = new ArrayList<Bitmap>();

	/**
	 * Robolectric's Camera.open gives a shadow camera, and the callback has to be registered on it
	 * before Frames.deliver invokes it.
	 */
	Camera cameraWithCallback(CaptureCallback callback) {
		Camera camera = Camera.open();
		camera.setPreviewCallback(callback);
		return camera;
	}

	CaptureCallback callback = new CaptureCallback() {
		@Override
		public void onBitmapCaptrue(Bitmap bmp) {
			captured.add(bmp);
		}
	};

	@Test
	public void armedCallbackDeliversOneFrameThenDisarms() {
		Camera camera = cameraWithCallback(callback);
		BufferedImage frame = TextImages.draw(160, 120, "A", 80, 60, 20);
		callback.setEnable(true);
		Frames.deliver(camera, frame);
		// The first frame disarms the callback, so the second delivery adds nothing; the one
		// bitmap keeps the frame's 160x120 size.
		assertFalse(callback.isEnable());
		Frames.deliver(camera, frame);
		assertEquals(1, captured.size());
		assertEquals(160, captured.get(0).getWidth());
		assertEquals(120, captured.get(0).getHeight());
	}

	@Test
	public void unarmedCallbackDeliversNothing() {
		Camera camera = cameraWithCallback(callback);
		Frames.deliver(camera, TextImages.draw(160, 120, "A", 80, 60, 20));
		assertEquals(0, captured.size());
	}
}
