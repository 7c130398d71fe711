package com.pririnex.tools.ocr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's and the user's part of each start command: run by Launch, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreens {

	static List<String> args() {
		List<String> args = Arrays.asList(System.getProperty("launch.args").split("\n"));
		return args.subList(1, args.size());
	}

	/**
	 * scan IMAGE [ScanText] [folder=DIR]: opens the image, presses Scan (and Save with a folder).
	 */
	@Test
	public void scan() throws Exception {
		List<String> args = args();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(args.get(0))));
		for (String arg : args.subList(1, args.size())) {
			if (arg.equals("ScanText"))
				intent.setAction("android.intent.action.ScanText");
			if (arg.startsWith("folder="))
				intent.putExtra("folder", arg.substring(7));
		}
		ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		ShadowActivity shadow = shadowOf(activity);
		shadow.clickMenuItem(R.id.menu_scan);
		ScanFragment fragment = ScanActivityTest.fragment(activity);
		ScanActivityTest.waitForScan(fragment);
		System.out.println("editor: " + fragment.editor.getText());
		if (intent.hasExtra("folder")) {
			shadow.clickMenuItem(R.id.menu_save);
			System.out.println("saved: " + Arrays.toString(new File(intent.getStringExtra("folder")).list()));
		}
		if (shadow.getResultIntent() != null)
			System.out.println("result " + shadow.getResultCode() + ", text: "
					+ shadow.getResultIntent().getStringExtra("text"));
	}
}
