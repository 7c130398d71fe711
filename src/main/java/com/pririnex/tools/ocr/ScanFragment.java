/*
 * Shows a captured bitmap under a movable selection box, crops the selected part and runs
 * Tesseract recognition on it in a background thread. The recognised text is then either returned
 * to the calling activity or appended to an editor fragment. onCreateView wires the views and,
 * after a 300 ms delay, initialises the engine, reads the selection from the launching Intent and
 * may start a scan at once. The scaning flag is shared by onScanImage, onResultText and onDestroy:
 * it blocks a second scan while one runs and decides whether onDestroy or the result callback ends
 * the engine. onSaveFile can write the image with a JSON memo and a history record before
 * finishing the activity.
 */
package com.pririnex.tools.ocr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.pririnex.client.db.DataService;
import com.pririnex.client.image.core.CameraView;
import com.pririnex.client.userdata.HistoryRecord;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanFragment extends DialogFragment implements CameraView.onActionListener,
		View.OnClickListener {
	Bitmap bitmap;
	ScanImageView scanImageView;
	SelectView selectView;
	View layout;
	ProgressBar progressBar;
	/**
	 * Negative origin of the last crop in bitmap pixels, set by onScanImage when it draws the
	 * source bitmap into the crop.
	 */
	float offsetX;
	float offsetY;
	List<JSONObject> lines = new ArrayList<JSONObject>();
	EditorFargment editor = new EditorFargment();
	/**
	 * Last recognised text, set by onResultText.
	 */
	String text = null;
	boolean autoScan = false;// 是否自动扫描
	RectF selectRect; // 选择区域

	/**
	 * True from the start of a recognition until onResultText runs on the UI thread.
	 */
	boolean scaning = false;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isAutoScan() {
		return autoScan;
	}

	public void setAutoScan(boolean autoScan) {
		this.autoScan = autoScan;
	}

	public RectF getSelectRect() {
		return selectRect;
	}

	public void setSelectRect(RectF selectRect) {
		this.selectRect = selectRect;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		layout = inflater.inflate(R.layout.scan_layout, null);
		scanImageView = (ScanImageView) layout.findViewById(R.id.scanView);
		selectView = (SelectView) layout.findViewById(R.id.selectView);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);

		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		scanImageView.setImageBitmap(bitmap);
		progressBar.setVisibility(View.GONE);
		selectView.setOnAction(this);
		selectView.setLineHeight(getResources().getDimension(R.dimen.zi_width));
		selectView.setLineWidth(getResources().getDimension(R.dimen.zi_width));

		// parseParams builds its default box from layout.getWidth() and getHeight(), which are
		// zero until the view is laid out, so this work waits for the layout to be measured.
		layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				File sdPath = Environment.getExternalStorageDirectory();
				String path = sdPath.getAbsolutePath();
				// The engine must be initialised before any setImage call; it looks for its data
				// under the external storage root, with the language given here.
				baseApi.init(path, "chi_sim");
				parseParams();

				if (isAutoScan()) {
					onScanImage(getBitmap(), selectView.getSelectArea());
				}
			}
		}, 300);
		return layout;
	}

	/**
	 * Reads the box in view pixels from the Intent extras. Without extras it defaults to a band
	 * 80% of the width and 10% of the height at mid-height; in a 1000x2000 layout that is (100,
	 * 900) to (900, 1100).
	 */
	private void parseParams() {
		// 从 Intent 读取选择区域
		Intent intent = getActivity().getIntent();
		selectView.selectArea.left = intent.getFloatExtra("selectLeft",
				layout.getWidth() * 0.1F);
		selectView.selectArea.top = intent.getFloatExtra("selectTop",
				layout.getHeight() * 0.45F);
		selectView.selectArea.right = intent.getFloatExtra("selectRight",
				layout.getWidth() * 0.9F);
		selectView.selectArea.bottom = intent.getFloatExtra("selectBottom",
				layout.getHeight() * 0.55F);
		selectView.initHandles();
		selectView.showSelectBox();
		selectView.invalidate();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_save) {
			onSaveFile();
		}
		if (item.getItemId() == R.id.menu_scan) {
			onScanImage(getBitmap(), selectView.getSelectArea());
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_scan, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Maps the view-space selection to bitmap pixels and copies that region into a new bitmap. It
	 * recognises the copy on a new thread while the scan line animates, and the text returns to
	 * onResultText on the UI thread.
	 */
	protected void onScanImage(Bitmap bitmap, RectF selectArea) {
		// 识别未结束时忽略新的扫描，引擎不能同时被两个线程使用
		if (scaning)
			return;

		progressBar.setVisibility(View.VISIBLE);

		// 剪切图片为文字范围

		float bx = bitmap.getWidth();
		float by = bitmap.getHeight();
		float lx = layout.getWidth();
		float ly = layout.getHeight();

		// The mapping treats the bitmap as stretched over the whole layout. With a 2000x4000
		// bitmap in a 1000x2000 layout both scales are 2, so an 800-wide selection gives a
		// 1600-pixel-wide crop.
		float scaleX = bx / lx;
		float scaleY = by / ly;

		final Paint paint = new Paint();

		final Bitmap crop = Bitmap.createBitmap((int) (selectArea.width() * scaleX),
				(int) (selectArea.height() * scaleY), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(crop);

		// Drawing the whole bitmap shifted by the negative selection origin puts the selected
		// region at the crop's top-left, and everything outside the crop is dropped; left 100 at
		// scale 2 gives offsetX -200.
		offsetY = -selectArea.top * scaleY;
		offsetX = -selectArea.left * scaleX;
		canvas.drawBitmap(bitmap, offsetX, offsetY, paint);

		selectView.start();
		// Set before the thread starts, so a menu tap during recognition returns at the guard
		// above.
		scaning = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread; clear() releases the image once the text has been taken.
				baseApi.setImage(crop);
				final String text = baseApi.getUTF8Text();
				baseApi.clear();

				baseApi.getRegions();
				baseApi.getTextlines();

				System.out.println("ocr " + text);
				// Posting to a view's queue moves the UI work back to the main thread.
				scanImageView.post(new Runnable() {
					public void run() {
						// 界面已关闭：不再显示结果，由这里释放引擎
						if (getActivity() == null)
							baseApi.end();
						else
							onResultText(text, selectView.getSelectArea());
					}
				});
			}
		}).start();
	}

	TessBaseAPI baseApi = new TessBaseAPI();

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 识别中的线程结束后再释放，见 onScanImage
		if (!scaning)
			baseApi.end();
	}

	FileService service = new FileService();

	/**
	 * Clears the busy state first, so a new scan is accepted again.
	 */
	private void onResultText(String text, RectF selectArea) {
		this.text = text;
		selectView.stop();
		scaning = false;
		progressBar.setVisibility(View.GONE);

		// When started with this action, the text goes back as the "text" extra and the activity
		// finishes. Otherwise the editor gets the text and is placed in the toolbar container with
		// a back-stack entry.
		if ("android.intent.action.ScanText".equals(getActivity().getIntent()
				.getAction())) {
			Intent data = new Intent();
			data.putExtra("text", text);
			getActivity().setResult(FragmentActivity.RESULT_OK, data);
			getActivity().finish();
		} else {
			editor.appendText(text);
			// commitAllowingStateLoss lets the commit proceed even if the activity state was
			// already saved, since this runs from a posted callback.
			getFragmentManager().beginTransaction()
					.replace(R.id.toolbar, editor).addToBackStack("editor")
					.commitAllowingStateLoss();
		}

		getActivity().invalidateOptionsMenu();
	}

	public ScanImageView getScanImageView() {
		return scanImageView;
	}

	public void setScanImageView(ScanImageView scanImageView) {
		this.scanImageView = scanImageView;
	}

	@Override
	public void onAction(boolean on, int pointCount) {
		// SelectView calls this on both touch down and up, and either way the editor is removed.
		getFragmentManager().beginTransaction().remove(editor)
				.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Only when the Intent has a "folder" extra are the image and memo written and a history
	 * record stored and committed. In every case the editor text is returned as "text" and the
	 * activity finishes.
	 */
	public void onSaveFile() {

		if (getActivity().getIntent().hasExtra("folder")) {
			File file = onSaveResult();
			DataService.getConfigDB().store(new HistoryRecord(file));
			DataService.getConfigDB().commit();
		}

		Intent data = new Intent();
		data.putExtra("text", editor.getText());
		getActivity().setResult(FragmentActivity.RESULT_OK, data);
		getActivity().finish();
	}

	/**
	 * Uses the "path" extra if given, otherwise folder/yyyy-MM-dd HH:mm.ORC.JPG, so saves within
	 * the same minute share a name. With a null bitmap the file is returned without being written.
	 */
	private File onSaveResult() {
		Date date = new Date();

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String path = getActivity().getIntent().getStringExtra("path");
		if (path == null) {
			path = getActivity().getIntent().getStringExtra("folder") + "/"
					+ df.format(date) + ".ORC.JPG";
		}
		File file = new File(path);
		try {
			if (bitmap != null) {
				JSONObject data = new JSONObject();

				if (getActivity().getIntent().hasExtra("source")) {
					data.put("source", getActivity().getIntent()
							.getStringExtra("source"));
				}
				data.put("memo", editor.getText());

				service.saveFile(file, bitmap, data);
				// After this the bitmap can no longer be drawn or scanned.
				bitmap.recycle();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return file;
	}
}
