/*
 * Click handler that animates its button and opens a line-style dialog seeded with the pencil
 * view's current line weight and alpha.
 */
package com.obtalia.weibopencil;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

final class LineStyleOpenListener implements View.OnClickListener {

	final PencilActivity activity;
	private final Button button;
	private final Animation animation;

	LineStyleOpenListener(PencilActivity activity_, Button button_,
			Animation animation_) {
		activity = activity_;
		button = button_;
		animation = animation_;
	}

	public final void onClick(View v) {
		button.startAnimation(animation);
		// The new dialog is stored on the activity and replaces any earlier reference there.
		activity.lineStyleDialog = new LineStyleDialog(activity, activity,
				activity.pencilView.getLineWeight(),
				activity.pencilView.getLineAlpha());
		activity.lineStyleDialog.show();
	}
}
