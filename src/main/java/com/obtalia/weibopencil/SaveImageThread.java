/*
 * Thread that shows a start message, saves the pencil view's image, then shows a saved or failed
 * message depending on SaveImage's result.
 */
package com.obtalia.weibopencil;

final class SaveImageThread extends Thread {

	final SaveImageClickListener parent;

	SaveImageThread(SaveImageClickListener parent_) {
		parent = parent_;
	}

	public final void run() {
		parent.activity.showShortMessage(
				R.string.label_startSaving);

		if (true == parent.activity.pencilView.SaveImage()) {
			parent.activity.showShortMessage(
					R.string.label_pictureSaved);
		} else {
			parent.activity.showShortMessage(
					R.string.label_pictureSavingFailed);
		}
	}
}
