/*
 * An overlay that dims everything outside a selection rectangle, moves the rectangle by touch,
 * lets four edge handles resize it, and animates a scan line inside it during recognition. The
 * handle child views are looked up after construction, and initHandles places them on the
 * midpoints of the rectangle's edges. Dragging a handle uses platform drag-and-drop events, and
 * resize writes the drag position into the matching edge. Touches on the layout report down and up
 * to the onAction listener and recentre the rectangle under the finger, clamped inside the view.
 * showSelectBox turns the overlay on and shows the resize dots for three seconds.
 */
package com.pririnex.tools.ocr;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.pririnex.client.image.core.CameraView;

public class SelectView extends AbsoluteLayout {

	/**
	 * Draws nothing extra until showSelectBox sets enable. Dims with four strips around the
	 * selection that do not overlap: full-width bands above and below it, then left and right
	 * pieces that span only the selection's height.
	 */
	@SuppressLint("WrongCall")
	@Override
	public void draw(Canvas canvas) {

		super.draw(canvas);
		if (isInEditMode()) {
			return;
		}
		if (enable == false) {
			return;
		}
		// Reset on each frame because the handle dots below change this paint's colour.
		maskPaint.setColor(0x55000000);
		maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		if (selectArea != null) {
			maskArea.top = 0;
			maskArea.left = 0;
			maskArea.bottom = selectArea.top;
			maskArea.right = getWidth();
			canvas.drawRect(maskArea, maskPaint);
			maskArea.top = selectArea.bottom;
			maskArea.left = 0;
			maskArea.right = getWidth();
			maskArea.bottom = getHeight();
			canvas.drawRect(maskArea, maskPaint);

			maskArea.top = selectArea.top;
			maskArea.left = 0;
			maskArea.right = selectArea.left;
			maskArea.bottom = selectArea.bottom;
			canvas.drawRect(maskArea, maskPaint);
			
			maskArea.top = selectArea.top;
			maskArea.left = selectArea.right;
			maskArea.right = getWidth();
			maskArea.bottom = selectArea.bottom;
			canvas.drawRect(maskArea, maskPaint);

			canvas.drawRect(selectArea, paint);
			// While scanning with pos past 0, the line is drawn only over the selection's height.
			// Otherwise, during the resize window, dots go on the four edge midpoints, reusing
			// pointRect by moving it to each centre.
			if (pos > 0 && scanEnable) {
				canvas.drawLine(pos, selectArea.top, pos, selectArea.bottom,
						paint);
			}else if (resizeAble) {
				maskPaint.setColor(0xcccccccc);
				
				pointRect.offsetTo(selectArea.left-pointRect.width()/2, selectArea.centerY()-pointRect.height()/2);
				canvas.drawOval(pointRect, maskPaint);
				pointRect.offsetTo(selectArea.right-pointRect.width()/2, selectArea.centerY()-pointRect.height()/2);
				canvas.drawOval(pointRect, maskPaint);
				pointRect.offsetTo(selectArea.centerX()-pointRect.width()/2, selectArea.top-pointRect.height()/2);
				canvas.drawOval(pointRect, maskPaint);
				pointRect.offsetTo(selectArea.centerX()-pointRect.width()/2, selectArea.bottom-pointRect.height()/2);
				canvas.drawOval(pointRect, maskPaint);
				
			} 
		}
	}

