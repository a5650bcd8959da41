package com.obtalia.weibopencil;

import android.content.Intent;
import android.view.View;

/**
 * Opens the timeline's photo wall, which downloads the new pictures.
 */
final class PhotoClickListener implements View.OnClickListener {

	final DashboardActivity activity;

	PhotoClickListener(DashboardActivity activity_) {
		activity = activity_;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, PhotoTimeLineActivity.class);
		intent.putExtra("start_download", true);
		activity.startActivity(intent);
	}
}
