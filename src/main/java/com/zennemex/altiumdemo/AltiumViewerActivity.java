/*
 * Reads an Altium ASCII file line by line into a list of Shape records and draws them on a custom
 * view. load passes each line to addRecord, which splits it with fields, converts values with
 * number and appends at most one Shape. onDraw then calls fit to size the shared viewport to the
 * bounds of all shapes, and maps each point through screenX and screenY. onCreate must create the
 * view before the first load, because load invalidates it. The Layers menu sends the file through
 * LayerSetupActivity and reloads whatever file comes back.
 */
package com.zennemex.altiumdemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws the Altium ASCII file named in the "fdn" extra. Each line is one record of |KEY=VALUE
 * pairs. Schematic wires, polylines, lines and rectangles and PCB tracks, arcs, pads and vias are
 * drawn, fitted to the view through the Viewport with Y pointing up as in the files; other records
 * are skipped.
 */
public class AltiumViewerActivity extends Activity
{
	static final int POLYLINE = 0, RECT = 1, ARC = 2;
	/**
	 * These are ARGB colours. Schematic records always get SCHEMATIC, and PCB records get TOP,
	 * BOTTOM or OTHER from their LAYER.
	 */
	static final int SCHEMATIC = Color.CYAN, TOP = 0xFFFF1010, BOTTOM = 0xFF30CD30, OTHER = Color.YELLOW;

	/**
	 * p holds the points X,Y... of a polyline or two corners of a rectangle, or centre X,Y, radius,
	 * start and end angle of an arc. width is in file units, 0 for a thin line.
	 */
	static class Shape
	{
		final int kind, color;
		final float width;
		final boolean fill;
		final float[] p;

		Shape(int kind, int color, float width, boolean fill, float[] p)
		{
			this.kind = kind;
			this.color = color;
			this.width = width;
			this.fill = fill;
			this.p = p;
		}
	}

	/**
	 * load fills this list and clears it first, so each file replaces the last one; fit and onDraw
	 * only read it.
	 */
	final ArrayList<Shape> shapes = new ArrayList<Shape>();
	final Viewport viewport = new Viewport(this);
	String fileName;
	View drawing;

