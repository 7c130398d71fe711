/*
 * Spinner that lists the strings of the box_size array resource, one per text_item row. Each of
 * its three constructors calls init, so the adapter is set however the view is created, whether
 * from code or from a layout.
 */
package com.pririnex.tools.ocr.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririnex.client.adapters.ObjectListAdapter;
import com.pririnex.tools.ocr.R;

import java.util.ArrayList;
import java.util.List;

public class SelectBoxSizeSpinner extends Spinner {

	public SelectBoxSizeSpinner(Context context, AttributeSet attrs,
			int defStyle, int mode) {
		super(context, attrs, defStyle, mode);
		init();
	}

	public SelectBoxSizeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectBoxSizeSpinner(Context context) {
		super(context);
		init();
	}
	public void init(){
		List<String> data= new ArrayList<String>();
		String[] list=getContext().getResources().getStringArray(R.array.box_size);
		// The adapter is built from a List, so the array entries are copied into one in resource
		// order.
		for(String item : list){
			data.add(item);
		}
		
		// Every row, whatever its view type, uses the text_item layout, and its textView shows
		// that row's string.
		setAdapter(new ObjectListAdapter<String>(data) {

			@Override
			public void updateView(String data, View view, int pos) {
				TextView text=(TextView) view.findViewById(R.id.textView);
				text.setText(data);
			}

			@Override
			public int inflateView(int type, View convertView) {
				return R.layout.text_item;
			}
		});
		
	}

}
