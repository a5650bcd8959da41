/*
 * Empty history entry: drawing and resizing do nothing, so it can stand first in a history as the
 * state before any stroke.
 */
package com.obtalia.weibopencil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class DrawingHistoryBlank extends DrawingHistoryItem{

	public DrawingHistoryBlank(int dx, int dy) {
		super(dx, dy);
	}

	@Override
	public void draw(Bitmap mBitmap, Canvas mCanvas) {
	}

	@Override
	public void doResize(Matrix matrix, float ratioX) {
	}

}
