/*
 * Click handler that animates its button and starts a new SaveImageThread, which saves the drawing
 * and reports the outcome in short messages.
 */
package com.obtalia.weibopencil;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

final class SaveImageClickListener implements View.OnClickListener {

	final PencilActivity activity;
	private final Button button;
	private final Animation animation;

	SaveImageClickListener(PencilActivity activity_, Button button_,
			Animation animation_) {
		activity = activity_;
		button = button_;
		animation = animation_;
	}

	public final void onClick(View v) {
		button.startAnimation(animation);
		Thread t = new SaveImageThread(this);
		t.start();
	}
}
