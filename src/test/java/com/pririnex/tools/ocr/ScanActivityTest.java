package com.pririnex.tools.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	ActivityController<ScanActivity> start(Intent intent) {
		ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return controller;
	}

	static ScanFragment fragment(ScanActivity activity) {
		return (ScanFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	static void waitForScan(ScanFragment fragment) throws InterruptedException {
		for (int i = 0; i < 600 && (fragment.scaning || fragment.text == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	Intent imageIntent() throws Exception {
		File image = TextImages.png(tmp.getRoot(), TextImages.draw(640, 900, "HELLO 2026", 320, 450, 48));
		return new Intent(Intent.ACTION_VIEW, Uri.fromFile(image));
	}

	@Test
	public void scanShowsTextInEditor() throws Exception {
		ScanActivity activity = start(imageIntent()).get();
		shadowOf(activity).clickMenuItem(R.id.menu_scan);
		ScanFragment fragment = fragment(activity);
		waitForScan(fragment);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("layout " + fragment.layout.getWidth() + "x" + fragment.layout.getHeight() + " " + fragment.selectView.getSelectArea());
		assertEquals("HELLO 2026", fragment.editor.getText().trim());
	}
}