	/**
	 * Splits the line on '|' and cuts each piece at its first '=', so a value may itself hold '='.
	 * A piece with no '=' or with an empty key is dropped, including the empty piece before a
	 * leading '|'. A repeated key keeps its last value. Example: "|A=1|B=x=y" gives A→1 and B→x=y.
	 */
	static Map<String, String> fields(String line)
	{
		Map<String, String> record = new HashMap<String, String>();
		for (String pair : line.split("\\|")) {
			int eq = pair.indexOf('=');
			if (eq > 0) record.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return record;
	}

	/**
	 * A missing value reads as 0. PCB values may carry a "mil" unit, which is dropped.
	 */
	static float number(Map<String, String> record, String key)
	{
		String value = record.get(key);
		// "10mil" reads as 10, with no scaling between units. Float.parseFloat throws on anything
		// that is still not a number once mil is removed.
		return value == null ? 0 : Float.parseFloat(value.replace("mil", "").trim());
	}

	static int layerColor(Map<String, String> record)
	{
		String layer = record.get("LAYER");
		// The match is case-sensitive. A missing LAYER, or any other name such as MULTILAYER,
		// gives OTHER.
		return "TOP".equals(layer) ? TOP : "BOTTOM".equals(layer) ? BOTTOM : OTHER;
	}

	void addRecord(String line)
	{
		Map<String, String> r = fields(line);
		// A line with no RECORD, or with a kind not matched below, adds nothing.
		String kind = r.get("RECORD");
		if ("27".equals(kind) || "6".equals(kind)) {
			// A missing LOCATIONCOUNT reads as 0 and gives an empty point list, which draws
			// nothing and adds nothing to the bounds.
			int count = (int) number(r, "LOCATIONCOUNT");
			float[] p = new float[2 * count];
			for (int i = 0; i < count; i++) {
				p[2 * i] = number(r, "X" + (i + 1));
				p[2 * i + 1] = number(r, "Y" + (i + 1));
			}
			shapes.add(new Shape(POLYLINE, SCHEMATIC, 0, false, p));
		} else if ("13".equals(kind) || "14".equals(kind)) {
			// Both kinds keep two corners: 13 becomes a two-point polyline and 14 a rectangle.
			shapes.add(new Shape("13".equals(kind) ? POLYLINE : RECT, SCHEMATIC, 0, false, new float[] {
					number(r, "LOCATION.X"), number(r, "LOCATION.Y"), number(r, "CORNER.X"), number(r, "CORNER.Y")}));
		} else if ("Track".equals(kind)) {
			shapes.add(new Shape(POLYLINE, layerColor(r), number(r, "WIDTH"), false, new float[] {
					number(r, "X1"), number(r, "Y1"), number(r, "X2"), number(r, "Y2")}));
		} else if ("Arc".equals(kind)) {
			shapes.add(new Shape(ARC, layerColor(r), number(r, "WIDTH"), false, new float[] {number(r, "LOCATION.X"),
					number(r, "LOCATION.Y"), number(r, "RADIUS"), number(r, "STARTANGLE"), number(r, "ENDANGLE")}));
		} else if ("Pad".equals(kind)) {
			// A pad becomes a filled rectangle spanning its centre plus or minus half of each
			// size. Example: X=100 with XSIZE=60 spans 70 to 130.
			float x = number(r, "X"), y = number(r, "Y"), w = number(r, "XSIZE") / 2, h = number(r, "YSIZE") / 2;
			shapes.add(new Shape(RECT, layerColor(r), 0, true, new float[] {x - w, y - h, x + w, y + h}));
		} else if ("Via".equals(kind)) {
			// A via becomes a filled full circle of radius DIAMETER/2, stored as an arc from 0 to
			// 360.
			shapes.add(new Shape(ARC, layerColor(r), 0, true, new float[] {
					number(r, "X"), number(r, "Y"), number(r, "DIAMETER") / 2, 0, 360}));
		}
	}

	void load(String path)
	{
		// fileName is set even when reading fails, so the Layers item still passes on the
		// requested path.
		fileName = path;
		shapes.clear();
		try {
			BufferedReader br = new BufferedReader(new FileReader(path));
			String line;
			while ((line = br.readLine()) != null)
				addRecord(line);
			br.close();
		} catch (IOException e) {
			// A read error keeps the shapes read before it, and the view is still redrawn.
			e.printStackTrace();
		}
		drawing.invalidate();
	}

	/**
	 * Sets the viewport so that the bounds of all shapes fill 90% of a view of this size, centred,
	 * with scaleY negative so that Y points up.
	 */
	void fit(int width, int height)
	{
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (Shape s : shapes) {
			// An arc adds only its centre, widened by its radius in every direction; other kinds
			// add every point pair.
			boolean arc = s.kind == ARC;
			float reach = arc ? s.p[2] : 0;
			for (int i = 0; i < (arc ? 2 : s.p.length); i += 2) {
				minX = Math.min(minX, s.p[i] - reach);
				maxX = Math.max(maxX, s.p[i] + reach);
				minY = Math.min(minY, s.p[i + 1] - reach);
				maxY = Math.max(maxY, s.p[i + 1] + reach);
			}
		}
		// When there are no points at all, the viewport is left as it was.
		if (minX > maxX) return;
		// Math.max(…, 1) stops a single point or a flat line from dividing by zero. Example:
		// points 0,0 and 100,50 in a 200×200 view give 0.9 × min(2, 4) = 1.8.
		float scale = 0.9f * Math.min(width / Math.max(maxX - minX, 1), height / Math.max(maxY - minY, 1));
		viewport.scaleX = scale;
		viewport.scaleY = -scale;
		// This centres the bounds. In the same example, offsetX = round(100 − 1.8×50) = 10 and
		// offsetY = round(100 + 1.8×25) = 145, so Y=50 lands at 145 − 90 = 55.
		viewport.offsetX = Math.round(width / 2f - scale * (minX + maxX) / 2);
		viewport.offsetY = Math.round(height / 2f + scale * (minY + maxY) / 2);
	}

	float screenX(float x)
	{
		return viewport.offsetX + x * viewport.scaleX;
	}

	float screenY(float y)
	{
		return viewport.offsetY + y * viewport.scaleY;
	}

	class DrawingView extends View
	{
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		DrawingView()
		{
			super(AltiumViewerActivity.this);
			setBackgroundColor(Color.BLACK);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// fit runs on every draw, so a resized view is rescaled at once.
			fit(getWidth(), getHeight());
			for (Shape s : shapes) {
				float[] p = s.p;
				paint.setColor(s.color);
				paint.setStyle(s.fill ? Paint.Style.FILL : Paint.Style.STROKE);
				// Widths scale with the view but never fall below one pixel, so a width of 0 draws
				// a hairline.
				paint.setStrokeWidth(Math.max(1, s.width * viewport.scaleX));
				if (s.kind == POLYLINE) {
					// Each pair of consecutive points is one segment, so a single point draws
					// nothing.
					for (int i = 2; i < p.length; i += 2)
						canvas.drawLine(screenX(p[i - 2]), screenY(p[i - 1]), screenX(p[i]), screenY(p[i + 1]), paint);
				} else if (s.kind == RECT) {
					RectF rect = new RectF(screenX(p[0]), screenY(p[1]), screenX(p[2]), screenY(p[3]));
					// The flipped Y puts top below bottom; sort swaps the edges so drawRect gets a
					// valid rectangle.
					rect.sort();
					canvas.drawRect(rect, paint);
				} else {
					RectF oval = new RectF(screenX(p[0] - p[2]), screenY(p[1] + p[2]), screenX(p[0] + p[2]), screenY(p[1] - p[2]));
					// Angles run anticlockwise in the file; with Y flipped the arc starts at -end.
					float sweep = ((p[4] - p[3]) % 360 + 360) % 360;
					canvas.drawArc(oval, -p[4], sweep == 0 ? 360 : sweep, s.fill, paint);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		drawing = new DrawingView();
		setContentView(drawing);
		load(getIntent().getStringExtra("fdn"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add("Layers");
		return true;
	}

	/**
	 * The only item, Layers, opens layer setup in mode 32, which hands the chosen file back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = new Intent(this, LayerSetupActivity.class);
		intent.putExtra("fmn", 32);
		intent.putExtra("fdn", fileName);
		intent.putExtra("MAIN_PID", getIntent().getIntExtra("MAIN_PID", 0));
		startActivityForResult(intent, 32);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked: any RESULT_OK reply reloads from its fdn, and a
		// cancelled setup leaves the current drawing.
		if (resultCode == RESULT_OK) load(data.getStringExtra("fdn"));
	}
}
