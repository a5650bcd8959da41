/*
 * Measures itself to exactly the swatch grid and draws each swatch inset by a gap. A light grey
 * frame is drawn behind the swatch matching the current colour. On ACTION_UP it maps the touch
 * point back to a swatch index and passes that colour to the listener; every other event is
 * consumed without effect. The swatch size is fixed at construction from the display density, so
 * measure, draw and touch all share one grid.
 */
package com.obtalia.weibopencil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A palette of solid swatches in rows of four; the current colour is framed. Touching a swatch
 * reports its colour to the listener.
 */
public class ColorPickerView extends View {
	static final int[] COLORS = { Color.BLACK, Color.WHITE, Color.GRAY,
			Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA };
	static final int COLUMNS = 4;

	private final ColorPickerDialog.OnColorChangedListener listener;
	private final int color;
	private final int swatchSize;
	private final Paint paint = new Paint();

	public ColorPickerView(Context context,
			ColorPickerDialog.OnColorChangedListener listener, int color) {
		super(context);
		this.listener = listener;
		this.color = color;
		// 56dp swatches
		swatchSize = (int) (56 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is the number of full rows: 8 colours / 4 columns = 2. At density 1 this
		// gives 224 by 112 px. COLORS.length must stay a multiple of COLUMNS, or the partial last
		// row is not measured.
		setMeasuredDimension(COLUMNS * swatchSize, COLORS.length / COLUMNS
				* swatchSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The gap is an eighth of a swatch, 7 px at 56 px, and is left on each side. The framed
		// grey shows through this margin.
		int gap = swatchSize / 8;
		for (int i = 0; i < COLORS.length; i++) {
			int left = i % COLUMNS * swatchSize;
			int top = i / COLUMNS * swatchSize;
			// Both sides are forced opaque before comparing, so only RGB counts. For example, a
			// current colour of 0xCDFF0000 (alpha 205) still frames the opaque red swatch.
			if ((COLORS[i] | 0xFF000000) == (color | 0xFF000000)) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.LTGRAY);
				canvas.drawRect(left, top, left + swatchSize, top + swatchSize, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(COLORS[i]);
			canvas.drawRect(left + gap, top + gap, left + swatchSize - gap, top
					+ swatchSize - gap, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Casting truncates toward zero, so a touch at x = -10 would still give column 0. The
			// explicit >= 0 checks below catch this. Example with 56 px swatches: (130, 60) gives
			// column 2, row 1, i = 6, which is BLUE.
			int column = (int) (event.getX() / swatchSize);
			int row = (int) (event.getY() / swatchSize);
			int i = row * COLUMNS + column;
			if (event.getX() >= 0 && event.getY() >= 0 && column < COLUMNS
					&& i < COLORS.length)
				listener.colorChanged(COLORS[i]);
		}
		// Returning true for ACTION_DOWN as well is what keeps the later ACTION_UP arriving at
		// this view.
		return true;
	}
}
