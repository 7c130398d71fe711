/*
 * A ListView that keeps the three standard view constructors; applyAdapter only forwards to
 * setAdapter.
 */
package com.pririnex.client.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MenuList extends ListView {

	public MenuList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuList(Context context) {
		super(context);
	}

	public void applyAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}
}
