/*
 * A PhotoView that draws a translucent rectangle around the last touch point and, while started, a
 * vertical scan line bouncing across its full width. start() runs the scan Runnable, which reposts
 * itself every 10 ms until stop() clears scanEnable; each tick moves pos and redraws.
 */
package com.pririnex.tools.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import uk.co.senab.photoview.PhotoView;

public class ScanImageView extends PhotoView {
	
	RectF selectArea;

	boolean scanEnable;
	public RectF getSelectArea() {
		return selectArea;
	}

	public void setSelectArea(RectF selectArea) {
		this.selectArea = selectArea;
	}

	int pos = 0;
	/**
	 * 扫描线每次移动的步长
	 */
	int step = 6;
	/**
	 * Moves 6 pixels per tick and reverses once pos passes the right edge or drops below 0. A tick
	 * already posted still runs once after stop() but does not repost.
	 */
	Runnable scan = new Runnable() {

		@Override
		public void run() {

			pos += step;
			if (pos > getWidth()) {
				step = -6;
			}
			if (pos < 0) {
				step = 6;
			}
			invalidate();

			if (scanEnable) {
				ScanImageView.this.postDelayed(scan, 10);
			}
		}
	};

	public void start() {
		scanEnable = true;
		scan.run();
	}

	public void stop() {
		scanEnable = false;
	}

	Paint paint = new Paint();

	public ScanImageView(Context context) {
		super(context);
		paint.setColor(0x55b22d00);
		paint.setStrokeWidth(5);
		selectArea = new RectF();
	}

	public ScanImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setColor(0x55b22d00);
		paint.setStrokeWidth(5);
		selectArea = new RectF();
	}

	public ScanImageView(Context context, AttributeSet attrs,
			int defaultStyle) {
		super(context, attrs, defaultStyle);
		paint.setColor(0x55b22d00);
		paint.setStrokeWidth(5);
		selectArea = new RectF();
	}

	/**
	 * Every touch event recentres a 200x500 rectangle on the touch point. Down is consumed without
	 * reaching PhotoView, up calls the empty onTouch hook, and only other actions, such as moves,
	 * go to PhotoView's zoom and pan handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		selectArea.left = event.getX() - 100;
		selectArea.right = event.getX() + 100;
		selectArea.top = event.getY() - 250;
		selectArea.bottom = event.getY() + 250;
		invalidate();

		boolean result = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			onTouch();

		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	protected void onTouch() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scanEnable) {
			canvas.drawLine(pos, 0, pos, getHeight(), paint);
		}
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The rectangle is drawn on every frame, whether or not a scan is running.
		canvas.drawRect(selectArea, paint);
	}

}
