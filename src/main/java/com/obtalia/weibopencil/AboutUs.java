/*
 * Shows the about screen over a blurred background, with a close button whose clicks go to an
 * AboutUsFinishListener holding this activity.
 */
package com.obtalia.weibopencil;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

public class AboutUs extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Value and mask are the same flag, so no other window flag changes.
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
						WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		setContentView(R.layout.about_us);

		Button b = (Button) this.findViewById(R.id.about_us_button_close);
		b.setOnClickListener(new AboutUsFinishListener(this));
	}
}
