/*
 * Handles Weibo authorization through the OAuthConstant instance returned by getInstance. When the
 * activity is opened with a data URI and no access token is ready yet, onCreate trades the URI's
 * oauth_verifier for an access token through the stored request token and saves it. onResume then
 * sets the auth button by whether a token is ready. With a token, a LogoutListener clears it.
 * Without one, a RequestTokenListener starts authorization.
 */
package com.obtalia.weibopencil;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import weibo.WeiboException;
import weibo.oauth.AccessToken;

public class AccountManageActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
						WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		setContentView(R.layout.account_manage);

		OAuthConstant.getInstance(getBaseContext()).getWeibo();

		// exchange the verifier from the callback uri for an access token
		if (!OAuthConstant.getInstance(getBaseContext()).isReadyToAccess()) {
			Uri uri = getIntent().getData();
			// A plain launch has no data URI, so this exchange is skipped and only the close
			// button is wired.
			if (null != uri) {
				try {
					String verifier = uri.getQueryParameter("oauth_verifier");
					AccessToken accessToken = OAuthConstant.getInstance(
							getBaseContext()).getRequestToken()
							.getAccessToken(verifier);
					OAuthConstant.getInstance(getBaseContext()).setAccessToken(
							accessToken);
				} catch (WeiboException e) {
					e.printStackTrace();
					// On any failure onCreate returns here, before the close button gets its
					// listener.
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}

		Button b = (Button) this.findViewById(R.id.account_manager_close);
		b.setOnClickListener(new AccountManageClickListener(this));
	}


	@Override
	protected void onResume() {
		super.onResume();

		// show different button text and onclick listener according to if
		// access token is ready
		OAuthConstant oauth = OAuthConstant.getInstance(this);
		boolean readyToAccess = oauth.isReadyToAccess();

		Button b = (Button) this.findViewById(R.id.account_manager_auth);

		// Built in both branches because LogoutListener is handed it as well as the button.
		RequestTokenListener listener = new RequestTokenListener(
				this, b);

		// onResume also runs right after onCreate, so a token saved there already turns the button
		// into the clear-auth button.
		if (readyToAccess) {
			b.setText(R.string.account_manager_clear_auth);

			b.setOnClickListener(new LogoutListener(
					this, oauth, b, listener));

		} else { // no access token yet
			b.setText(R.string.account_manager_auth);

			b.setOnClickListener(listener);
		}
	}

}
