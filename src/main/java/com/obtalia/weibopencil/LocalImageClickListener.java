package com.obtalia.weibopencil;

import android.content.Intent;
import android.view.View;

/**
 * Opens the wall of the drawings saved on this device.
 */
final class LocalImageClickListener implements View.OnClickListener {

	final DashboardActivity activity;

	LocalImageClickListener(DashboardActivity activity_) {
		activity = activity_;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, MyWorkWallActivity.class);
		activity.startActivity(intent);
	}
}
