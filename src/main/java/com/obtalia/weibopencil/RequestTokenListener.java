package com.obtalia.weibopencil;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import weibo.WeiboException;
import weibo.oauth.RequestToken;

/**
 * Starts the sign-in: asks a fresh WeiboApi for a request token and opens its authorization page
 * in the browser. The browser comes back to AccountManageActivity through CALLBACK_URL, which the
 * manifest's intent filter takes, and onCreate there trades the verifier for the access token.
 */
final class RequestTokenListener implements View.OnClickListener {

	static final String CALLBACK_URL = "weibopencil://oauth";

	final AccountManageActivity activity;
	final Button button;

	RequestTokenListener(AccountManageActivity activity_, Button button_) {
		activity = activity_;
		button = button_;
	}

	public final void onClick(View v) {
		OAuthConstant oauth = OAuthConstant.getInstance(activity);
		try {
			RequestToken requestToken = oauth.getNewWeibo().getOAuthRequestToken(
					CALLBACK_URL);
			oauth.setRequestToken(requestToken);
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(requestToken.getAuthorizationURL())));
		} catch (WeiboException e) {
			Util.LogMsg("WeiBoPencil.RequestTokenListener", e.getMessage());
			Toast.makeText(activity, R.string.generalFailed, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
