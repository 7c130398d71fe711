/*
 * Binds a list of FileHolder entries to list rows, choosing a folder or a file layout per entry.
 * Each row shows the name and the modified date. A folder row also lists the folder's entries, and
 * a file row shows its size and a preview image read from the file as a db4o container. A row
 * click goes to fileManager.onItemClick. A long click starts a drag and marks the entry selected,
 * and a tap on the action icon toggles selection. After either selection change, onActionSelect
 * counts the selected entries and reports the count to fileManager.updateItemSelected. Selection
 * lives in each FileHolder rather than in the views, so it survives rows being rebuilt.
 */
package com.pririnex.client.file.manager;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.query.Query;
import com.pririnex.client.db.DBHelper;
import com.pririnex.client.system.lib.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class FilesAdapter extends BaseAdapter implements OnClickListener{

	/**
	 * The list is shared with the caller, not copied; setFiles swaps it without calling
	 * notifyDataSetChanged.
	 */
	List<FileHolder> files;
	FileFragment fileManager;

	public FilesAdapter(List<FileHolder> files, FileFragment fileManager) {
		super();
		this.files = files;
		this.fileManager = fileManager;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int index) {
		return files.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids change whenever entries are inserted or removed.
		return index;
	}
	
	public String getExtName(){
		return "";
	}

	/**
	 * dragSource is set before startDrag so that fileManager.onDragListener can tell which row is
	 * being dragged; the entry is then marked selected and the selection is recounted. Returning
	 * false reports the long click as not consumed.
	 */
	OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(final View view) {
			fileManager.dragSource = view;
			
			//instantiates the drag shadow builder
			ClipData.Item item = new ClipData.Item("a");
			// The clip has no MIME types and its text is not read here; the dragged entry travels
			// through fileManager.dragSource and the holder passed to onDragStart.
			ClipData dragData = new ClipData("aa", new String[]{}, item);
			View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view) {
				@Override
				  public void onProvideShadowMetrics(android.graphics.Point shadowSize, android.graphics.Point shadowTouchPoint) {
					super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
				}
				@Override
				public void onDrawShadow(android.graphics.Canvas canvas) {
					super.onDrawShadow(canvas);
				}
			};
			fileManager.dragSource.startDrag(dragData, myShadow, null, 0);
			
			FileHolder holder=(FileHolder) view.getTag();
			fileManager.onDragStart(view, holder);

			ImageView action = (ImageView) view.findViewById(R.id.action);
			// The icon is changed on the live view as well as in the holder, so the row shows the
			// selection before it is next rebuilt.
			action.setImageResource(R.drawable.ic_action_selected);
			
			holder.setStatus(FileHolder.STATUS_SELECTED);

			onActionSelect(files);
			return false;

		}
	};
	
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FileHolder fileHolder=(FileHolder) v.getTag();
			fileManager.onItemClick(fileHolder);
		}
	};
	
	public FilenameFilter getFileFilter(){
		return new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
					return true;
			}
		};
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int index, View convertView, ViewGroup parent) {
		int resource = inflater(index);
		// convertView is never reused: each call inflates a fresh row from the layout that
		// inflater(index) picks, so a folder row can never be recycled for a file, and every
		// listener is registered again.
		convertView = LayoutInflater.from(parent.getContext()).inflate(resource, null);

		FileHolder file = files.get(index);
		View item = convertView.findViewById(R.id.item);
		item.setClickable(true);
		item.setOnClickListener(onClickListener);
		item.setLongClickable(true);
		item.setOnLongClickListener(longClickListener);
		item.setOnDragListener(fileManager.onDragListener);
		item.setTag(file);
		// The holder's index is refreshed on every bind, so it follows the row's current position.
		file.setIndex(index);

		TextView titleView = (TextView) convertView.findViewById(R.id.titleView);
		TextView memoView = (TextView) convertView.findViewById(R.id.memoView);
		TextView dateView = (TextView) convertView.findViewById(R.id.dateView);
		View blankView=convertView.findViewById(R.id.top_blank);
		// Only the first row shows the top spacer.
		if(index==0){
			blankView.setVisibility(View.VISIBLE);
		}else{
			blankView.setVisibility(View.GONE);
		}

		String name = file.getFile().getName();
		titleView.setText(name);

		Date date = new Date();
		date.setTime(file.getFile().lastModified());

		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		ImageView action = (ImageView) convertView.findViewById(R.id.action);
		action.setOnClickListener(this);
		action.setTag(file);
		// Read-only entries get no action icon, so they can't be toggled through it, but a long
		// press still marks them selected.
		if (file.isReadonly() == false) {
			if (file.getStatus() == FileHolder.STATUS_SELECTED) {
				action.setImageResource(R.drawable.ic_action_selected);
			} else {
				action.setImageResource(R.drawable.ic_action_smail);
			}
			action.setVisibility(View.VISIBLE);
		} else {
			action.setVisibility(View.GONE);
		}

		dateView.setText(DateFormat.getDateInstance(DateFormat.FULL).format(date));
		if (file.getFile().isDirectory()) {
			// getFileFilter accepts every name, so all entries are listed.
			String[] files = file.getFile().list(getFileFilter());
			// list() returns null when the directory can't be read
			if (files == null) {
				files = new String[0];
			}
			StringBuffer sb=new StringBuffer();
			for (String string : files) {
				// Each matching name loses the extension and is followed by a space; with ".txt",
				// "notes.txt" shows as "notes" and "a.png" stays whole.
				if(string.endsWith(getExtName())){
					sb.append(string.substring(0,string.length()-getExtName().length())).append(" ");		
				}else{
					sb.append(string).append(" ");
				}
				
			}
			// An empty or unreadable folder hides the memo line instead of showing blank text.
			if(files.length>0){
				memoView.setText(sb.toString());
				memoView.setVisibility(View.VISIBLE);
			}else{
				memoView.setVisibility(View.GONE);
			}

		} else {
			// The preview is loaded once and cached in the holder; only file layouts that contain
			// imageView trigger the load.
			if (imageView != null && file.getImage() == null) {
				initDisplayImage(file);
			}
			// Integer division truncates, so 1500 bytes shows "1KB" and any file under 1024 bytes
			// shows "0KB".
			memoView.setText(new StringBuilder().append(file.getFile().length() / 1024).append("KB").toString());
			if (imageView != null) {
				imageView.setImageBitmap(file.getImage());
			}
			
			View playAction=convertView.findViewById(R.id.playAction);
			if(playAction!=null){
				playAction.setTag(file);
				playAction.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FileHolder tag=(FileHolder) v.getTag();
						fileManager.onPlayAction(tag);
				
					}
				});
			}
			
		}
		return convertView;
	}

	/**
	 * Any exception is printed and swallowed and leaves the image null; the container is closed
	 * all the same. The next bind of this row then tries again.
	 */
	public void initDisplayImage(FileHolder file) {
		ObjectContainer container = null;
		try {
			// The file is a db4o container; its record of type 6 holds the preview image
			container = Db4oEmbedded.openFile(file.getFile().getAbsolutePath());
			com.pririnex.client.models.File pr = new DBHelper<com.pririnex.client.models.File>(container) {
				@Override
				public void query(Query query) {
					query.descend("type").constrain(6);
				}
			}.findOne();
			// With no matching record the holder's image stays null and the image view is cleared.
			if (pr != null)
				file.setImage(BitmapFactory.decodeByteArray(pr.getData(), 0, pr.getData().length));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (container != null)
				container.close();
		}
	}

	public int getUnselectDrawableIcon() {
		return 0;
	}

	public int getSelectDrawableIcon() {
		return 0;
	}
	
	public void onPlayAction(FileHolder file){
		
	}

	/**
	 * Decides the row layout per position from whether the entry is a directory.
	 */
	public int inflater(int index) {
		File file = files.get(index).getFile();
		if (file.isDirectory()) {
			return R.layout.filebrowser_folder_item;
		}
		return R.layout.filebrowser_file_item;
	}

	@Override
	public void onClick(View v) {
		FileHolder file = (FileHolder) v.getTag();
		// Any status other than UNSELECTED becomes UNSELECTED, so repeated taps alternate;
		// notifyDataSetChanged rebuilds the rows to show the new icon.
		if (file.getStatus() == FileHolder.STATUS_UNSELECTED) {
			file.setStatus(FileHolder.STATUS_SELECTED);
		} else {
			file.setStatus(FileHolder.STATUS_UNSELECTED);
		}
		notifyDataSetChanged();
		onActionSelect(files);
	}
	
	/**
	 * The count is taken over this.files, not over the argument; with 3 of 10 entries selected,
	 * updateItemSelected receives 3.
	 */
	public void onActionSelect(List<FileHolder> files){
		int length = 0;
		
		Iterator<FileHolder> it = this.files.iterator();
		while (it.hasNext()) {
			FileHolder file = it.next();
			if (file.getStatus() == FileHolder.STATUS_SELECTED) {
				length++;
			}
		}
		
		fileManager.updateItemSelected(length);
	}

	public List<FileHolder> getFiles() {
		return files;
	}

	public void setFiles(List<FileHolder> files) {
		this.files = files;
	}

}
