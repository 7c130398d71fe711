package com.db4o;

/**
 * Stand-in for db4o, which no registry serves: opens the small file-backed object store of
 * ObjectContainer.
 */
public class Db4oEmbedded {

	public static ObjectContainer openFile(String path) {
		return new ObjectContainer(path);
	}
}
