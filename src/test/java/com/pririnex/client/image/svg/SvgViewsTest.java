/*
 * Draws the SVG and SVG2 views on an 800x800 bitmap canvas and inspects Robolectric's ShadowCanvas
 * history: which texts, rounded boxes, lines and arcs were drawn. Each view is laid out before
 * drawing so that its size is known.
 */
package com.pririnex.client.image.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class SvgViewsTest {

	Context context = RuntimeEnvironment.getApplication();

	static Canvas canvas() {
		return new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void svgDrawsItsSampleTreeAndClickTogglesZoom() {
		SVG svg = new SVG(context);
		svg.layout(0, 0, 800, 800);
		Canvas canvas = canvas();
		svg.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// The sample tree draws eight labels, each on a rounded box. Text events keep drawing
		// order, so index 0 is the first label drawn.
		assertEquals(8, drawn.getTextHistoryCount());
		assertEquals(8, drawn.getRoundRectPaintHistoryCount());
		assertEquals("AAAA", drawn.getDrawnTextEvent(0).text);
		assertEquals("Item ch", drawn.getDrawnTextEvent(2).text);

		// The first click is expected to bring the scale to 1 and the second to 2, so each click
		// toggles the zoom.
		svg.performClick();
		assertEquals(1, svg.getScaleX(), 0);
		svg.performClick();
		assertEquals(2, svg.getScaleX(), 0);
	}

	@Test
	public void svg2DrawsAConnectorToEachChild() {
		SVG2 svg = new SVG2(context);
		// Stacks three 200x100 children with 100-pixel margins in an exact 800x800 layout. Measure
		// and layout must run before getX and getY mean anything.
		svg.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 3; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 100);
			params.leftMargin = 100;
			params.topMargin = 100;
			svg.addView(new View(context), params);
		}
		svg.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		svg.layout(0, 0, 800, 800);
		Canvas canvas = canvas();
		svg.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		for (int i = 0; i < 3; i++) {
			View child = svg.getChildAt(i);
			float centerY = child.getY() + child.getHeight() / 2;
			boolean connected = false;
			for (int line = 0; line < drawn.getLinePaintHistoryCount(); line++) {
				ShadowCanvas.LinePaintHistoryEvent event = drawn.getDrawnLine(line);
				// A child counts as connected when some drawn line ends exactly at its left edge
				// and at its vertical centre; the floats are compared with exact equality.
				connected |= event.stopX == child.getX() && event.stopY == centerY;
			}
			assertTrue("connector to child " + i, connected);
		}
		// The first line is expected to start at y 400, the middle of the 800-high view.
		assertEquals(400, drawn.getDrawnLine(0).startY, 0);
		// the third child lies below the center line: its elbow turns from the vertical line
		// (the box's left side) down to the stub (the box's bottom, at the child's center)
		ShadowCanvas.ArcPaintHistoryEvent arc = drawn.getDrawnArc(2);
		// Index 2 relies on one arc being drawn per child, in child order.
		assertEquals(90, arc.startAngle, 0);
		assertEquals(svg.getChildAt(2).getY() + 50, arc.oval.bottom, 0);
	}
}
