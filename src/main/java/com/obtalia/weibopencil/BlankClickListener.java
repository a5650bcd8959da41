package com.obtalia.weibopencil;

import android.content.Intent;
import android.view.View;

/**
 * Opens the chooser for a new drawing: a blank canvas or a local picture.
 */
final class BlankClickListener implements View.OnClickListener {

	final DashboardActivity activity;

	BlankClickListener(DashboardActivity activity_) {
		activity = activity_;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, BlankOrLocalImage.class);
		activity.startActivity(intent);
	}
}
