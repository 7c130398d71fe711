/*
 * A SurfaceView that hosts a camera preview. Once setCamera has supplied a camera, surfaceCreated
 * attaches the surface and starts the preview, and surfaceDestroyed stops it. The camera has to be
 * set before the surface is created, because nothing here starts a camera set later. getCenter
 * returns the same RectF instance each time, so callers share and fill it.
 */
package com.pririnex.client.image.core;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the preview of the camera given to setCamera. getCenter is the region that callers crop
 * from the frames.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	Camera camera;
	RectF center = new RectF();

	public CameraView(Context context) {
		super(context);
		// Each constructor registers the view for its own surface callbacks; without this the
		// preview would never start.
		getHolder().addCallback(this);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public RectF getCenter() {
		return center;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null)
			return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			// A failure to attach the display is only printed, and the preview is left unstarted.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null)
			camera.stopPreview();
	}

	public interface onActionListener {
		void onAction(boolean on, int pointCount);
	}
}
