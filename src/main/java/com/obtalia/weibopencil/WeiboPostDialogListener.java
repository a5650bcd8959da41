/*
 * Dialog button handler that posts the typed text with a prepared form file as a weibo status. It
 * checks the OAuth state and may append an @-mention taken from a string resource. It then
 * URL-encodes the text and hands the network call to a new thread running WeiboPostRunnable.
 */
package com.obtalia.weibopencil;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import weibo.WeiboApi;
import weibo.http.FormFile;

final class WeiboPostDialogListener implements DialogInterface.OnClickListener {

	final PencilView view;
	private final EditText text;
	private final CheckBox weiboCheckBox;
	private final FormFile weiboRequest;

	WeiboPostDialogListener(PencilView view_, EditText weiboText_,
			CheckBox weiboCheckbox_, FormFile weiboRequest_) {
		view = view_;
		text = weiboText_;
		weiboCheckBox = weiboCheckbox_;
		weiboRequest = weiboRequest_;
	}

	public final void onClick(DialogInterface dialog, int which) {

		WeiboApi weibo = OAuthConstant.getInstance(view.getContext()).getWeibo();
		// When access is not ready, nothing is sent; only a short failure toast appears.
		if (false == OAuthConstant.getInstance(view.getContext()).isReadyToAccess()) {
			// We are not there yet, please authorize first
			Toast.makeText(view.getContext(), R.string.generalFailed,
					Toast.LENGTH_SHORT).show();

		} else {
			try {
				String status = text.getText().toString();
				String result = null;
				boolean checkBoxChecked = weiboCheckBox.isChecked();
				// A checked box turns "hi" into "hi@" followed by the resource's name.
				if (checkBoxChecked) {
					status += "@"
							+ view.getContext().getString(R.string.postString_AT_Name);
				}

				// UTF-8 form encoding turns spaces into '+' and '@' into %40 before the text
				// reaches the API.
				result = URLEncoder.encode(status, "UTF-8");

				// The post runs on its own thread, so this click returns at once; failures there
				// are reported by WeiboPostRunnable itself.
				Thread t = new Thread(new WeiboPostRunnable(this, weibo, result,
						weiboRequest));
				t.start();

			} catch (Exception e) {
				// Only failures that happen before the thread starts land here, such as an
				// unsupported encoding.
				view.runUiTask(R.string.postWeiboFailed);
				e.printStackTrace();
			}
		}
	}
}
