/*
 * A file activity that opens the folder named by the "dir" extra and uses NotesFragment for both
 * the home and the child listings. The fragment shows only folders and .note files.
 */
package com.pririnex.client.file.manager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's example of the file manager library: notes (*.note) and folders under the
 * directory given as the extra "dir".
 */
public class ExampleFileActivity extends FileActivity {

	@Override
	public File getBaseFile() {
		return new File(getIntent().getStringExtra("dir"));
	}

	@Override
	public FileFragment createFileFragment() {
		return new NotesFragment();
	}

	@Override
	public FileFragment createHomeFileFragment() {
		return new NotesFragment();
	}

	public static class NotesFragment extends FileFragment {

		/**
		 * Each open and delete callback is recorded here as a string, so assertions can check
		 * which callbacks fired, in what order and with which index.
		 */
		List<String> actions = new ArrayList<String>();

		@Override
		public FileFilter getFileFilter() {
			return new FileFilter() {
				@Override
				public boolean accept(File file) {
					return file.isDirectory() || file.getName().endsWith(".note");
				}
			};
		}

		@Override
		public String getExtName() {
			return "note";
		}

		@Override
		public void onFileAction(File file, int index) {
			actions.add("open " + file.getName() + " " + index);
		}

		@Override
		public void onDeleteFile(File file) {
			actions.add("delete " + file.getName());
			super.onDeleteFile(file);
		}
	}
}
