package com.pririnex.tools.ocr;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts one screen under Robolectric, the Android host here: Launch scan|camera|files ARGS...
 * (see README). The arguments reach the Robolectric-run LaunchScreens as a system property.
 */
public class Launch {

	public static void main(String[] args) {
		System.setProperty("launch.args", String.join("\n", args));
		Result result = new JUnitCore().run(Request.method(LaunchScreens.class, args[0]));
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
