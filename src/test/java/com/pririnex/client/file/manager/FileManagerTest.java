/*
 * Drives ExampleFileActivity through Robolectric over a temporary folder tree and checks the file
 * manager's behaviour. It covers sort order and memos, folder navigation, selection, creating,
 * deleting and renaming, drag-and-drop moves, previews and project creation. Helpers reach rows
 * through the list view's children and advance the main looper after each action.
 */
package com.pririnex.client.file.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.pririnex.client.file.manager.ExampleFileActivity.NotesFragment;
import com.pririnex.client.system.lib.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen keeps every fixture row laid out, which row() needs because it reads list
 * children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FileManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File base;
	File docs;
	File archive;
	ExampleFileActivity activity;

	@Before
	public void files() throws Exception {
		// base holds b.note (2048 bytes), a.note (1500 bytes), x.txt, which the notes filter
		// hides, the empty folder archive, and docs holding one note.
		base = tmp.newFolder("base");
		Files.write(new File(base, "b.note").toPath(), new byte[2048]);
		Files.write(new File(base, "a.note").toPath(), new byte[1500]);
		Files.write(new File(base, "x.txt").toPath(), new byte[10]);
		docs = new File(base, "docs");
		docs.mkdir();
		Files.write(new File(docs, "n1.note").toPath(), new byte[10]);
		archive = new File(base, "archive");
		archive.mkdir();
	}

	static void idle() {
		// Advances the main looper clock by 100 ms and runs the tasks due in that window, so
		// posted UI updates land before the assertions run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	ActivityController<ExampleFileActivity> controller;

	/**
	 * The controller is kept so that a test can recreate this activity later.
	 */
	NotesFragment start(File dir) {
		controller = Robolectric.buildActivity(ExampleFileActivity.class,
				new Intent().putExtra("dir", dir.getAbsolutePath())).setup();
		activity = controller.get();
		idle();
		return (NotesFragment) current();
	}

	FileFragment current() {
		return (FileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
	}

	static List<String> rows(FileFragment fragment, int viewId) {
		List<String> rows = new ArrayList<String>();
		// The adapter holds one more item than there are listed files, so the last position is
		// skipped.
		for (int i = 0; i < fragment.getListView().getAdapter().getCount() - 1; i++) {
			TextView text = (TextView) row(fragment, i).findViewById(viewId);
			// A hidden text view is recorded as null, which tells an absent memo from an empty
			// one.
			rows.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : null);
		}
		return rows;
	}

	static View row(FileFragment fragment, int index) {
		ListView list = fragment.getListView();
		// getChildAt counts from the first visible row, hence the shift.
		return list.getChildAt(index - list.getFirstVisiblePosition());
	}

	static View row(FileFragment fragment, String name) {
		return row(fragment, rows(fragment, R.id.titleView).indexOf(name));
	}

	static void toggle(FileFragment fragment, String name) {
		row(fragment, name).findViewById(R.id.action).performClick();
		idle();
	}

	MenuItem actionItem() {
		return shadowOf(activity).getOptionsMenu().findItem(R.id.action);
	}

	static void drop(FileFragment fragment, View target) {
		// Only the action is set on the event. What moves is whatever an earlier long press
		// selected.
		fragment.onDragListener.onDrag(target,
				DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
		idle();
	}

	static void confirm(Dialog dialog, String name) {
		((EditText) shadowOf((AlertDialog) dialog).getView()).setText(name);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void listsFilesBeforeFoldersWithSizesAndEntries() {
		NotesFragment fragment = start(base);
		assertEquals(List.of("a.note", "b.note", "archive", "docs"), rows(fragment, R.id.titleView));
		List<String> memos = rows(fragment, R.id.memoView);
		assertEquals("1KB", memos.get(0));
		assertEquals("2KB", memos.get(1));
		assertNull(memos.get(2));
		assertEquals("n1 ", memos.get(3));
		// a directory that is gone or can't be read lists nothing
		assertEquals(List.of(), rows(start(new File(base, "gone")), R.id.titleView));
	}

	@Test
	public void folderOnlyDirectoryGetsReadOnlyPreview() {
		// With no notes at the top level, the notes of the lone folder docs are listed first. That
		// preview row has no action icon, while the docs row keeps its icon.
		archive.delete();
		new File(base, "a.note").delete();
		new File(base, "b.note").delete();
		new File(base, "x.txt").delete();
		NotesFragment fragment = start(base);
		assertEquals(List.of("n1.note", "docs"), rows(fragment, R.id.titleView));
		assertEquals(View.GONE, row(fragment, 0).findViewById(R.id.action).getVisibility());
		assertEquals(View.VISIBLE, row(fragment, 1).findViewById(R.id.action).getVisibility());
	}

	@Test
	public void tappingOpensFoldersAndActsOnFiles() {
		NotesFragment home = start(base);
		row(home, "docs").findViewById(R.id.item).performClick();
		idle();
		assertNotSame(home, current());
		assertEquals(docs.getAbsolutePath(), current().getPath());
		assertEquals(List.of("n1.note"), rows(current(), R.id.titleView));

		activity.onBackPressed();
		idle();
		assertSame(home, current());
		row(home, "b.note").findViewById(R.id.item).performClick();
		// onFileAction receives the row's list index, here 1 because b.note follows a.note.
		assertEquals(List.of("open b.note 1"), home.actions);

		row(home, "docs").findViewById(R.id.item).performClick();
		idle();
		// the activity is restored while the folder is shown
		activity = controller.recreate().get();
		idle();
		// After recreation the folder fragment is restored, and back still returns to base, which
		// is the root.
		assertEquals(docs.getAbsolutePath(), current().getPath());
		activity.onBackPressed();
		idle();
		assertEquals(base.getAbsolutePath(), current().getPath());
		assertTrue(current().isRoot());
	}

	@Test
	public void actionIconAndLongPressSelect() {
		NotesFragment fragment = start(base);
		// Selecting with the icon shows the action menu item; unselecting the only selected row
		// hides it again.
		toggle(fragment, "a.note");
		assertTrue(actionItem().isVisible());
		toggle(fragment, "a.note");
		assertFalse(actionItem().isVisible());

		row(fragment, "b.note").findViewById(R.id.item).performLongClick();
		// A long press also selects and shows the top and bottom bars, while the parent drop
		// target stays hidden in the root.
		assertEquals(FileHolder.STATUS_SELECTED, fragment.getList().get(1).getStatus());
		assertTrue(actionItem().isVisible());
		assertEquals(View.VISIBLE, fragment.topView.getVisibility());
		assertEquals(View.VISIBLE, fragment.bottomView.getVisibility());
		assertEquals(View.GONE, fragment.parentView.getVisibility());
	}

	@Test
	public void newDirDialogMakesTheFolder() {
		NotesFragment fragment = start(base);
		shadowOf(activity).clickMenuItem(R.id.new_dir_action);
		confirm(ShadowDialog.getLatestDialog(), "plans");
		assertTrue(new File(base, "plans").isDirectory());
		assertTrue(rows(fragment, R.id.titleView).contains("plans"));
	}

	@Test
	public void deleteRemovesFilesAndEmptyFoldersOnly() {
		NotesFragment fragment = start(base);
		// docs still holds n1.note, so only a.note and the empty archive are removed, and a toast
		// reports the refusal. Only the file reaches onDeleteFile.
		toggle(fragment, "a.note");
		toggle(fragment, "archive");
		toggle(fragment, "docs");
		shadowOf(activity).clickMenuItem(R.id.delete_action);
		idle();
		assertEquals(List.of("delete a.note"), fragment.actions);
		assertFalse(new File(base, "a.note").exists());
		assertFalse(archive.exists());
		assertTrue(docs.exists());
		assertEquals("不能删除非空目录", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("b.note", "docs"), rows(fragment, R.id.titleView));
	}

	@Test
	public void renameKeepsTheExtensionOfFiles() {
		new File(base, "keynote").mkdir();
		NotesFragment fragment = start(base);
		toggle(fragment, "a.note");
		toggle(fragment, "b.note");
		toggle(fragment, "docs");
		toggle(fragment, "keynote");
		// One dialog opens per selected row, in list order. A file's dialog is prefilled without
		// its .note extension; a folder's keeps its whole name.
		shadowOf(activity).clickMenuItem(R.id.rename_action);
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		assertEquals(4, dialogs.size());
		assertEquals("a", ((EditText) shadowOf((AlertDialog) dialogs.get(0)).getView()).getText().toString());
		assertEquals("keynote", ((EditText) shadowOf((AlertDialog) dialogs.get(3)).getView()).getText().toString());
		// The dialogs are confirmed out of order to show that each keeps its own target. a becomes
		// c.note and docs becomes papers, while an empty name leaves b.note unchanged and raises a
		// toast.
		confirm(dialogs.get(0), "c");
		confirm(dialogs.get(2), "papers");
		confirm(dialogs.get(1), "");
		assertEquals("请输入新名称", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(base, "c.note").isFile());
		assertTrue(new File(base, "b.note").isFile());
		assertTrue(new File(base, "papers").isDirectory());
		assertEquals(List.of("b.note", "c.note", "archive", "keynote", "papers"), rows(fragment, R.id.titleView));
	}

	@Test
	public void droppingMovesIntoFolderAndToParent() throws Exception {
		NotesFragment home = start(base);
		// Long-pressing a.note and dropping it on the docs row moves it into that folder.
		row(home, "a.note").findViewById(R.id.item).performLongClick();
		drop(home, row(home, "docs").findViewById(R.id.item));
		assertTrue(new File(docs, "a.note").isFile());
		assertEquals("成功移动到“docs”文件夹", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("b.note", "archive", "docs"), rows(home, R.id.titleView));
		// a file of the same name in the folder is kept, and no success is shown
		Files.write(new File(docs, "b.note").toPath(), new byte[] { 7 });
		row(home, "b.note").findViewById(R.id.item).performLongClick();
		drop(home, row(home, "docs").findViewById(R.id.item));
		// The one-byte file in docs and the source both stay in place, and only the toast from the
		// first move has been shown.
		assertEquals(1, new File(docs, "b.note").length());
		assertTrue(new File(base, "b.note").isFile());
		assertEquals(1, ShadowToast.shownToastCount());

		row(home, "docs").findViewById(R.id.item).performClick();
		idle();
		FileFragment child = current();
		row(child, "n1.note").findViewById(R.id.item).performLongClick();
		assertEquals(View.VISIBLE, child.parentView.getVisibility());
		// In a subfolder the parent view is a drop target. Moving n1.note up leaves docs with
		// a.note and b.note.
		drop(child, child.parentView);
		assertTrue(new File(base, "n1.note").isFile());
		assertEquals(List.of("a.note", "b.note"), rows(child, R.id.titleView));
	}

	@Test
	public void fileRowShowsPreviewFromItsContainer() throws Exception {
		// A 20×10 PNG is stored as type 6 in a db4o container that replaces a.note. That row must
		// show the image at this size, while the plain b.note shows a drawable without a bitmap.
		Bitmap image = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		new File(base, "a.note").delete();
		ObjectContainer container = Db4oEmbedded.openFile(new File(base, "a.note").getAbsolutePath());
		container.store(new com.pririnex.client.models.File(1, new byte[3]));
		container.store(new com.pririnex.client.models.File(6, png.toByteArray()));
		container.close();

		NotesFragment fragment = start(base);
		ImageView preview = (ImageView) row(fragment, "a.note").findViewById(R.id.imageView);
		Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		assertEquals(20, shown.getWidth());
		assertEquals(10, shown.getHeight());
		assertNull(((BitmapDrawable) ((ImageView) row(fragment, "b.note").findViewById(R.id.imageView)).getDrawable()).getBitmap());
	}

	@Test
	public void createProjectMakesTheFileOnce() throws Exception {
		NotesFragment fragment = start(base);
		fragment.onCreateProject(base.getAbsolutePath(), "plan");
		idle();
		assertTrue(rows(fragment, R.id.titleView).contains("plan.note"));
		// After the file is overwritten with one byte, creating the same project again must keep
		// both the file and the adapter.
		Files.write(new File(base, "plan.note").toPath(), new byte[] { 7 });
		FilesAdapter adapter = fragment.fileAdapter;
		fragment.onCreateProject(base.getAbsolutePath(), "plan");
		assertSame(adapter, fragment.fileAdapter);
		assertEquals(1, new File(base, "plan.note").length());
	}
}
