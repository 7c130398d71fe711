package com.pririnex.client.db;

import android.content.Context;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;

import java.io.File;

/**
 * Holds the application context and the app's config database, a db4o file in the files dir.
 */
public class DataService {

	public static Context context;

	static ObjectContainer configDB;

	public static ObjectContainer getConfigDB() {
		if (configDB == null) {
			File file = new File(context.getFilesDir(), "config.db4o");
			configDB = Db4oEmbedded.openFile(file.getAbsolutePath());
		}
		return configDB;
	}
}
