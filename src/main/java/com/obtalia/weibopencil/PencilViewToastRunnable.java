/*
 * Runnable that shows a string resource as a toast, using the pencil view's context and resources
 * to build it.
 */
package com.obtalia.weibopencil;

import android.widget.Toast;

final class PencilViewToastRunnable implements Runnable {

	final PencilView view;
	private final int resId;
	private final int duration;

	PencilViewToastRunnable(PencilView view_, int resId_) {
		view = view_;
		resId = resId_;
		// The constructor takes no duration argument, so every instance uses LENGTH_SHORT.
		duration = Toast.LENGTH_SHORT;
	}

	public final void run() {
		// The duration is always short.
		Toast.makeText(view.getContext(), view.getResources().getString(resId),
				duration).show();
	}
}
