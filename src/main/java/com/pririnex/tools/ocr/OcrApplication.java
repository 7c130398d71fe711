package com.pririnex.tools.ocr;

import android.app.Application;

import com.pririnex.client.db.DataService;

import java.io.IOException;

/**
 * Sets the context the libraries use and unpacks the OCR data before any screen opens.
 */
public class OcrApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DataService.context = this;
		try {
			SetupManager.getService(this).setupFolder();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
