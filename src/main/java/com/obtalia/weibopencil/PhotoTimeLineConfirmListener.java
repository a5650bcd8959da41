/*
 * Dialog button handler that starts the photo timeline download by calling startDownload on the
 * activity it holds.
 */
package com.obtalia.weibopencil;

import android.content.DialogInterface;

final class PhotoTimeLineConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final PhotoTimeLineActivity activity;

	PhotoTimeLineConfirmListener(PhotoTimeLineActivity activity_) {
		activity = activity_;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.startDownload();
	}
}
