/*
 * The constructor initialises a Tesseract engine at the external storage root, so the language
 * data must be there before an instance is created. center must be set before a frame is armed,
 * because StoreByteImage takes the crop size and offset from it. Recognition runs synchronously
 * inside onPreviewFrame, on whichever thread delivers preview frames. The engine stays allocated
 * until end() is called.
 */
package com.pririnex.client.image.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Like CaptureCallback, but it crops the region in center from one armed frame and runs
 * Tesseract OCR on it with the "chi_sim" language. The result goes to onTextChange.
 */
public class TextCaptureCallback implements Camera.PreviewCallback {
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
		if (enable) {
			mScanEndTime = System.currentTimeMillis();
			mSpecPreviewTime = (mScanEndTime - mScanBeginTime);
			Log.i(TAG, "onPreviewFrame and mSpecPreviewTime = " + String.valueOf(mSpecPreviewTime));

			Camera.Size size = camera.getParameters().getPreviewSize(); // 获取预览大小
			final int w = size.width; // 宽度
			final int h = size.height;
			final YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
			ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);

			image.compressToJpeg(new Rect(0, 0, w, h), 80, os);

			byte[] jpeg = os.toByteArray();
			Log.i(TAG, "onPreviewFrame and mSpecPreviewTime = " + String.valueOf(mSpecPreviewTime));
			Bitmap bmp = StoreByteImage(jpeg);
			// Disarming after recognition makes one arming give one OCR result; an exception
			// before this point leaves the callback armed for the next frame.
			enable = false;
			// Translate and scale wait lazy (2000 ms) and then run for speed (1000 ms); scale-back
			// starts at once and lasts 500 ms.
			translateAnim.setStartOffset(lazy);
			translateAnim.setDuration(speed);
			scaleBackAnim.setStartOffset(0);
			scaleBackAnim.setDuration(500);

			scaleAnim.setDuration(speed);
			scaleAnim.setStartOffset(lazy);
		}
	}

	public Bitmap StoreByteImage(byte[] jpeg) {

		mSpecStopTime = System.currentTimeMillis();
		mSpecCameraTime = (mSpecStopTime - mScanBeginTime);

		Log.i(TAG, "StoreByteImage and mSpecCameraTime is " + String.valueOf(mSpecCameraTime));

		BitmapFactory.Options op = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, op);

		Matrix matrix = new Matrix();

		FaceDetector mFaceDetector = null;
		Bitmap crop;

		// orientionOfCamera is never assigned in this class, so it keeps 0 and case 0 is taken.
		// For a 300x100 center, cases 0, 90 and 180 make a 300x100 crop, and case 270 makes a
		// 100x300 crop.
		switch (orientionOfCamera) {
		case 0:
			mFaceDetector = new FaceDetector((int) center.width(), (int) center.height(), 1);
			matrix.postRotate(0, (int) center.width() / 2, (int) center.height() / 2);
			// degree手机旋转角度
			crop = Bitmap.createBitmap((int) center.width(), (int) center.height(), Bitmap.Config.ARGB_8888);
			break;
		case 90:
			mFaceDetector = new FaceDetector((int) center.height(), (int) center.width(), 1);
			matrix.postRotate(-270, (int) center.height() / 2, (int) center.width() / 2); /* 翻转90度 */
			crop = Bitmap.createBitmap((int) center.width(), (int) center.height(), Bitmap.Config.ARGB_8888);
			break;
		case 180:
			mFaceDetector = new FaceDetector((int) center.width(), (int) center.height(), 1);
			matrix.postRotate(-180, (int) center.width() / 2, (int) center.height() / 2); /* 翻转180度 */
			crop = Bitmap.createBitmap((int) center.width(), (int) center.height(), Bitmap.Config.ARGB_8888);
			break;
		case 270:
			mFaceDetector = new FaceDetector((int) center.height(), (int) center.width(), 1);
			matrix.postRotate(-90, (int) center.height() / 2, (int) center.width() / 2); /* 翻转270度 */
			crop = Bitmap.createBitmap((int) center.height(), (int) center.width(), Bitmap.Config.ARGB_8888);
			break;
		default:
			crop = Bitmap.createBitmap((int) center.width(), (int) center.height(), Bitmap.Config.ARGB_8888);
			break;
		}

		Paint paint = new Paint();
		paint.setDither(true);

		// rotatedBitmap is drawn into crop only after doOcr has run, so it cannot affect the
		// recognised text.
		Bitmap rotatedBitmap = Bitmap.createBitmap((int) center.width(), (int) center.height(), Bitmap.Config.ARGB_4444);
		Canvas rotateCanvas = new Canvas();
		rotateCanvas.setBitmap(rotatedBitmap);

		// Drawing the frame at (-left, -top) moves frame pixel (left, top) to the crop's origin;
		// with left 40 and top 120, pixel (40,120) lands at (0,0) and anything outside the crop's
		// bounds is clipped.
		Canvas canvas = new Canvas();
		canvas.setBitmap(crop);

		// Crop the selected region out of the captured frame before recognition
		canvas.drawBitmap(bitmap, -center.left, -center.top, paint);
		doOcr(crop);

		canvas.drawBitmap(rotatedBitmap, 0, 0, paint);
		Log.i(TAG + " +++ 识别结果", "" + numberOfFaceDetected);
		// Only the full frame is recycled; the returned crop stays usable.
		bitmap.recycle();

		return crop;

	}

	float scale = 0.2f;
	int lazy = 2000;
	int speed = 1000;
	TranslateAnimation translateAnim = new TranslateAnimation(0, 200, 0, 0);
	/**
	 * The last two arguments are absolute pivot coordinates in pixels, so the scale shrinks toward
	 * the point (1,1).
	 */
	ScaleAnimation scaleAnim = new ScaleAnimation(1, scale, 1, scale, 1, 1);
	/**
	 * 渐渐恢复到正常
	 */
	ScaleAnimation scaleBackAnim = new ScaleAnimation(scale, 1, scale, 1);

	/**
	 * baseApi is already set here, because field initialisers run before the constructor body.
	 */
	public TextCaptureCallback() {
		File sdPath = Environment.getExternalStorageDirectory();
		String externalPath = sdPath.getAbsolutePath() ;
		
		System.out.println(externalPath);
		// The path given is the folder that holds tess-two's "tessdata" directory, where the
		// chi_sim data file is read from.
		baseApi.init(externalPath, "chi_sim");
	}

	/**
	 * setImage, getUTF8Text and clear run in that order for each frame, so no image stays in the
	 * engine between captures; the text goes to onTextChange on the same thread.
	 */
	private void doOcr(Bitmap bmp2) {

		baseApi.setImage(bmp2);
		String text = baseApi.getUTF8Text();
		baseApi.clear();

		baseApi.getRegions();
		baseApi.getTextlines();

		System.out.println("ocr " + text);
		onTextChange(text);
	}

	/**
	 * The body here does nothing; TextCameraActivity overrides it to show the text in its
	 * TextView.
	 */
	public void onTextChange(String text) {

	}

	private TessBaseAPI baseApi = new TessBaseAPI();

	/**
	 * Frees the OCR engine when no more frames will come, e.g. when the camera screen is destroyed.
	 */
	public void end() {
		baseApi.end();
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

	public RectF getCenter() {
		return center;
	}

	/**
	 * The reference is stored, not copied, so later changes to the passed RectF move the crop
	 * region for the next armed frame.
	 */
	public void setCenter(RectF center) {
		this.center = center;
	}

}
