/*
 * Click handler that finishes the AccountManageActivity it holds, returning to whichever activity
 * is beneath it.
 */
package com.obtalia.weibopencil;

import android.view.View;

/**
 * Closes the account screen.
 */
final class AccountManageClickListener implements View.OnClickListener {

	final AccountManageActivity activity;

	AccountManageClickListener(AccountManageActivity activity_) {
		activity = activity_;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
