/*
 * Lays out its children as a LinearLayout and, behind them, draws connector lines from the left
 * edge at the view's vertical center to each child's left side. onLayout stores the view's size in
 * bounds, and onDraw takes the center from there, so the lines follow the last layout. The 36 by
 * 36 rect set in each constructor is the box whose quarter arc rounds the elbow where a vertical
 * run turns toward a child.
 */
package com.pririnex.client.image.svg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SVG2 extends LinearLayout {
	Item data;
	RectF bounds = new RectF();
	RectF item = new RectF();
	RectF rect;
	Paint paint = new Paint();
	boolean b;

	public SVG2(Context context) {
		super(context);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(0xff999999);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setTextSize(28);
		rect = new RectF();
		rect.bottom = 36;
		rect.right = 36;
	}

	@SuppressLint("NewApi")
	public SVG2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(0xff999999);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setTextSize(28);
		rect = new RectF();
		rect.bottom = 36;
		rect.right = 36;
	}

	public SVG2(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(0xff999999);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setTextSize(28);
		rect = new RectF();
		rect.bottom = 36;
		rect.right = 36;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		bounds.bottom = bottom - top;
		bounds.right = right - left;
		bounds.left = 0;
		bounds.top = 0;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// connects each child to the vertical center line with a rounded elbow
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// yy is the child's vertical middle, and each elbow sits at half the child's x.
			float yy=v.getY() + v.getHeight() / 2;
			rect.offsetTo(v.getX() *0.5f, yy);
			canvas.drawLine(0, bounds.centerY(), v.getX() * 0.5f, bounds.centerY(), paint);
			canvas.drawLine( v.getX() * 0.5f + rect.width()*0.5f, yy, v.getX(), yy,
					paint);
			// An elbow is drawn only when the child's top is more than 36 from the center; nearer
			// children get the straight vertical run alone.
			if (Math.abs(v.getY() - bounds.centerY()) > rect.height()) {
				// Example for a child above: x=100, y=200, height 40 and center 300 give yy=220
				// and rect (50,220)-(86,256); the arc joins (50,238) to (68,220), the stub runs
				// from 68 to 100, and the vertical line from 300 up to 238.
				if ((bounds.centerY() - v.getY()) > 0) {

					canvas.drawArc(rect, 180, 90, false, paint);
				} else {
					// Below the line the box ends at the child's center: the arc turns from its left
					// side down to the stub.
					yy=yy-rect.height();
					rect.offsetTo(v.getX()*0.5f,yy );
					canvas.drawArc(rect, 90, 90, false, paint);
				}
				canvas.drawLine(v.getX()*0.5f, bounds.centerY(), v.getX()*0.5f , yy+rect.height()*0.5f, paint);

			} else {
				canvas.drawLine(v.getX()*0.5f, bounds.centerY(), v.getX()*0.5f , yy+rect.height()*0.5f, paint);
			}
		}
	}

	public RectF getBounds() {
		return bounds;
	}

	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public RectF getItem() {
		return item;
	}

	public void setItem(RectF item) {
		this.item = item;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

}