	/**
	 * The drag begins in a handle's touch listener. The dragged handle is hidden for the drag and
	 * shown again at the end, and each location event moves the matching edge to the pointer.
	 */
	OnDragListener onDragListener = new OnDragListener() {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
				handle.setVisibility(View.GONE);

			}
			if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
				handle.setVisibility(View.VISIBLE);

			}
			if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
				resize(handle, event.getX(), event.getY());

			}
			return true;
		}

	};

	View handle;

	/**
	 * Only the edge that matches the given handle moves; x and y are in this layout's coordinates.
	 */
	public void resize(View view, float x, float y) {
		if (view == south) {
			selectArea.bottom = y;
		} else if (view == east) {
			selectArea.right = x;
		} else if (view == west) {
			selectArea.left = x;

		} else if (view == north) {
			selectArea.top = y;
		}
		initHandles();
		resizeAble = true;
		invalidate();
	}

	View north, south, east, west;

	/**
	 * Centres each handle on its edge midpoint by subtracting half its own size. For a box
	 * (100,900)-(900,1100) and a 36-pixel handle, north goes to (482, 882). The handles are found
	 * only by init's posted Runnable, so this cannot run before it.
	 */
	public void initHandles() {
		north.setX(selectArea.centerX() - north.getWidth() / 2);
		north.setY(selectArea.top - north.getHeight() / 2);
		south.setX(selectArea.centerX() - south.getWidth() / 2);
		south.setY(selectArea.bottom - south.getHeight() / 2);
		west.setX(selectArea.left - west.getWidth() / 2);
		west.setY(selectArea.centerY() - west.getHeight() / 2);
		east.setX(selectArea.right - east.getWidth() / 2);
		east.setY(selectArea.centerY() - east.getHeight() / 2);
		north.setVisibility(View.VISIBLE);
		south.setVisibility(View.VISIBLE);
		west.setVisibility(View.VISIBLE);
		east.setVisibility(View.VISIBLE);
	}

	boolean selectable = true;

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * 单个字的宽高
	 */
	float lineWidth = 36;
	float lineHeight = 36;

	
	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
	}

	public CameraView.onActionListener getOnAction() {
		return onAction;
	}

	boolean enable;

	/**
	 * Starts the line at the selection's left edge. The scan Runnable then bounces it between left
	 * and right every 10 ms until stop().
	 */
	public void start() {

		pos = (int) selectArea.left;
		scanEnable = true;
		scan.run();
	}

	public void stop() {
		scanEnable = false;
	}

	Paint paint = new Paint();
	Paint maskPaint;

	RectF selectArea;
	RectF handleArea;
	RectF maskArea;

	public void setOnAction(CameraView.onActionListener onAction) {
		this.onAction = onAction;
	}

	CameraView.onActionListener onAction;

	public RectF getSelectArea() {
		return selectArea;
	}

	public void setSelectArea(RectF selectArea) {
		this.selectArea = selectArea;
	}

	/**
	 * Children inflated from XML are added after the constructor returns. So the handle lookup,
	 * touch listeners, first placement and background are deferred to a posted Runnable.
	 */
	public void init() {
		lineWidth = getContext().getResources().getDimension(R.dimen.zi_width);
		lineHeight = lineWidth;
		setOnDragListener(onDragListener);

		post(new Runnable() {
			public void run() {
				north = findViewById(R.id.imageView1);
				south = findViewById(R.id.imageView2);
				west = findViewById(R.id.imageView3);
				east = findViewById(R.id.imageView4);
				north.setOnTouchListener(onTouchListener);
				south.setOnTouchListener(onTouchListener);
				west.setOnTouchListener(onTouchListener);
				east.setOnTouchListener(onTouchListener);
				initHandles();
				SelectView.this.setBackgroundColor(0x10000000);
			}
		});
	}

	/**
	 * All three constructors set the same paints and a 200x200 default selection at (100, 100),
	 * then call init.
	 */
	public SelectView(Context context) {
		super(context);
		paint.setColor(0x99b22d00);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);

		maskPaint = new Paint();

		maskPaint.setColor(0x55000000);
		maskPaint.setStrokeWidth(0);
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setAntiAlias(true);

		selectArea = new RectF(100, 100, 300, 300);
		handleArea = new RectF();
		maskArea = new RectF();
		resizeAble = false;
		init();
	}

	/**
	 * Pressing a handle stores it in handle for the drag listener, starts a drag with a plain text
	 * clip and the handle's default shadow, and shows the dots. Every handle touch is consumed.
	 */
	OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				handle = view;
				ClipData.Item item = new ClipData.Item("handler");

				ClipData dragData = new ClipData("handler", new String[0], item);
				DragShadowBuilder myShadow = new DragShadowBuilder(view) {

					@Override
					public void onDrawShadow(Canvas canvas) {
						 super.onDrawShadow(canvas);
					}

					@Override
					public void onProvideShadowMetrics(Point shadowSize,
							Point shadowTouchPoint) {
						super.onProvideShadowMetrics(shadowSize,
								shadowTouchPoint);
					}

				};
				view.startDrag(dragData, // the data to be dragged
						myShadow, // the drag shadow builder
						null, // no need to use local data
						0 // flags (not currently used, set to 0)
						);
				resizeAble = true;
				invalidate();
			}
			return true;
		}
	};

	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x99b22d00);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);

		maskPaint = new Paint();

		maskPaint.setColor(0x55000000);
		maskPaint.setStrokeWidth(0);
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setAntiAlias(true);

		selectArea = new RectF(100, 100, 300, 300);
		handleArea = new RectF();
		maskArea = new RectF();
		resizeAble = false;
		init();
	}

	public SelectView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);

		paint.setColor(0x99b22d00);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);

		maskPaint = new Paint();

		maskPaint.setColor(0x55000000);
		maskPaint.setStrokeWidth(0);
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setAntiAlias(true);

		selectArea = new RectF(100, 100, 300, 300);
		handleArea = new RectF();
		maskArea = new RectF();
		resizeAble = false;
		init();
	}

	int pos = 0;
	/**
	 * 扫描线每次移动的步长
	 */
	int step = 6;
	int col = 3;
	int row = 8;

	private boolean resizeAble;
	RectF pointRect = new RectF(0, 0, 36, 36);
	/**
	 * Bounds are read from the current selection on each tick, so the line follows the box if it
	 * changes; step flips sign once pos passes an edge.
	 */
	Runnable scan = new Runnable() {

		@Override
		public void run() {

			pos += step;
			if (pos > selectArea.right) {
				step = -6;
			}
			if (pos < selectArea.left) {
				step = 6;
			}
			invalidate();

			if (scanEnable) {
				SelectView.this.postDelayed(scan, 10);
			}
		}
	};

	boolean scanEnable;

	/**
	 * Builds a new box col characters wide and row characters high, centred on (x, y). With
	 * 36-pixel characters, col 3 and row 8 at (500, 1000) give (446, 856) to (554, 1144). A RectF
	 * fetched earlier from getSelectArea no longer tracks the box.
	 */
	public void selectRect(float x, float y, int col, int row) {
		// 根据指定的行列数量，生成对应的扫描区域
		this.col = col;
		this.row = row;
		selectArea = new RectF();

		// 按照y轴高度作为行数
		selectArea.bottom = lineHeight * row;
		selectArea.right = lineWidth * col;
		selectArea.offsetTo(x - selectArea.right / 2, y - selectArea.bottom / 2);
		showSelectBox();
	}

	/**
	 * Each call schedules its own hide after 3000 ms. Calls at 0 s and 2 s both show the dots, yet
	 * they vanish at 3 s from the first hide.
	 */
	public void showSelectBox() {

		north.setVisibility(View.VISIBLE);
		south.setVisibility(View.VISIBLE);
		east.setVisibility(View.VISIBLE);
		west.setVisibility(View.VISIBLE);
		enable = true;
		resizeAble = true;
		initHandles();
		postDelayed(new Runnable() {
			@Override
			public void run() {
				hideSelectBox();
			}
		}, 3000);
	}

	/**
	 * Ignores touches until the box is shown and while a scan runs. Down notifies the listener
	 * with on=false and, inside the box, re-places the handles.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (enable == false || scanEnable == true) {
			return false;
		}

		boolean result = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (onAction != null) {
				onAction.onAction(false, event.getPointerCount());
			}

			if (selectArea.contains(event.getX(), event.getY())) {
				initHandles();
				invalidate();
			}

		} else {

			// Moves and up recentre the box under the finger, clamped inside the view. In a
			// 1000-wide view with an 800-wide box, x below 400 gives left 0 and x above 600 gives
			// left 200.
			if (selectArea != null && selectable) {
				float top = event.getY() - selectArea.height() / 2;
				float left = event.getX() - selectArea.width() / 2;
				if (event.getX() < selectArea.width() / 2) {
					left = 0;
				}
				if (event.getX() > getWidth() - selectArea.width() / 2) {
					left = getWidth() - selectArea.width();
				}
				if (event.getY() < selectArea.height() / 2) {
					top = 0;
				}
				if (event.getY() > getHeight() - selectArea.height() / 2) {
					top = getHeight() - selectArea.height();
				}

				selectArea.offsetTo(left, top);
				invalidate();
			}

			// Up notifies with on=true, re-places the handles, restarts the three-second dot
			// display and returns false; other actions go to the layout's default handling.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (onAction != null) {
					onAction.onAction(true, event.getPointerCount());
				}
				
				initHandles();
				invalidate();
				showSelectBox();
				result = false;
			} else {
				result = super.onTouchEvent(event);
			}
		}
		return result;
	}

	/**
	 * Only the dots go; enable stays true, so the dimming and outline are still drawn and touches
	 * still move the box.
	 */
	protected void hideSelectBox() {
		resizeAble = false;
		invalidate();
	}

}
