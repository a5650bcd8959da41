/*
 * Dialog button handler that just dismisses the dialog it belongs to.
 */
package com.obtalia.weibopencil;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final PencilView view;

	DismissDialogListener(PencilView view_) {
		view = view_;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
