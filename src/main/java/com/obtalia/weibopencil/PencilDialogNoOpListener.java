/*
 * Dialog button handler whose click does nothing beyond the dialog's own default handling of the
 * press.
 */
package com.obtalia.weibopencil;

import android.content.DialogInterface;

final class PencilDialogNoOpListener implements
		DialogInterface.OnClickListener {

	final PencilActivity activity;

	PencilDialogNoOpListener(PencilActivity activity_) {
		activity = activity_;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
