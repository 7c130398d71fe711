package com.pririnex.client.userdata;

import java.io.File;

/**
 * A file that was saved from a scan.
 */
public class HistoryRecord extends FileRecord {

	private static final long serialVersionUID = 1L;

	public HistoryRecord(File file) {
		name = file.getName();
		path = file.getAbsolutePath();
		modifyTime = file.lastModified();
	}
}
