/*
 * Checks that a FileListView given a record class lists that class's objects from the config
 * database. Records come newest modification time first; each row's title holds the name and its
 * memo holds the formatted date.
 */
package com.pririnex.client.file.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pririnex.client.db.DataService;
import com.pririnex.client.db.DataServiceReset;
import com.pririnex.client.system.lib.R;
import com.pririnex.client.userdata.HistoryRecord;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileListViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HistoryRecord record(String name, long modified) throws Exception {
		File file = tmp.newFile(name);
		file.setLastModified(modified);
		return new HistoryRecord(file);
	}

	@Test
	public void appliedClassListsRecordsNewestFirst() throws Exception {
		// The reset comes before storing, so only these two records are in the database and the
		// count of 2 below is exact.
		DataServiceReset.reset();
		// The older record is stored first, so newest-first order is the reverse of insertion
		// order: 1000000000000 ms precedes 1700000000000 ms.
		HistoryRecord older = record("older.JPG", 1000000000000L);
		HistoryRecord newer = record("newer.JPG", 1700000000000L);
		DataService.getConfigDB().store(older);
		DataService.getConfigDB().store(newer);
		DataService.getConfigDB().commit();

		FileListView view = new FileListView(Robolectric.setupActivity(Activity.class));
		view.applyClass(HistoryRecord.class);
		ListAdapter adapter = view.getAdapter();
		assertEquals(2, adapter.getCount());
		HistoryRecord[] expected = { newer, older };
		for (int i = 0; i < 2; i++) {
			// A null convertView makes each call inflate a fresh row instead of reusing one.
			View row = adapter.getView(i, null, view);
			assertEquals(expected[i].getName(), ((TextView) row.findViewById(R.id.titleView)).getText().toString());
			assertEquals(expected[i].toDate(), ((TextView) row.findViewById(R.id.memoView)).getText().toString());
		}
	}
}
