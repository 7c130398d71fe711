/*
 * Checks the application's startup work under Robolectric. The data service must hold the
 * application context, and a folder and the tessdata file must exist on external storage. A second
 * setupFolder call must leave an existing file alone.
 */
package com.pririnex.tools.ocr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.pririnex.client.db.DataService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OcrApplicationTest {

	@Test
	public void startUnpacksTessdataOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, DataService.context);
		File sd = Environment.getExternalStorageDirectory();
		assertTrue(new File(sd, "示例应用").isDirectory());
		File data = new File(sd, "tessdata/chi_sim.traineddata");
		assertTrue(data.length() > 1000000);

		// Overwriting the file with one byte exposes any re-copy: that byte must survive
		// setupFolder.
		Files.write(data.toPath(), new byte[] { 1 });
		SetupManager.getService(app).setupFolder();
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(data.toPath()));
	}
}
