/*
 * Main menu. After loading the layout, it sets the weibo4j consumer key and secret as system
 * properties and gives each of the six dashboard buttons its own click listener holding this
 * activity. onPause asks for a garbage collection.
 */
package com.obtalia.weibopencil;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class DashboardActivity extends Activity {

	boolean firstRun = true;
	boolean paused = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the layout fails to load, onCreate returns early: no property is set and no button is
		// wired.
		try {
			setContentView(R.layout.dashboard);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// System properties are process-wide, so code that reads these keys sees them without
		// being handed them. They are set before any button listener exists.
		System.setProperty("weibo4j.oauth.consumerKey", b.f.a);
		System.setProperty("weibo4j.oauth.consumerSecret",
				b.f.b_3);

		Button b = (Button) findViewById(R.id.dashboard_account);
		b.setOnClickListener(new AccountClickListener(this));

		b = (Button) findViewById(R.id.dashboard_photo_wall);
		b.setOnClickListener(new PhotoClickListener(this));

		b = (Button) findViewById(R.id.dashboard_pencil);
		b.setOnClickListener(new PencilClickListener(this));

		b = (Button) findViewById(R.id.dashboard_blank);
		b.setOnClickListener(new BlankClickListener(this));

		b = (Button) findViewById(R.id.dashboard_localimage);
		b.setOnClickListener(new LocalImageClickListener(this));

		b = (Button) findViewById(R.id.dashboard_about);
		b.setOnClickListener(new AboutClickListener(this));

	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

}
