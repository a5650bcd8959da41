/*
 * Posts the status through the weibo API. When a status comes back, it shows a success message and
 * forwards the status id to the public gallery through SaeHelper.
 */
package com.obtalia.weibopencil;

import weibo.Status;
import weibo.WeiboApi;
import weibo.http.FormFile;

final class WeiboPostRunnable implements Runnable {

	final WeiboPostDialogListener parent;
	private final WeiboApi weibo;
	private final String statusText;
	private final FormFile request;

	WeiboPostRunnable(WeiboPostDialogListener parent_, WeiboApi weibo_,
			String statusText_, FormFile request_) {
		parent = parent_;
		weibo = weibo_;
		statusText = statusText_;
		request = request_;
	}

	public final void run() {
		try {
			Status s = weibo.postStatus(statusText, request);

			// A null status shows no message at all; the failure message appears only when an
			// exception is thrown.
			if (null != s) {
				parent.view.runUiTask(R.string.postWeiboSuccess);
				SaeHelper hp = new SaeHelper();
				// Passing null text makes SaeHelper send its fixed default text in place of a
				// retweet text.
				hp.postStatusToPublicGallery(String.valueOf(s.getId()), null);
			}
		} catch (Exception e) {
			parent.view.runUiTask(R.string.postWeiboFailed);
			e.printStackTrace();
		}
	}
}
