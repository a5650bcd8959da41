/*
 * Yes-button handler of the clear confirmation dialog; it clears every line of the pencil view,
 * reached through the confirming listener's activity.
 */
package com.obtalia.weibopencil;

import android.content.DialogInterface;

final class ClearLinesPositiveListener implements
		DialogInterface.OnClickListener {

	final ClearLinesConfirmListener parent;

	ClearLinesPositiveListener(ClearLinesConfirmListener parent_) {
		parent = parent_;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		parent.activity.pencilView.ClearLines();
	}
}
