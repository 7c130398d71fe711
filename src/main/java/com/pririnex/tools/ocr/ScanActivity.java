package com.pririnex.tools.ocr;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Opens the image that the intent's data points at in a ScanFragment.
 */
public class ScanActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScanFragment fragment = new ScanFragment();
		fragment.setBitmap(BitmapFactory.decodeFile(getIntent().getData().getPath()));
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, fragment).commit();
	}
}
