/*
 * Exercises ScanActivity and its ScanFragment end to end. An intent points at a PNG drawn with
 * TextImages, and pressing Scan starts OCR off the main thread. waitForScan then polls the
 * fragment while idling the main looper, so the posted result is applied. Later tests cover
 * returning text to a caller, saving image, memo and history, the touch-driven selection box, and
 * the engine's lifecycle. Tests read fragment fields such as editor, selectView, scaning, text and
 * baseApi directly.
 */
package com.pririnex.tools.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.db.DataService;
import com.pririnex.client.db.DataServiceReset;
import com.pririnex.client.userdata.HistoryRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * setup() runs the activity from create to resume, and the 400 ms idle runs delayed startup
	 * work posted on the main looper.
	 */
	ActivityController<ScanActivity> start(Intent intent) {
		ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return controller;
	}

	static ScanFragment fragment(ScanActivity activity) {
		return (ScanFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	static void waitForScan(ScanFragment fragment) throws InterruptedException {
		// Polls up to 600 times, 100 ms apart (about a minute), until scaning is false and text is
		// set. idle() after each sleep delivers results posted from the worker thread. On timeout
		// it returns silently and leaves the assertions to fail.
		for (int i = 0; i < 600 && (fragment.scaning || fragment.text == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	Intent imageIntent() throws Exception {
		// Draws a 640x900 image with the text centred at (320,450) and saves it as a PNG in the
		// per-test temporary folder.
		File image = TextImages.png(tmp.getRoot(), TextImages.draw(640, 900, "HELLO 2026", 320, 450, 48));
		return new Intent(Intent.ACTION_VIEW, Uri.fromFile(image));
	}

	/**
	 * Starts ScanActivity, presses Scan and waits for the OCR.
	 */
	ScanActivity scanned(Intent intent) throws InterruptedException {
		ScanActivity activity = start(intent).get();
		shadowOf(activity).clickMenuItem(R.id.menu_scan);
		waitForScan(fragment(activity));
		return activity;
	}

	@Test
	public void scanShowsTextInEditorUntilTheBoxIsTouched() throws Exception {
		ScanFragment fragment = fragment(scanned(imageIntent()));
		assertEquals("HELLO 2026", fragment.editor.getText().trim());
		assertTrue(fragment.editor.isAdded());
		// A touch on the selection box is expected to remove the editor; idle() runs the posted
		// change.
		fragment.selectView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 200));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(fragment.editor.isAdded());
	}

	@Test
	public void scanForCallerReturnsText() throws Exception {
		// With the ScanText action, the activity must finish with RESULT_OK and the text extra
		// once the scan ends, without Save being pressed.
		Intent intent = imageIntent().setAction("android.intent.action.ScanText");
		ScanActivity activity = scanned(intent);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("HELLO 2026", shadowOf(activity).getResultIntent().getStringExtra("text").trim());
	}

	@Test
	public void autoScanScansWhenReady() throws Exception {
		ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, imageIntent()).setup();
		ScanFragment fragment = fragment(controller.get());
		// Auto-scan is switched on before the startup idle, so the scan starts by itself when the
		// fragment is ready.
		fragment.setAutoScan(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitForScan(fragment);
		assertEquals("HELLO 2026", fragment.editor.getText().trim());
	}

	@Test
	public void saveWithFolderWritesImageMemoAndHistory() throws Exception {
		// Clears stored data so that the history query below sees only this save.
		DataServiceReset.reset();
		File folder = tmp.newFolder("saved");
		ScanActivity activity = scanned(imageIntent().putExtra("folder", folder.getAbsolutePath())
				.putExtra("source", "camera"));
		TimeZone zone = TimeZone.getDefault();
		// an afternoon hour here, so that the name shows whether the hour is kept in 24-hour form
		TimeZone.setDefault(new SimpleTimeZone((15 - ZonedDateTime.now(ZoneOffset.UTC).getHour()) * 3600000, "PM"));
		shadowOf(activity).clickMenuItem(R.id.menu_save);
		TimeZone.setDefault(zone);

		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".ORC.JPG"));
		assertTrue(saved[0].getName(), saved[0].getName().substring(11, 13).compareTo("12") > 0);
		assertNotNull(ImageIO.read(saved[0]));
		byte[] bytes = Files.readAllBytes(saved[0].toPath());
		String content = new String(bytes, StandardCharsets.UTF_8);
		// The memo is JSON appended after the JPEG data and is found at the last "{\"" in the
		// file.
		JSONObject memo = new JSONObject(content.substring(content.lastIndexOf("{\"")));
		assertEquals("camera", memo.getString("source"));
		assertEquals("HELLO 2026", memo.getString("memo").trim());

		// The save must add exactly one history record, named after the saved file.
		List<HistoryRecord> records = new DBHelper<HistoryRecord>(DataService.getConfigDB(), HistoryRecord.class).find();
		assertEquals(1, records.size());
		assertEquals(saved[0].getName(), records.get(0).getName());
		assertEquals("HELLO 2026", shadowOf(activity).getResultIntent().getStringExtra("text").trim());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveWithoutFolderOnlyReturnsText() throws Exception {
		ScanActivity activity = scanned(imageIntent());
		shadowOf(activity).clickMenuItem(R.id.menu_save);
		// Only the source PNG remains in the temporary folder, so no file was written.
		assertEquals(1, tmp.getRoot().list().length);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("HELLO 2026", shadowOf(activity).getResultIntent().getStringExtra("text").trim());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Counts drawn ovals, which are the resize handles: four while they are shown, none once they
	 * are hidden.
	 */
	static int handlesDrawn(SelectView view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas).getOvalPaintHistoryCount();
	}

	static MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void selectionBoxFromExtrasMovesInsideAndResizes() throws Exception {
		// The selection extras set the initial box to 40,100 to 140,150, a 100x50 box.
		Intent intent = imageIntent().putExtra("selectLeft", 40f).putExtra("selectTop", 100f)
				.putExtra("selectRight", 140f).putExtra("selectBottom", 150f);
		ScanFragment fragment = fragment(start(intent).get());
		SelectView view = fragment.selectView;
		assertEquals(new RectF(40, 100, 140, 150), view.getSelectArea());

		// A drag that starts inside the box moves it by the pointer's delta. From (90,125) to
		// (10,10) the delta is -80,-115, which would put the box at -40,-15; it is clamped to 0,0
		// and keeps its size.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 90, 125));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10));
		assertEquals(new RectF(0, 0, 100, 50), view.getSelectArea());
		// A drag far past the view is clamped to the bottom-right corner.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5000, 5000));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5000, 5000));
		assertEquals(new RectF(view.getWidth() - 100, view.getHeight() - 50, view.getWidth(), view.getHeight()),
				view.getSelectArea());
		assertEquals(4, handlesDrawn(view));
		// About 3 s after the last touch, the handles disappear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(0, handlesDrawn(view));

		// Touching the south handle starts a drag, and a drag location then moves only the bottom
		// edge; the top stays at height-50.
		view.south.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		view.onDragListener.onDrag(view, DragEventBuilder.newBuilder()
				.setAction(DragEvent.ACTION_DRAG_LOCATION).setX(50).setY(view.getHeight() - 10).build());
		assertEquals(view.getHeight() - 10, view.getSelectArea().bottom, 0);
		assertEquals(view.getHeight() - 50, view.getSelectArea().top, 0);

		// selectRect sizes the box in zi_width units, 3 wide and 8 high, centred vertically on the
		// given y.
		view.selectRect(160, 200, 3, 8);
		float zi = view.getResources().getDimension(R.dimen.zi_width);
		assertEquals(3 * zi, view.getSelectArea().width(), 0.01);
		assertEquals(8 * zi, view.getSelectArea().height(), 0.01);
		assertEquals(200, view.getSelectArea().centerY(), 0.01);

		// With selection turned off, moves must leave the box unchanged.
		view.setSelectable(false);
		RectF area = new RectF(view.getSelectArea());
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10));
		assertEquals(area, view.getSelectArea());
	}

	/**
	 * Starts ScanActivity with an engine that notes its scans and its end in calls.
	 */
	ActivityController<ScanActivity> startNoting(final List<String> calls) throws Exception {
		ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, imageIntent()).setup();
		// Swaps in an engine that records setImage as "scan" and end as "end". This happens before
		// the startup idle, so every call is seen.
		fragment(controller.get()).baseApi = new TessBaseAPI() {
			public void setImage(Bitmap bitmap) {
				calls.add("scan");
				super.setImage(bitmap);
			}
			public void end() {
				calls.add("end");
				super.end();
			}
		};
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return controller;
	}

	@Test
	public void scanWhileScanningIsIgnoredAndLeavingEndsTheEngine() throws Exception {
		List<String> calls = new Vector<String>();
		// Leaving without scanning must still end the engine exactly once.
		startNoting(calls).pause().stop().destroy();
		assertEquals(List.of("end"), calls);

		calls.clear();
		ActivityController<ScanActivity> controller = startNoting(calls);
		shadowOf(controller.get()).clickMenuItem(R.id.menu_scan);
		// A second Scan pressed while the first is running must not start another scan.
		shadowOf(controller.get()).clickMenuItem(R.id.menu_scan);
		// the screen is left after the result is posted and before it is shown
		shadowOf(Looper.getMainLooper()).idle();
		// Waits until the worker posts its result, so the activity is destroyed with that message
		// still pending. The final idle then runs it, and the calls must stay at one scan and one
		// end.
		while (shadowOf(Looper.getMainLooper()).isIdle())
			Thread.sleep(50);
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("scan", "end"), calls);
	}

}
