/*
 * Preview callback that, once armed with setEnable(true), converts the next NV21 preview frame to
 * a JPEG at quality 80, decodes it into a Bitmap and hands it to onBitmapCaptrue. It then disarms,
 * so each arming yields one frame. The elapsed times it logs are differences against
 * mScanBeginTime.
 */
package com.pririnex.client.image.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class CaptureCallback implements Camera.PreviewCallback {
	private static final String TAG = "aaaa";
	
	int numberOfFaceDetected;
	CameraView cameraView;

	public ImageView imageView;

	private int orientionOfCamera;
	private long mScanBeginTime = 0;
	private long mScanEndTime = 0;
	private long mSpecPreviewTime = 0;
	long mSpecCameraTime = 0;
	long mSpecStopTime = 0;
	
	RectF center;

	boolean enable;

	Handler handler = new Handler();

	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames that arrive while the callback is disarmed are skipped without any work.
		if (enable) {
			mScanEndTime = System.currentTimeMillis();
			mSpecPreviewTime = (mScanEndTime - mScanBeginTime);
			Log.i(TAG, "onPreviewFrame and mSpecPreviewTime = " + String.valueOf(mSpecPreviewTime));

			Camera.Size size = camera.getParameters().getPreviewSize(); // 获取预览大小
			final int w = size.width; // 宽度
			final int h = size.height;
			final YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
			// The raw frame length is only the initial capacity; the stream grows if the JPEG is
			// larger.
			ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);

			image.compressToJpeg(new Rect(0, 0, w, h), 80, os);

			byte[] jpeg = os.toByteArray();
			Log.i(TAG, "onPreviewFrame and mSpecPreviewTime = " + String.valueOf(mSpecPreviewTime));
			Bitmap bmp = StoreByteImage(jpeg);
			onBitmapCaptrue(bmp);
			// Disarming comes after processing, so an exception during conversion leaves the
			// callback armed and the next frame tries again.
			enable = false;
		}
	}
	
	/**
	 * Receives the full decoded frame; the body here does nothing with it.
	 */
	public void onBitmapCaptrue(Bitmap bmp) {
		
	}

	public Bitmap StoreByteImage(byte[] jpeg) {

		mSpecStopTime = System.currentTimeMillis();
		mSpecCameraTime = (mSpecStopTime - mScanBeginTime);

		Log.i(TAG, "StoreByteImage and mSpecCameraTime is " + String.valueOf(mSpecCameraTime));

		BitmapFactory.Options op = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, op);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		return bitmap;

	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	public CameraView getCameraView() {
		return cameraView;
	}

	public void setCameraView(CameraView cameraView) {
		this.cameraView = cameraView;
	}
	
}
