/*
 * Dialog button handler that only dismisses its dialog; the stored timeline activity is not
 * touched in the click.
 */
package com.obtalia.weibopencil;

import android.content.DialogInterface;

final class PhotoTimeLineDismissListener implements
		android.content.DialogInterface.OnClickListener {

	final PhotoTimeLineActivity activity;

	PhotoTimeLineDismissListener(PhotoTimeLineActivity activity_) {
		activity = activity_;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
