/*
 * History entry for a single tap: a filled circle at a stored point, drawn with a copy of the
 * paint given at creation.
 */
package com.obtalia.weibopencil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class DrawingHistoryDot extends DrawingHistoryItem{
	Paint paint;
	float x;
	float y;
	
	public DrawingHistoryDot(int dx, int dy, float x, float y, Paint mPaint) {
		super(dx,dy);
		// Copying the paint keeps later changes to the caller's paint out of this dot.
		this.paint = new Paint(mPaint);
		this.x = x;
		this.y = y;
	}

	@Override
	public void draw(Bitmap mBitmap, Canvas mCanvas) {
		mCanvas.setBitmap(mBitmap);
		// The radius is a quarter of the stroke width, so stroke 8 gives radius 2. The point is
		// shifted back by the stored offset.
		mCanvas.drawCircle(this.x-this.mDx, this.y-this.mDy, this.paint.getStrokeWidth()/4, this.paint);
	}

	@Override
	public void doResize(Matrix matrix, float ratioX) {
		this.x *= ratioX;
		this.y *= ratioX;
	}
}
