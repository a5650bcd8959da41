package com.obtalia.weibopencil;

import android.content.Intent;
import android.view.View;

/**
 * Opens the gallery of drawings that the gallery account reposted.
 */
final class PencilClickListener implements View.OnClickListener {

	final DashboardActivity activity;

	PencilClickListener(DashboardActivity activity_) {
		activity = activity_;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, GalleryPhotoWallActivity.class);
		intent.putExtra("start_download", true);
		activity.startActivity(intent);
	}
}
