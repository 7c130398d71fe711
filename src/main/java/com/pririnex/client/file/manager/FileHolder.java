package com.pririnex.client.file.manager;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One row of the file list: the file, its position, whether it is selected or read-only, and its
 * cached preview image.
 */
public class FileHolder {

	public static final int STATUS_UNSELECTED = 0;
	public static final int STATUS_SELECTED = 1;

	File file;
	int index;
	int status = STATUS_UNSELECTED;
	boolean readonly;
	Bitmap image;

	public FileHolder() {
	}

	public FileHolder(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
