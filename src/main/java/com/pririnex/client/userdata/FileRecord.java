package com.pririnex.client.userdata;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A stored record of a file: its name, path and modification time.
 */
public class FileRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	String name;
	String path;
	long modifyTime;

	public String getName() {
		return name;
	}

	public String toDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(modifyTime));
	}
}
