package com.pririnex.client.image;

import android.hardware.Camera;

import java.awt.image.BufferedImage;

import org.robolectric.Shadows;

/**
 * What the camera sees, for Robolectric's shadow camera: an image as an NV21 preview frame.
 */
public class Frames {

	public static byte[] nv21(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		byte[] data = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int rgb = image.getRGB(x, y);
				int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
				data[y * width + x] = (byte) Math.round(0.299f * r + 0.587f * g + 0.114f * b);
				if (y % 2 == 0 && x % 2 == 0) {
					int uv = width * height + (y / 2) * width + x;
					data[uv] = (byte) Math.max(0, Math.min(255, Math.round(0.5f * r - 0.419f * g - 0.081f * b + 128)));
					data[uv + 1] = (byte) Math.max(0, Math.min(255, Math.round(-0.169f * r - 0.331f * g + 0.5f * b + 128)));
				}
			}
		}
		return data;
	}

	/**
	 * Sets the preview size to the image's and delivers it as the next frame.
	 */
	public static void deliver(Camera camera, BufferedImage image) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(image.getWidth(), image.getHeight());
		camera.setParameters(parameters);
		Shadows.shadowOf(camera).invokePreviewCallback(nv21(image));
	}
}
