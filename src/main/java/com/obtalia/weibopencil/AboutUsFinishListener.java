/*
 * Click handler that closes the AboutUs activity it holds by calling finish on it.
 */
package com.obtalia.weibopencil;

import android.view.View;

final class AboutUsFinishListener implements View.OnClickListener {

	final AboutUs aboutUs;

	AboutUsFinishListener(AboutUs aboutUs_) {
		aboutUs = aboutUs_;
	}

	public final void onClick(View v) {
		aboutUs.finish();
	}
}
