/*
 * Click handler that plays the given animation on its button and then asks for confirmation in a
 * yes/no dialog. The yes choice goes to ClearLinesPositiveListener, which clears the drawing.
 */
package com.obtalia.weibopencil;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

// Clear the lines for confirm
final class ClearLinesConfirmListener implements
		View.OnClickListener {

	/**
	 * Package-visible so the positive-button listener can reach the activity's pencil view through
	 * it.
	 */
	final PencilActivity activity;
	private final Button button;
	private final Animation animation;

	ClearLinesConfirmListener(PencilActivity activity_, Button button_,
			Animation animation_) {
		activity = activity_;
		button = button_;
		animation = animation_;

	}

	public final void onClick(View v) {
		button.startAnimation(animation);
		// The no button has a null listener, so it only closes the dialog and nothing is cleared.
		new AlertDialog.Builder(activity)
				.setMessage(
						activity.getResources().getString(
								R.string.label_SureToDeleteDrawings))
				.setPositiveButton(android.R.string.yes,
						new ClearLinesPositiveListener(this)).setNegativeButton(
						android.R.string.no, null).show();
	}
}
