package com.obtalia.weibopencil;

import android.view.View;
import android.widget.Button;

/**
 * Signs out: the session is cleared and the stored token erased, and the button goes back to
 * starting the sign-in.
 */
final class LogoutListener implements View.OnClickListener {

	final AccountManageActivity activity;
	final OAuthConstant oauth;
	final Button button;
	final RequestTokenListener requestTokenListener;

	LogoutListener(AccountManageActivity activity_, OAuthConstant oauth_,
			Button button_, RequestTokenListener requestTokenListener_) {
		activity = activity_;
		oauth = oauth_;
		button = button_;
		requestTokenListener = requestTokenListener_;
	}

	public final void onClick(View v) {
		oauth.removeSession();
		oauth.save();
		button.setText(R.string.account_manager_auth);
		button.setOnClickListener(requestTokenListener);
	}
}
