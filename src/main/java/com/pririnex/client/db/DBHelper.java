package com.pririnex.client.db;

import com.db4o.ObjectContainer;
import com.db4o.query.Query;

import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Finds the stored objects of one type. Subclasses add constraints and order in query(Query).
 */
public class DBHelper<T> {

	ObjectContainer container;
	Class type;

	public DBHelper(ObjectContainer container, Class type) {
		this.container = container;
		this.type = type;
	}

	/**
	 * The type is the type argument of the anonymous subclass, as in new DBHelper<File>(db) {}.
	 */
	public DBHelper(ObjectContainer container) {
		this.container = container;
		ParameterizedType superType = (ParameterizedType) getClass().getGenericSuperclass();
		this.type = (Class) superType.getActualTypeArguments()[0];
	}

	public void query(Query query) {

	}

	@SuppressWarnings("unchecked")
	public List<T> find() {
		Query query = container.query();
		query.constrain(type);
		query(query);
		return (List<T>) query.execute();
	}

	public T findOne() {
		List<T> list = find();
		if (list.isEmpty())
			return null;
		return list.get(0);
	}
}
