/*
 * Decodes each NV21 pixel inside the requested rectangle into ARGB, then lets Bitmap.compress
 * produce the JPEG. Its result is whatever that compress call returns.
 */
package com.pririnex.client.image.core;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's gap: Robolectric has no YuvImage.compressToJpeg. This shadow converts the NV21 frame
 * to ARGB and compresses it with Bitmap.compress (registered in robolectric.properties).
 */
@Implements(YuvImage.class)
public class ShadowYuvImageJpeg {

	@RealObject
	YuvImage real;

	@Implementation
	protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
		int width = real.getWidth();
		int height = real.getHeight();
		byte[] data = real.getYuvData();
		int[] colors = new int[rect.width() * rect.height()];
		for (int y = rect.top; y < rect.bottom; y++) {
			for (int x = rect.left; x < rect.right; x++) {
				int luma = data[y * width + x] & 0xff;
				// NV21 stores one interleaved V,U pair per 2x2 block after the width*height luma
				// bytes. For width 4 and height 2, pixel (3,1) reads V at 8 + 0*4 + 1*2 = 10 and U
				// at 11.
				int uv = width * height + (y / 2) * width + (x / 2) * 2;
				int v = (data[uv] & 0xff) - 128;
				int u = (data[uv + 1] & 0xff) - 128;
				// Full-range YUV-to-RGB; clamp rounds each channel and bounds it to 0..255 before
				// it is packed with opaque alpha.
				int r = clamp(luma + 1.402f * v);
				int g = clamp(luma - 0.344f * u - 0.714f * v);
				int b = clamp(luma + 1.772f * u);
				colors[(y - rect.top) * rect.width() + x - rect.left] = 0xff000000 | r << 16 | g << 8 | b;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(colors, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}

	static int clamp(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}
}
