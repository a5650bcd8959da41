/*
 * Click handler on the chooser that launches the platform's ACTION_PICK over external-storage
 * images. It starts it with startActivityForResult, so the chosen picture's URI comes back to
 * BlankOrLocalImage under request code 1.
 */
package com.obtalia.weibopencil;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Opens the system picture picker; BlankOrLocalImage.onActivityResult takes its answer (request
 * code 1).
 */
final class PickImageListener implements View.OnClickListener {

	final BlankOrLocalImage activity;

	PickImageListener(BlankOrLocalImage activity_) {
		activity = activity_;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 1);
	}
}
