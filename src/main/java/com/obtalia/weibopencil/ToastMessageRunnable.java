/*
 * Runnable that shows a string resource as a toast on the pencil activity. The caller chooses the
 * duration, such as Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.obtalia.weibopencil;

import android.widget.Toast;

final class ToastMessageRunnable implements Runnable {

	final PencilActivity activity;
	private final int stringResId;
	private final int duration;

	ToastMessageRunnable(PencilActivity activity_, int stringResId_,
			int duration_) {
		activity = activity_;
		stringResId = stringResId_;
		duration = duration_;
	}

	public final void run() {
		Toast
				.makeText(activity,
						activity.getResources().getString(stringResId),
						duration).show();
	}
}
