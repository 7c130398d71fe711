package com.pririnex.client.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pririnex.client.image.core.CameraView;
import com.pririnex.client.image.core.TextCaptureCallback;
import com.pririnex.client.image.lib.R;

/**
 * Shows the camera preview and sends frames to service, which writes recognised text into tv.
 */
public class TextCameraActivity extends Activity{
	
	TextCaptureCallback service=new TextCaptureCallback() {
		@Override
		public void onTextChange(String text) {
			tv.setText(text);
		}
	};
	
	TextView tv;
	CameraView cv;
	Camera cam;
	Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_camera_activity);
		tv=(TextView) this.findViewById(R.id.textView1);
		cv=(CameraView) this.findViewById(R.id.camera);
		
		cam = Camera.open();
		cv.setCamera(cam);
		service.setCameraView(cv);
		cam.setPreviewCallback(service);
		// The first autofocus runs one second after the preview callback is registered.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				cam.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						
					}
				});
				
			}
		}, 1000);
	}

	/**
	 * Frees the camera for other apps and the service's OCR engine; the pending autofocus is
	 * dropped, since it would use the released camera.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		cv.setCamera(null);
		cam.setPreviewCallback(null);
		cam.release();
		service.end();
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue=false;
		// The text view's on-screen bounds become the capture region, and setEnable(true) arms the
		// next preview frame.
		if(KeyEvent.KEYCODE_VOLUME_DOWN==keyCode){
			cv.getCenter().top=tv.getY();
			cv.getCenter().left=tv.getX();
			cv.getCenter().right=tv.getX()+tv.getWidth();
			cv.getCenter().bottom=tv.getY()+tv.getHeight();	
			service.setCenter(cv.getCenter());
			
			cam.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					
				}
			});
			service.setEnable(true);
			returnValue=true;
		}
		// Other keys get the activity's default handling: Back closes it, the rest are not handled.
		return returnValue || super.onKeyDown(keyCode, event);
	}

}
