/*
 * Hosts the command-line screens started by Launch. Each method reads its arguments from the
 * launch.args property and builds a real activity under Robolectric. It then drives that activity
 * as a user would, through menu items, key events or list adapters, and prints what the screen
 * shows. The scan command reuses ScanActivityTest's fragment and waitForScan helpers, so both
 * classes must stay in step.
 */
package com.pririnex.tools.ocr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pririnex.client.file.manager.ExampleFileActivity;
import com.pririnex.client.file.manager.FileFragment;
import com.pririnex.client.file.manager.FileHolder;
import com.pririnex.client.image.Frames;
import com.pririnex.client.image.TextCameraActivity;

import java.awt.image.BufferedImage;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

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

	/**
	 * The property holds newline-joined arguments whose first entry is the command name, which
	 * subList drops; "scan\na.png\nScanText" gives [a.png, ScanText]. If the property was never
	 * set, this throws NullPointerException.
	 */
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
		// Options after the image can come in any order and unknown ones are ignored; substring(7)
		// strips the "folder=" prefix.
		for (String arg : args.subList(1, args.size())) {
			if (arg.equals("ScanText"))
				intent.setAction("android.intent.action.ScanText");
			if (arg.startsWith("folder="))
				intent.putExtra("folder", arg.substring(7));
		}
		ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
		// Lets 400 ms of main-looper time pass so that posted startup work runs before Scan is
		// pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		ShadowActivity shadow = shadowOf(activity);
		shadow.clickMenuItem(R.id.menu_scan);
		ScanFragment fragment = ScanActivityTest.fragment(activity);
		ScanActivityTest.waitForScan(fragment);
		System.out.println("editor: " + fragment.editor.getText());
		// Save is pressed only after waitForScan, so the printed folder listing reflects the
		// finished scan.
		if (intent.hasExtra("folder")) {
			shadow.clickMenuItem(R.id.menu_save);
			System.out.println("saved: " + Arrays.toString(new File(intent.getStringExtra("folder")).list()));
		}
		// A result exists only when the activity set one, as the ScanText action does.
		if (shadow.getResultIntent() != null)
			System.out.println("result " + shadow.getResultCode() + ", text: "
					+ shadow.getResultIntent().getStringExtra("text"));
	}

	/**
	 * camera IMAGE: the image is what the camera sees; volume-down is pressed, the image is
	 * delivered as the next preview frame and the text view's text is printed.
	 */
	@Test
	public void camera() throws Exception {
		BufferedImage image = ImageIO.read(new File(args().get(0)));
		TextCameraActivity activity = Robolectric.setupActivity(TextCameraActivity.class);
		TextView textView = (TextView) activity.findViewById(com.pririnex.client.image.lib.R.id.textView1);
		System.out.println("text view at " + textView.getX() + "," + textView.getY() + " size "
				+ textView.getWidth() + "x" + textView.getHeight());
		// dispatchKeyEvent goes through the normal key path instead of calling onKeyDown directly.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// cam is read by reflection because this class sits outside the activity's package, where
		// the field is not accessible.
		Field cam = TextCameraActivity.class.getDeclaredField("cam");
		cam.setAccessible(true);
		Frames.deliver((Camera) cam.get(activity), image);
		System.out.println("text view: " + textView.getText());
	}

	/**
	 * files DIR: the file manager's example activity lists DIR; each row's title and memo are
	 * printed.
	 */
	@Test
	public void files() {
		// The directory reaches the activity as the "dir" extra; idle() then runs posted work so
		// that the list is filled before it is read.
		Intent intent = new Intent().putExtra("dir", args().get(0));
		ExampleFileActivity activity = Robolectric.buildActivity(ExampleFileActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		FileFragment fragment = (FileFragment) activity.getSupportFragmentManager()
				.findFragmentById(com.pririnex.client.system.lib.R.id.fragment);
		System.out.println(activity.getTitle());
		for (FileHolder holder : fragment.getList()) {
			// Each row is built by the list's adapter at the holder's index with no recycled view.
			// The memo is printed only when its view is visible.
			View row = fragment.getListView().getAdapter().getView(holder.getIndex(), null, fragment.getListView());
			TextView memo = (TextView) row.findViewById(com.pririnex.client.system.lib.R.id.memoView);
			System.out.println(holder.getFile().getName() + "\t"
					+ (memo.getVisibility() == View.VISIBLE ? memo.getText() : ""));
		}
	}
}
