/*
 * Draws a fixed sample tree as a ring of outlined, labelled rounded boxes, and a click toggles the
 * view's scale. onLayout does all the setup: it records the view's size in bounds, sizes the item
 * box, installs the click listener, and builds and stores the sample tree through setData. onDraw
 * reads that tree, so it needs a layout pass first, because data is still null before one. Only
 * the root's direct children are drawn; deeper levels are held but never shown.
 */
package com.pririnex.client.image.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class SVG extends View{
	Item data;
	RectF bounds=new RectF();
	RectF item=new RectF();
	Paint paint=new Paint();
	boolean zoomed;
	public SVG(Context context) {
		super(context);	
		// All three constructors set up the same paint: stroke style, so boxes and text come out
		// as dark gray outlines, with text centered on its x.
		paint.setTextAlign(Align.CENTER);
    	paint.setColor(Color.DKGRAY);
    	paint.setStrokeWidth(1);
    	paint.setAntiAlias(true);    			
    	paint.setStyle(Style.STROKE);
    	paint.setTextSize(28);			
	}
	public SVG(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Align.CENTER);
    	paint.setColor(Color.DKGRAY);
    	paint.setStrokeWidth(1);
    	paint.setAntiAlias(true);    			
    	paint.setStyle(Style.STROKE);
    	paint.setTextSize(28);		
	}

	public SVG(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Align.CENTER);
    	paint.setColor(Color.DKGRAY);
    	paint.setStrokeWidth(1);
    	paint.setAntiAlias(true);    			
    	paint.setStyle(Style.STROKE);
    	paint.setTextSize(28);			
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		bounds.bottom=bottom-top;
		bounds.right=right-left;
		bounds.left=0;
		bounds.top=0;
		// The box starts at the origin, so these give it a 200 by 46 size; onDraw moves it with
		// offsetTo, which keeps that size.
		item.bottom=46;
		item.right=200;
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// zoomed starts false, so the first click sets scale 1 and marks zoomed; the
				// second click doubles the view, and so on in turn.
				if (zoomed){
					setScaleX(2);
					setScaleY(2);
					zoomed=false;
				}else{
					setScaleX(1);
					setScaleY(1);
					zoomed=true;
				}
				invalidate();
			}
		});
		// fixed sample tree shown by the view
		Item it=new Item();
		it.setItems(new ArrayList<Item>());
		it.getItems().add(new Item("AAAA"));
		it.getItems().add(new Item("AAAA"));
		Item ch;
		it.getItems().add((ch=new Item("Item ch")));
		ch.setItems(new ArrayList<Item>());
		ch.getItems().add(new Item("BBBB"));
		ch.getItems().add(new Item("BBBB"));
		ch.getItems().add(new Item("BBBB"));		
		it.getItems().add(new Item("AAAA"));
		it.getItems().add(new Item("AAAA"));	
		it.getItems().add((ch=new Item("Item ch")));
		ch.setItems(new ArrayList<Item>());
		ch.getItems().add(new Item("BBBB"));
		ch.getItems().add(new Item("BBBB"));
		ch.getItems().add(new Item("BBBB"));		
		Item iit;
		ch.getItems().add((iit=new Item("Item ch")));				
		iit.setItems(new ArrayList<Item>());
		iit.getItems().add(new Item("BBBB"));
		iit.getItems().add(new Item("BBBB"));
		iit.getItems().add(new Item("BBBB"));
		it.getItems().add(new Item("AAAA"));
		it.getItems().add(new Item("AAAA"));			
		// This runs on every layout, so each pass replaces the tree with a new copy of the same
		// eight top-level items.
		setData(it);
	}	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(bounds, paint);
		// Children are spread evenly by angle; with the eight sample items, ds is 45 degrees.
		float ds=360f/getData().getItems().size();
		for(int i=0;i<getData().getItems().size();i++){
			// This places the box's top-left corner, not its center, on a circle of radius 200
			// around the view center; for i=2 the angle is 90, sin is 1 and cos is 0, so the
			// corner lands at (cx+200, cy).
			item.offsetTo((float) (bounds.centerX()+200*Math.sin(Math.toRadians(i*ds))), (float) (bounds.centerY()+200*Math.cos(Math.toRadians(i*ds))));
			canvas.drawRoundRect(item, 20, 20, paint);
			canvas.drawText(getData().getItems().get(i).getText(), item.centerX(), item.centerY(), paint);
			item.offset(0,item.height()*1.2f);
		}
		super.onDraw(canvas);
	}
	public Item getData() {
		return data;
	}
	public void setData(Item data) {
		this.data = data;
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
