/*
 * Checks two scan widgets under Robolectric. The box-size spinner must list each entry of
 * R.array.box_size in order. ScanImageView must move its selection box on touch and advance pos
 * while its scan line runs.
 */
package com.pririnex.tools.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.pririnex.tools.ocr.widgets.SelectBoxSizeSpinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanWidgetsTest {

	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void spinnerOffersTheBoxSizes() {
		SelectBoxSizeSpinner spinner = new SelectBoxSizeSpinner(context);
		String[] sizes = context.getResources().getStringArray(R.array.box_size);
		SpinnerAdapter adapter = spinner.getAdapter();
		assertEquals(sizes.length, adapter.getCount());
		for (int i = 0; i < sizes.length; i++) {
			// Each row's text view must show the size at the same index.
			View row = adapter.getView(i, null, spinner);
			assertEquals(sizes[i], ((TextView) row.findViewById(R.id.textView)).getText().toString());
		}
	}

	@Test
	public void scanImageViewMovesItsBoxAndRunsTheScanLine() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ScanImageView view = new ScanImageView(activity);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		// A touch at (160,300) must centre a 200x500 box on that point, spanning 60 to 260 across
		// and 50 to 550 down.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 300, 0));
		assertEquals(new RectF(60, 50, 260, 550), view.getSelectArea());

		// pos must pass 6 within 100 ms of looper time after start. After stop and a 20 ms idle
		// that drains the last step, it must not change any more.
		view.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int pos = view.pos;
		assertTrue(pos > 6);
		view.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		pos = view.pos;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(pos, view.pos);
	}
}
