/*
 * Drives TextCameraActivity under Robolectric. A key press arms a scan, Frames.deliver feeds a
 * rendered image through the activity's camera as the next preview frame, and the test then checks
 * the text view. The tests read the activity's tv, cv, cam and service fields directly, so setup
 * must have created the camera and views before any of them is used.
 */
package com.pririnex.client.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.KeyEvent;

import com.pririnex.client.image.core.TextCaptureCallback;
import com.pririnex.tools.ocr.TextImages;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextCameraActivityTest {

	/**
	 * Draws the text centred on the text view's own centre, on an image the size of cv, so the
	 * frame lines up with the screen. For example, a text view at (0,100) sized 200x50 puts
	 * 28-point text at (100,125).
	 */
	static BufferedImage frameWithText(TextCameraActivity activity, String text) {
		int x = (int) (activity.tv.getX() + activity.tv.getWidth() / 2);
		int y = (int) (activity.tv.getY() + activity.tv.getHeight() / 2);
		return TextImages.draw(activity.cv.getWidth(), activity.cv.getHeight(), text, x, y, 28);
	}

	@Test
	public void volumeDownScansTheNextFrameIntoTheTextView() {
		TextCameraActivity activity = Robolectric.setupActivity(TextCameraActivity.class);
		// onKeyDown must return true for volume-down, and the frame delivered right after it is
		// the one expected to be read.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		Frames.deliver(activity.cam, frameWithText(activity, "HELLO 42"));
		assertEquals("HELLO 42", activity.tv.getText().toString().trim());
	}

	@Test
	public void otherKeysAreNotHandledAndArmNothing() {
		TextCameraActivity activity = Robolectric.setupActivity(TextCameraActivity.class);
		// Volume-up must return false, and the next frame must leave the text view empty, showing
		// that no scan was armed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		Frames.deliver(activity.cam, frameWithText(activity, "HELLO 42"));
		assertEquals("", activity.tv.getText().toString());

		// Back still has to work as a full down and up pair, which ends the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingReleasesTheCameraAndTheEngine() {
		ActivityController<TextCameraActivity> controller = Robolectric.buildActivity(TextCameraActivity.class).setup();
		final List<String> ended = new ArrayList<String>();
		// Swaps in an engine before leaving so that its end call is recorded; super.end() keeps
		// the real teardown.
		controller.get().service = new TextCaptureCallback() {
			public void end() {
				ended.add("end");
				super.end();
			}
		};
		Camera cam = controller.get().cam;
		// Going through pause, stop and destroy must release the camera and call end exactly once.
		controller.pause().stop().destroy();
		assertTrue(Shadows.shadowOf(cam).isReleased());
		assertEquals(List.of("end"), ended);
	}
}
