package com.pririnex.client.models;

import java.io.Serializable;

/**
 * A typed block of data stored in a project file; type 6 holds the preview image.
 */
public class File implements Serializable {

	private static final long serialVersionUID = 1L;

	int type;
	byte[] data;

	public File(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
