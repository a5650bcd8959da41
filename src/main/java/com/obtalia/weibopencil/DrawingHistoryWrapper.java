/*
 * Keeps an undo/redo list of drawing steps and renders it into a bitmap. The list starts with a
 * blank entry, and position indexes the last visible step. Adding cuts off any redo tail, and at
 * MAX_ITEMS the oldest entry is painted onto the committed bitmap and dropped. getDrawingContent
 * replays entries 0 to position over a cleared bitmap or over a copy of the committed one. Each
 * entry points the one shared canvas at the bitmap it is given.
 */
package com.obtalia.weibopencil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

public class DrawingHistoryWrapper {

	final static int MAX_ITEMS = 50;

	private Bitmap committedBitmap;
	private Bitmap drawingBitmap;
	private Canvas canvas;

	boolean useCommitted = false;

	private int position = 0;

	private List history;

	public DrawingHistoryWrapper(int w, int h) {
		System.gc();
		history = new ArrayList();
		drawingBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		committedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(drawingBitmap);

		history.add(new DrawingHistoryBlank(0, 0));
		position = 0;

	}

	public void addDrawingHistoryItem(DrawingHistoryItem item) {

		// Example: with 5 entries and position 2 after two undos, removeCount is 2, so entries 3
		// and 4 go before the new one is appended at index 3.
		if (position < MAX_ITEMS) {
			int removeCount = history.size() - 1 - position;
			if (removeCount > 0) {
				for (int i = 0; i < removeCount; i++) {
					this.history.remove(history.size() - 1);
				}
			}
			this.history.add(item);
			this.position++;
		} else {
			// force commit: draw the oldest history item onto the committed
			// bitmap, then remove it from the drawing history
			if (committedBitmap != null) {
				this.useCommitted = true;
				int i = 0;
				// The body runs once: i passes the test at 0, then drops to -1 and fails it.
				while (i-- >= 0) {
					((DrawingHistoryItem) history.get(0)).draw(committedBitmap,
							canvas);
					history.remove(0);
				}
			}

			// position stays at MAX_ITEMS, which still indexes the last entry because one was
			// removed and one added.
			this.history.add(item);

			// position unchanged
		}
	}

	public void clearHistory() {
		this.history = new ArrayList();
		this.history.add(new DrawingHistoryBlank(0, 0));
		position = 0;
		this.drawingBitmap.eraseColor(0);
		this.committedBitmap.eraseColor(0);
		
	}

	public Bitmap getCommittedBitmap() {
		return committedBitmap;
	}

	public Bitmap getDrawingContent() {
		if (this.useCommitted) {
			// The old bitmap is recycled and replaced by a mutable copy of the committed one, and
			// the replay paints over it.
			this.drawingBitmap.recycle();
			this.drawingBitmap = committedBitmap.copy(
					Bitmap.Config.ARGB_8888, true);
		} else {
			this.drawingBitmap.eraseColor(0);
		}

		
		if (drawingBitmap != null)
			for (int i = 0; i <= position; i++) {
				((DrawingHistoryItem) history.get(i)).draw(drawingBitmap,
						canvas);
			}

		return drawingBitmap;

	}

	public void recycleMemory() {

	}

	public void redo() {
		if (position < history.size() - 1)
			position++;
	}

	

	public void resize(Matrix matrix, float ratioX) {
		System.gc();
		for (int i = 0; i < history.size(); i++) {
			((DrawingHistoryItem) history.get(i)).doResize(matrix, ratioX);

		}
		// Both bitmaps are rebuilt through the matrix, and the canvas is re-created on the new
		// drawing bitmap.
		drawingBitmap = Bitmap.createBitmap(this.drawingBitmap, 0, 0, this.drawingBitmap.getWidth(),
				this.drawingBitmap.getHeight(), matrix, true);
		this.committedBitmap = Bitmap.createBitmap(this.committedBitmap, 0, 0, this.committedBitmap.getWidth(),
				this.committedBitmap.getHeight(), matrix, true);
		canvas= new Canvas(this.drawingBitmap);
		System.gc();
	}

	public void resizeTo(int newWidth, int newHeight) {
	}

	public void undo() {
		if (position > 0)
			position--;
	}
}
