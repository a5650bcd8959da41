/*
 * Base of one undoable drawing step: it keeps an x and y offset and makes subclasses repaint
 * themselves onto a given bitmap through a shared canvas and scale themselves on resize.
 */
package com.obtalia.weibopencil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class DrawingHistoryItem {
	public int mDx;
	public int mDy;
	
	public DrawingHistoryItem(int x, int y){
		this.mDx = x;
		this.mDy = y;
	}
	
	public abstract void draw(Bitmap mBitmap, Canvas mCanvas);

	public abstract void doResize(Matrix matrix, float ratioX);
}
