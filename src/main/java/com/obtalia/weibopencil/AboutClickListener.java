/*
 * Click handler for a dashboard button that starts the AboutUs activity from the DashboardActivity
 * it was given, with no extras.
 */
package com.obtalia.weibopencil;

import android.content.Intent;
import android.view.View;

/**
 * Opens the about screen.
 */
final class AboutClickListener implements View.OnClickListener {

	final DashboardActivity activity;

	AboutClickListener(DashboardActivity activity_) {
		activity = activity_;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, AboutUs.class);
		activity.startActivity(intent);
	}
}
