package com.obtalia.weibopencil;

/**
 * Run on the UI thread: rebinds the wall to the photos it holds.
 */
final class PhotoTimeLineRefreshTask implements Runnable {

	final PhotoTimeLineActivity activity;

	PhotoTimeLineRefreshTask(PhotoTimeLineActivity activity_) {
		activity = activity_;
	}

	public final void run() {
		activity.setPhotoNum(activity.getPhotoNum());
	}
}
