package com.obtalia.weibopencil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): the dashboard under Robolectric, the host here, with the stand-in
 * service running. Prints its entries and writes target/dashboard.png. Its name keeps it out of
 * `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.setUp();
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup()
				.get();
		int[] entries = { R.id.dashboard_account, R.id.dashboard_photo_wall, R.id.dashboard_pencil,
				R.id.dashboard_blank, R.id.dashboard_localimage, R.id.dashboard_about };
		for (int id : entries)
			System.out.println("[dashboard] " + ((Button) dashboard.findViewById(id)).getText());
		View root = dashboard.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		FileOutputStream out = new FileOutputStream("target/dashboard.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("[dashboard] screen written to target/dashboard.png");
		TestSupport.tearDown();
	}
}
