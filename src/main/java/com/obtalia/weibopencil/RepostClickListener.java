/*
 * Click handler that plays the given animation on its button and then calls Repost on the
 * activity's pencil view.
 */
package com.obtalia.weibopencil;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

final class RepostClickListener implements View.OnClickListener {

	final PencilActivity activity;
	private final Button button;
	private final Animation animation;

	RepostClickListener(PencilActivity activity_, Button button_,
			Animation animation_) {
		activity = activity_;
		button = button_;
		animation = animation_;
	}

	public final void onClick(View v) {
		button.startAnimation(animation);
		activity.pencilView.Repost();
	}
}
