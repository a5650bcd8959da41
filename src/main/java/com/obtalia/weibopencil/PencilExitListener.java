/*
 * Dialog button handler that finishes the pencil activity it holds when its button is pressed.
 */
package com.obtalia.weibopencil;

import android.content.DialogInterface;

final class PencilExitListener implements DialogInterface.OnClickListener {

	final PencilActivity activity;

	PencilExitListener(PencilActivity activity_) {
		activity = activity_;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
