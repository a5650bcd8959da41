/*
 * Handler that updates the photo timeline activity according to the code in msg.what. Depending on
 * the code, it changes the progress dialog, the photo count, the saved config or the orientation
 * lock.
 */
package com.obtalia.weibopencil;

import android.os.Handler;
import android.os.Message;

final class PhotoTimeLineHandler extends Handler {

	final PhotoTimeLineActivity activity;

	PhotoTimeLineHandler(PhotoTimeLineActivity activity_) {
		activity = activity_;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			activity.progressDialog.dismiss();
			activity.setPhotoNum(activity.getPhotoNum());
			activity.releaseLockOrientation();
			break;
		case 1:
			// When arg1 is 1, the count rises by arg2 and the dialog closes; for example, count 5
			// with arg2 3 gives 8. Every such message then adds one image at index arg1 - 1, so
			// arg1 1 adds at index 0.
			if (1 == msg.arg1) {
				activity.setPhotoNum(activity.getPhotoNum() + msg.arg2);
				activity.progressDialog.dismiss();
			}
			activity.addOneNewImage(msg.arg1 - 1);
			break;
		case 2:
			activity.saveConfig();
			activity.setPhotoNum(activity.getPhotoNum());
			activity.releaseLockOrientation();
			break;
		case 0:
			activity.progressDialog.dismiss();
			// The dialog is dismissed first and then shown again with the new message.
			activity.progressDialog.setMessage(activity
					.getString(R.string.phototimeline_updating_images));
			activity.progressDialog.show();
			break;
		case -1:
			activity.progressDialog.dismiss();
			PhotoTimeLineActivity.clearDownloadState(activity);
			activity.releaseLockOrientation();
		}
	}
}
