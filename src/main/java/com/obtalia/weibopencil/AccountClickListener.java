/*
 * Click handler for a dashboard button that starts AccountManageActivity with a plain intent,
 * using the DashboardActivity it holds as both context and launcher.
 */
package com.obtalia.weibopencil;

import android.content.Intent;
import android.view.View;

/**
 * Opens the account screen from the dashboard.
 */
final class AccountClickListener implements View.OnClickListener {

	final DashboardActivity activity;

	AccountClickListener(DashboardActivity activity_) {
		activity = activity_;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, AccountManageActivity.class);
		activity.startActivity(intent);
	}
}
