package com.pririnex.client.file.manager;

import android.os.Bundle;

import com.pririnex.client.system.lib.R;
import com.slidingmenu.lib.app.CommonSlidingActivity;

import java.io.File;

/**
 * Base screen for file browsing: subclasses supply the base directory and the fragments that show
 * it.
 */
public abstract class FileActivity extends CommonSlidingActivity {

	File currentFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_layout);
		// The home fragment is marked root so dragging never shows its parent drop zone, and its
		// path is set before updateData, which builds the directory from it. A restored activity
		// keeps the fragments that the fragment manager brings back.
		FileFragment fragment=createHomeFileFragment();
		fragment.setRoot(true);
		currentFile=getBaseFile();
		fragment.setPath(getBaseFile().getAbsolutePath());
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
			fragment.updateData();
		}
	}
	
	public abstract File getBaseFile();
	
	public abstract FileFragment createFileFragment();
	
	/**
	 * 返回主页时所创建的文件面板
	 */
	public abstract FileFragment createHomeFileFragment();

	public File getCurrentFile() {
		return currentFile;
	}

	public void setCurrentFile(File currentFile) {
		this.currentFile = currentFile;
	}
	
	
}
