/*
 * Shows one directory as a list whose rows can be opened, dragged into folders, renamed, deleted
 * or created, with file kinds chosen by a subclass's filter and extension. updateData rebuilds
 * everything from the path field: it sets the title, tags the parent drop zone, lists and sorts
 * the entries and hands them to the adapter from getAdapter. The path, and whether this is the
 * root, must be set before updateData runs; both are saved in onSaveInstanceState and read back in
 * onCreateView. Opening a folder replaces this fragment with a new one from the activity on the
 * back stack.
 */
package com.pririnex.client.file.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.pririnex.client.db.DataService;
import com.pririnex.client.system.lib.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public abstract class FileFragment extends Fragment
{

	/**
	 * Rebuilt by every updateData call; the menu actions walk it and read the selection status
	 * that the adapter sets on each holder.
	 */
	List<FileHolder> list;
	FilesAdapter fileAdapter;
	ListView listView;
	String path;
	File dir;
	File selectFile;
	/**
	 * Index of the last clicked row, applied again as the list selection after each reload so the
	 * position survives a trip into a subfolder and back.
	 */
	int selectedIndex = 0;

	MenuItem editMenuItem;
	boolean readOnly = false;
	
	/**
	 * Shown only while the adapter reports at least one selected row; null until the options menu
	 * has been created, which is why updateData checks it.
	 */
	MenuItem actionMenuItem;

	View dragSource;
	/**
	 * Drop zones above, below and for the parent folder; they stay hidden except between
	 * onDragStart and onDragEnd.
	 */
	View topView;
	View bottomView;
	View parentView;
	boolean root;

	/**
	 * Returning true for every event keeps all three zones receiving the rest of the drag. ENTERED
	 * on a tagged view records its row index; ENTERED on the top or bottom zone then scrolls one
	 * row from that index, e.g. index 5 selects row 4 for topView and row 6 for bottomView.
	 */
	View.OnDragListener onDragListener = new View.OnDragListener() {

		int dragIndex;

		@Override
		public boolean onDrag(View view, DragEvent event) {
			if (event.getAction() == DragEvent.ACTION_DRAG_STARTED
					&& dragSource != view) {
				return true;
			} else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
				onDragEnd(view);
			} else if (event.getAction() == DragEvent.ACTION_DROP) {
				if (dragSource != view) {
					onDragDrop(dragSource, view);
				}
			} else if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
				FileHolder fileHolder = (FileHolder) view.getTag();
				if (fileHolder != null) {
					dragIndex = fileHolder.getIndex();
				}
				if (view == topView) {
					listView.setSelection(dragIndex - 1);
				}
				if (view == bottomView) {
					listView.setSelection(dragIndex + 1);
				}
			}

			return true;
		}
	};

	public boolean isRoot() {
		return root;
	}

	/**
	 * Hook run from onResume with the current path.
	 */
	public void onFilePath(String path) {

	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	/**
	 * Moves by renaming to "<target>/<name>", then reloads the list. A file of that name already
	 * in the target is kept: the move is not made and no success is shown.
	 */
	public void onFileIntoFolder(File file, File target) {
		System.out.println("onFileIntoFolder ");
		File moved = new File(target.getAbsolutePath() + "/" + file.getName());
		if (!moved.exists() && file.renameTo(moved))
			Toast.makeText(DataService.context,
					"成功移动到“" + target.getName() + "”文件夹", Toast.LENGTH_SHORT)
					.show();
		updateData();
	}

	/**
	 * The parent zone is shown only when this is not the root, so files can't be dragged above the
	 * home folder.
	 */
	public void onDragStart(View view, FileHolder file) {
		if (!isRoot())
			parentView.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
		topView.setVisibility(View.VISIBLE);
	}

	public void onDragDrop(View dragView, View targetView) {
		FileHolder file = (FileHolder) dragView.getTag();
		FileHolder target = (FileHolder) targetView.getTag();
		// The top and bottom zones carry no tag, so only the parent zone or a tagged row that is
		// not a regular file receives the dragged file.
		if (target != null && !target.getFile().isFile()) {
			onFileIntoFolder(file.getFile(), target.getFile());
		}
	}

	public void onItemPlayClick(FileHolder fileHolder) {

	}

	public void onItemClick(FileHolder fileHolder) {
		selectedIndex = fileHolder.getIndex();
		if (fileHolder.getFile().isDirectory()) {
			// The child comes from the activity, so that it can be made again when the activity is
			// restored; its path is kept in its saved state (see onSaveInstanceState).
			FileFragment fragment = ((FileActivity) getActivity()).createFileFragment();
			fragment.setPath(fileHolder.getFile().getAbsolutePath());
			// The back-stack entry is named by the folder path, and Back brings this fragment's
			// folder back.
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment, fragment)
					.addToBackStack(fileHolder.getFile().getAbsolutePath())
					.commit();
		} else {
			onFileAction(fileHolder.getFile(), fileHolder.getIndex());
		}
	}

	public void onDragEnd(View view) {
		parentView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		topView.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Path and root are restored before updateData at the end of this method, which needs the
		// path.
		if (savedInstanceState != null) {
			setPath(savedInstanceState.getString("path"));
			setRoot(savedInstanceState.getBoolean("root"));
		}
		View layout = inflater.inflate(R.layout.file_fragment, null);
		bottomView = layout.findViewById(R.id.bottomView);
		topView = layout.findViewById(R.id.topView);
		parentView = layout.findViewById(R.id.parentView);
		parentView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		topView.setVisibility(View.GONE);
		listView = (ListView) layout.findViewById(R.id.listView);
		// Without this call onCreateOptionsMenu is never run and actionMenuItem stays null.
		setHasOptionsMenu(true);

		// The footer is added here, before updateData sets the adapter.
		listView.addFooterView(inflater.inflate(
				R.layout.file_list_footer_item, null));
		listView.setDividerHeight(0);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		bottomView.setOnDragListener(onDragListener);
		topView.setOnDragListener(onDragListener);
		parentView.setOnDragListener(onDragListener);

		updateData();
		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
		outState.putBoolean("root", root);
	}

	public abstract FileFilter getFileFilter();

	public abstract String getExtName();

	public void updateData() {
		if (actionMenuItem != null)
			actionMenuItem.setVisible(false);
		dir = new File(path);
		// The title drops the grandparent prefix and keeps the last two parts: for "/sdcard/a/b",
		// "/sdcard" has length 7, so substring(8) gives "a/b".
		if (getActivity() != null)
			getActivity()
					.setTitle(
							this.path.substring(dir.getParentFile().getParent()
									.length() + 1));
		// Tagging the parent zone with the parent folder lets onDragDrop treat a drop there as a
		// move one level up.
		if (parentView != null) {
			FileHolder parentHolder = new FileHolder();
			parentHolder.setFile(dir.getParentFile());
			parentView.setTag(parentHolder);
		}
		File[] files = dir.listFiles(getFileFilter());
		// listFiles returns null when the directory can't be read
		if (files == null)
			files = new File[0];
		System.out.println(path + " " + dir.list());
		list = new ArrayList<FileHolder>();
		File previewFile = null;
		boolean hasFile = false;
		FileHolder previewHolder = null;
		// Each folder that holds a file replaces previewFile, so the preview ends as the first
		// file found in the last such folder listed; any direct file sets hasFile.
		for (File file : files) {
			if (file.isDirectory()) {
				File[] folderFiles = file.listFiles(getFileFilter());
				if (folderFiles == null)
					folderFiles = new File[0];
				for (File childFile : folderFiles) {
					if (childFile.isFile()) {
						previewFile = childFile;
						previewHolder = new FileHolder(childFile);
						previewHolder.setReadonly(true);
						break;
					}
				}
				list.add(new FileHolder(file));
			} else {
				list.add(new FileHolder(file));
				hasFile = true;
			}
		}
		// Folders only: show a read-only preview of a file from a subfolder
		if (!hasFile && previewFile != null) {
			list.add(previewHolder);
		}
		// Files come before folders, then names ascend: -(o1.compareTo(o0)) has the sign of
		// o0.compareTo(o1). For file "b.x", folder "a" and file "a.x" the order is "a.x", "b.x",
		// "a".
		Collections.sort(list, new Comparator<FileHolder>() {

			@Override
			public int compare(FileHolder fileHolder0, FileHolder fileHolder1) {
				File o0 = fileHolder0.getFile();
				File o1 = fileHolder1.getFile();
				if (o0.isDirectory() && o1.isFile())
					return 1;
				if (o0.isFile() && o1.isDirectory())
					return -1;
				return o1.getName().compareTo(o0.getName()) * -1;
			}

		});
		// getList() inside getAdapter returns the list field just assigned, so it is the same list
		// as the argument.
		fileAdapter = getAdapter(list);
		if (listView != null) {
			listView.setAdapter(fileAdapter);
			listView.setSelection(selectedIndex);
		}
	}

	public FilesAdapter getAdapter(List<FileHolder> list) {
		return new FilesAdapter(getList(), this) {

			@Override
			public void onActionSelect(List<FileHolder> fileHolders) {
				super.onActionSelect(fileHolders);
				// Counts the selected rows; selectFile ends as the last selected regular file, and
				// the action item is shown only when the count is above zero.
				int count = 0;
				for (FileHolder fileHolder : fileHolders) {
					if (fileHolder.getStatus() == FileHolder.STATUS_SELECTED) {
						count++;
						if (fileHolder.getFile().isFile()) {
							selectFile = fileHolder.getFile();
						}
					}
				}
				if (count > 0)
					actionMenuItem.setVisible(true);
				else
					actionMenuItem.setVisible(false);
			}

			// Folder rows cut this fragment's extension from the names they list.
			@Override
			public String getExtName() {
				return "." + FileFragment.this.getExtName();
			}

			@Override
			public void initDisplayImage(FileHolder holder) {
				// Runs the adapter's own image setup first, then the onReviewImage hook.
				super.initDisplayImage(holder);
				FileFragment.this.onReviewImage(holder);
			}

		};
	}


	public void onReviewImage(FileHolder holder){
		
	}

	public MenuItem getEditMenuItem() {
		return editMenuItem;
	}

	public void setEditMenuItem(MenuItem editMenuItem) {
		this.editMenuItem = editMenuItem;
	}

	public void onFileAction(File file, int index) {

	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		Log.i("setPath", path);
		this.path = path;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.file_manager_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
		actionMenuItem = menu.findItem(R.id.action);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item still goes through the superclass, and its result is returned.
		if (item.getItemId() == R.id.new_dir_action) {
			onNewDirAction();
		} else if (item.getItemId() == R.id.delete_action) {
			onDeleteFileAction();
		} else if (item.getItemId() == R.id.rename_action) {
			onRenameFileAction();
		}
		return super.onOptionsItemSelected(item);
	}

	public void onRenameFileAction() {
		// One dialog opens for each selected row, so several selections stack several dialogs.
		// With extension "mm", "notes.mm" is shown as "notes"; a folder named "x.mm" is shown as
		// "x" and renamed without the extension.
		for (final FileHolder fileHolder : list) {
			if (fileHolder.getStatus() == FileHolder.STATUS_SELECTED) {
				final EditText et = new EditText(getActivity());
				String value = fileHolder.getFile().getName();
				// "." and getExtName() are cut when the name ends with them. On confirm, they are
				// appended again only for files.
				if (value.endsWith("." + getExtName()))
					value = value.substring(0, value.length() - getExtName().length() - 1);
				et.setText(value);
				et.setHint("新名称");
				new AlertDialog.Builder(getActivity())
						.setTitle("重命名")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(et)
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (et.getText().length() == 0)
											Toast.makeText(getActivity(),
													"请输入新名称",
													Toast.LENGTH_SHORT).show();
										else {
											File file = fileHolder.getFile();
											String newName = et.getText()
													.toString();
											if (file.isFile())
												newName += "." + getExtName();
											File renamed = new File(file
													.getParent()
													+ "/"
													+ newName);
											// An existing file of the new name is kept.
											if (!renamed.exists() && file.renameTo(renamed))
												Toast.makeText(getActivity(),
														"重命名完成",
														Toast.LENGTH_SHORT).show();
											// setPath with the same value only logs it; the list
											// reloads whether or not the rename took place.
											setPath(getPath());
											updateData();
										}
									}
								}).show();
			}
		}
	}

	private void onDeleteFileAction() {
		// Files go through onDeleteFile so a subclass can change how they are removed; a folder is
		// deleted only when it lists no entries, otherwise a toast is shown.
		for (FileHolder fileHolder : list) {
			if (fileHolder.getStatus() == FileHolder.STATUS_SELECTED) {
				if (fileHolder.getFile().isFile())
					onDeleteFile(fileHolder.getFile());
				if (fileHolder.getFile().isDirectory()) {
					if (fileHolder.getFile().list().length == 0)
						fileHolder.getFile().delete();
					else
						Toast.makeText(getActivity(), "不能删除非空目录",
								Toast.LENGTH_SHORT).show();
				}
			}
		}
		setPath(getPath());
		updateData();
	}

	public void onDeleteFile(File file) {
		file.delete();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded on every resume, so files changed by another screen show up, and
		// the saved selection is then applied again.
		if (getPath() != null)
			setPath(getPath());
		onFilePath(path);
		updateData();
		this.listView.setSelection(selectedIndex);
	}

	private void onNewNodeAction() {
		final EditText et = new EditText(getActivity());
		et.setText("");
		et.setHint("思维导图名称");
		new AlertDialog.Builder(getActivity())
				.setTitle("新建思维导图")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onCreateProject(getPath(), et.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Creates an empty file "<value>.<ext>" in dir; the list reloads only when createNewFile
	 * returns true, that is, when no file of that name existed. An IOException is only printed.
	 */
	protected void onCreateProject(String path, String value) {
		File file = new File(dir.getAbsolutePath() + "/" + value + "."
				+ getExtName());
		try {
			if (file.createNewFile()) {
				setPath(getPath());
				updateData();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void onNewDirAction() {
		final EditText et = new EditText(getActivity());
		et.setText("");
		et.setHint("目录/项目名称");
		new AlertDialog.Builder(getActivity())
				.setTitle("新建目录")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list reloads and the entered name is shown in a toast whatever mkdir
						// returns.
						File file = new File(dir.getAbsolutePath() + "/"
								+ et.getText().toString());
						file.mkdir();
						setPath(getPath());
						updateData();
						Toast.makeText(getActivity(), et.getText().toString(),
								Toast.LENGTH_LONG).show();
					}
				}).setNegativeButton("取消", null).show();
	}

	public List<FileHolder> getList() {
		return list;
	}

	public void setList(List<FileHolder> list) {
		this.list = list;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void updateItemSelected(int selected) {

	}

	public void onPlayAction(FileHolder fileHolder) {

	}

	public interface OnFileAction {
		void onDirAction(File file, int index);

		void onFileAction(File file, int index);
	}
}
