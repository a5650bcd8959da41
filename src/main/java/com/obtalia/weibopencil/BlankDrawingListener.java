/*
 * Click handler on the blank-or-local chooser that starts PencilActivity. It passes the link extra
 * DT_BLANK and the drawing type BlankDrawing, which the pencil screen reads to set up an empty
 * canvas.
 */
package com.obtalia.weibopencil;

import android.content.Intent;
import android.view.View;

/**
 * Starts a drawing on a blank canvas and closes the chooser.
 */
final class BlankDrawingListener implements View.OnClickListener {

	final BlankOrLocalImage activity;

	BlankDrawingListener(BlankOrLocalImage activity_) {
		activity = activity_;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, PencilActivity.class);
		intent.putExtra("link", GlobalConstant.DT_BLANK);
		intent.putExtra("DrawingType", DrawingType.BlankDrawing);
		activity.startActivity(intent);
		// The chooser finishes right after the start, so Back from the pencil skips it and returns
		// to the screen below the chooser.
		activity.finish();
	}
}
