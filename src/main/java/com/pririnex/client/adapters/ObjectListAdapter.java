/*
 * Binds a list of items to a list view. When no recycled row is passed in, getView inflates one
 * from the layout resource id that the subclass returns from inflateView. In every case it then
 * calls updateView to fill that row from the item at the position.
 */
package com.pririnex.client.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of objects: each row is inflated from the layout inflateView returns, then
 * filled by updateView.
 */
public abstract class ObjectListAdapter<T> extends BaseAdapter {

	List<T> list;

	public ObjectListAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes whenever items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inside this branch convertView is always null, so inflateView always receives null
			// here.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					inflateView(getItemViewType(position), convertView), parent, false);
		}
		updateView(list.get(position), convertView, position);
		return convertView;
	}

	public abstract void updateView(T item, View view, int position);

	public abstract int inflateView(int type, View convertView);
}
