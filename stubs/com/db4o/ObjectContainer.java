package com.db4o;

import com.db4o.query.Query;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for db4o's object container: the stored objects are kept in memory and written to the
 * file with Java serialization on commit and close. A file that exists and is no such store
 * throws on open and is left untouched; an empty or missing file is a new store.
 */
public class ObjectContainer {

	final File file;
	final List<Object> objects;

	@SuppressWarnings("unchecked")
	ObjectContainer(String path) {
		file = new File(path);
		if (file.length() == 0) {
			objects = new ArrayList<Object>();
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				objects = (List<Object>) in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			throw new IllegalStateException("not a database file: " + path, e);
		}
	}

	/**
	 * Stores the object; storing it again keeps the one entry.
	 */
	public void store(Object object) {
		for (Object stored : objects) {
			if (stored == object)
				return;
		}
		objects.add(object);
	}

	public void commit() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(objects);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean close() {
		commit();
		return true;
	}

	public Query query() {
		return new Query(objects);
	}
}
