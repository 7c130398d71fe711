/*
 * Lists the stored file records of a given class, newest by modification time first, showing each
 * one's name over its date. applyClass queries the configuration database and installs an adapter
 * that fills the record row layout.
 */
package com.pririnex.client.file.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.db4o.query.Query;
import com.pririnex.client.adapters.ObjectListAdapter;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.db.DataService;
import com.pririnex.client.system.lib.R;
import com.pririnex.client.userdata.FileRecord;
import com.pririnex.client.widgets.MenuList;

import java.util.List;

public class FileListView extends MenuList{

	public FileListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FileListView(Context context) {
		super(context);
	}

	@Override
	public void applyAdapter(ListAdapter adapter) {
		super.applyAdapter(adapter);
	}
	
	/**
	 * DataService.context is set from this view's context before the configuration database is
	 * read.
	 */
	public void applyClass(Class cls){
		DataService.context=getContext();
		DBHelper<FileRecord> helper = new DBHelper<FileRecord>(
				DataService.getConfigDB(), cls) {
			@Override
			public void query(Query query) {
				// Records are ordered by their "modifyTime" field, highest first.
				query.descend("modifyTime").orderDescending();
			}
		};
		List<FileRecord> list = helper.find();
		
		ObjectListAdapter<FileRecord> listAdapter = new ObjectListAdapter<FileRecord>(
				list) {

			@Override
				public void updateView(FileRecord item, View view, int position) {
				// Each row shows the record's name in titleView and its toDate text in memoView.
				String value=item.getName();
				String label=item.toDate();
				TextView titleView = (TextView) view
						.findViewById(R.id.titleView);
				TextView memoView = (TextView) view
						.findViewById(R.id.memoView);
				titleView.setText(value);
				memoView.setText(label);
			}

			@Override
			public int inflateView(int type, View convertView) {
				return R.layout.record_list_item;
			}

		};
		applyAdapter(listAdapter);
	}

}
