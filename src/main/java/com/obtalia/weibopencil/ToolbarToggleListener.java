package com.obtalia.weibopencil;

import android.view.View;
import android.view.animation.Animation;

/**
 * Eraser button handler. The current eraserMode flag picks the direction, and the activity's
 * switch methods change it.
 */
final class ToolbarToggleListener implements View.OnClickListener {

	final PencilActivity activity;
	private final Animation animation;

	ToolbarToggleListener(PencilActivity activity_, Animation animation_) {
		activity = activity_;
		animation = animation_;

	}

	public final void onClick(View v) {
		activity.eraserButton.startAnimation(animation);
		if (activity.eraserMode) {
			activity.switchToPencilMode();
		} else {
			activity.switchToEraserMode();
		}
	}
}
