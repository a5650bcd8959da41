/*
 * History entry for one stroke path, kept with a copy of its paint and scaled by transforming the
 * path with the resize matrix.
 */
package com.obtalia.weibopencil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class DrawingHistoryLine extends DrawingHistoryItem{
	Paint paint;
	Path path;
	
	public DrawingHistoryLine(int dx, int dy, Path mPath, Paint mPaint) { 
		super(dx, dy);
		// offset moves the caller's path in place before the copy, so the caller sees the shift
		// too.
		mPath.offset(dx, dy);
		this.path = new Path(mPath);
		this.paint = new Paint(mPaint);
	}

	@Override
	public void doResize(Matrix matrix, float ratioX) {
		this.path.transform(matrix);
	}

	@Override
	public void draw(Bitmap mBitmap, Canvas mCanvas) {
		mCanvas.setBitmap(mBitmap);
		mCanvas.drawPath(path, paint);
	}
}
