/*
 * Filters the container's list in memory on each execute(). Unlike db4o, a descend() made from a
 * child query is never evaluated, and a non-Class constraint on the root query fails its cast
 * instead of matching by example.
 */
package com.db4o.query;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for db4o's query over the objects of an ObjectContainer: constrain(Class) keeps the
 * objects of that class, descend(field) then constrain(value) keeps those whose field equals the
 * value, and orderDescending() sorts by that field.
 */
public class Query {

	List<Object> objects;
	String field;
	Class type;
	List<Query> children = new ArrayList<Query>();
	Object value;
	boolean constrained;
	boolean descending;

	public Query(List<Object> objects) {
		this.objects = objects;
	}

	Query(String field) {
		this.field = field;
	}

	public Query constrain(Object constraint) {
		if (field == null)
			type = (Class) constraint;
		else {
			value = constraint;
			constrained = true;
		}
		return this;
	}

	public Query descend(String name) {
		Query child = new Query(name);
		children.add(child);
		return child;
	}

	public Query orderDescending() {
		descending = true;
		return this;
	}

	public List<Object> execute() {
		List<Object> result = new ArrayList<Object>();
		for (Object object : objects) {
			if (type != null && !type.isInstance(object))
				continue;
			boolean match = true;
			for (Query child : children) {
				if (child.constrained && !child.value.equals(child.valueOf(object)))
					match = false;
			}
			if (match)
				result.add(object);
		}
		for (final Query child : children) {
			if (child.descending) {
				Collections.sort(result, new Comparator<Object>() {
					@SuppressWarnings("unchecked")
					@Override
					public int compare(Object o0, Object o1) {
						return ((Comparable<Object>) child.valueOf(o1)).compareTo(child.valueOf(o0));
					}
				});
			}
		}
		return result;
	}

	Object valueOf(Object object) {
		for (Class c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				return f.get(object);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}
}
