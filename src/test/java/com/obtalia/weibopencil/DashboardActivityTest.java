/*
 * Robolectric tests that start each screen through Robolectric.buildActivity and drive real
 * buttons. They read the intents the screens launch from the shadow activity and feed them back
 * into new activities. Account tests check the stored OAuth token in SharedPreferences.
 * Drawing-start tests write PNGs to external storage and inspect the bitmap PencilActivity ends up
 * with. TestSupport's setUp and tearDown run around every test.
 */
package com.obtalia.weibopencil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The dashboard, about, sign-in and sign-out, and the ways a drawing starts. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@After
	public void tearDown() {
		TestSupport.tearDown();
	}

	/**
	 * setup() runs the activity through create, start and resume. The returned activity is
	 * therefore laid out and ready for clicks. A null intent gives the activity's default launch
	 * intent.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(int id) {
		return TestSupport.context().getString(id);
	}

	/**
	 * Both the preferences file name and the key come from string resources, so the test follows
	 * the app's own names. The result is null when no token is stored.
	 */
	private static String storedToken() {
		Context c = TestSupport.context();
		SharedPreferences pref = c.getSharedPreferences(text(R.string.OAUTH_PREFERENCES),
				Context.MODE_PRIVATE);
		return pref.getString(text(R.string.OAUTH_TOKEN), null);
	}

	/**
	 * The buttons and screens arrays pair up by index. Only indices 1 and 2, the photo wall and
	 * the pencil gallery, must carry start_download=true; all the others must lack it. Each
	 * launched intent is then used to build the target screen, to show it starts.
	 */
	@Test
	public void eachDashboardEntryOpensItsScreen() {
		DashboardActivity dashboard = start(DashboardActivity.class, null);
		int[] buttons = { R.id.dashboard_account, R.id.dashboard_photo_wall, R.id.dashboard_pencil,
				R.id.dashboard_blank, R.id.dashboard_localimage, R.id.dashboard_about };
		Class[] screens = { AccountManageActivity.class, PhotoTimeLineActivity.class,
				GalleryPhotoWallActivity.class, BlankOrLocalImage.class, MyWorkWallActivity.class,
				AboutUs.class };
		for (int i = 0; i < buttons.length; i++) {
			dashboard.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(dashboard).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// getBooleanExtra defaults to false, so a missing extra and an explicit false both
			// pass for the other entries.
			assertEquals(i == 1 || i == 2, started.getBooleanExtra("start_download", false));
			assertNotNull(start(screens[i], started).getWindow().getDecorView());
		}
	}

	@Test
	public void aboutShowsAndItsButtonClosesIt() {
		AboutUs about = start(AboutUs.class, null);
		Button close = about.findViewById(R.id.about_us_button_close);
		assertEquals(text(R.string.close_button_text), close.getText().toString());
		close.performClick();
		assertTrue(about.isFinishing());
	}

	/**
	 * Walks the whole sign-in flow. The auth button opens a browser VIEW intent, and
	 * TestSupport.followAuthorization turns its URL into the callback URL. The package manager
	 * must route that callback, as a browsable VIEW, to AccountManageActivity. A copy of the
	 * callback with the same oauth_token but verifier "wrong" must leave the button on "auth" and
	 * store nothing. The real callback must switch the button to "clear auth" and store exactly
	 * the in-memory token.
	 */
	@Test
	public void signInStoresTheAccessTokenAndAWrongVerifierDoesNot() throws Exception {
		AccountManageActivity account = start(AccountManageActivity.class, null);
		Button auth = account.findViewById(R.id.account_manager_auth);
		assertEquals(text(R.string.account_manager_auth), auth.getText().toString());
		auth.performClick();
		Intent browser = shadowOf(account).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		Uri callback = Uri.parse(TestSupport.followAuthorization(browser.getDataString()));
		Intent back = new Intent(Intent.ACTION_VIEW, callback).addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(AccountManageActivity.class.getName(), TestSupport.context().getPackageManager()
				.resolveActivity(back, 0).activityInfo.name);

		// clearQuery drops every parameter, so only oauth_token is carried over and the verifier
		// is replaced.
		Uri wrong = callback.buildUpon().clearQuery()
				.appendQueryParameter("oauth_token", callback.getQueryParameter("oauth_token"))
				.appendQueryParameter("oauth_verifier", "wrong").build();
		Button refused = start(AccountManageActivity.class, new Intent(Intent.ACTION_VIEW, wrong))
				.findViewById(R.id.account_manager_auth);
		assertEquals(text(R.string.account_manager_auth), refused.getText().toString());
		assertNull(storedToken());

		Button accepted = start(AccountManageActivity.class, back).findViewById(
				R.id.account_manager_auth);
		assertEquals(text(R.string.account_manager_clear_auth), accepted.getText().toString());
		assertEquals(OAuthConstant.getInstance(TestSupport.context()).getToken(), storedToken());
		assertNotNull(storedToken());
	}

	/**
	 * After signInApp the button starts in sign-out mode. One click must erase the stored token
	 * and make isReadyToAccess false. It also rebinds the button, so a second click starts a new
	 * sign-in, seen as a VIEW intent.
	 */
	@Test
	public void signOutErasesTheStoredToken() throws Exception {
		TestSupport.signInApp();
		AccountManageActivity account = start(AccountManageActivity.class, null);
		Button auth = account.findViewById(R.id.account_manager_auth);
		assertEquals(text(R.string.account_manager_clear_auth), auth.getText().toString());
		assertNotNull(storedToken());

		auth.performClick();
		assertNull(storedToken());
		assertFalse(OAuthConstant.getInstance(account).isReadyToAccess());
		assertEquals(text(R.string.account_manager_auth), auth.getText().toString());
		auth.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(account).getNextStartedActivity().getAction());
	}

	/**
	 * The chooser must finish and pass DT_BLANK with BlankDrawing. The resulting pencil bitmap
	 * must be white in its centre.
	 */
	@Test
	public void blankCanvasFromTheChooser() {
		BlankOrLocalImage chooser = start(BlankOrLocalImage.class, null);
		chooser.findViewById(R.id.blank_canvas).performClick();
		Intent started = shadowOf(chooser).getNextStartedActivity();
		assertTrue(chooser.isFinishing());
		assertEquals(GlobalConstant.DT_BLANK, started.getStringExtra("link"));
		assertEquals(DrawingType.BlankDrawing, started.getIntExtra("DrawingType", 0));
		PencilActivity pencil = start(PencilActivity.class, started);
		Bitmap canvas = pencil.pencilView.getPencilViewData().weiboBitmap;
		assertEquals(Color.WHITE, canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
	}

	/**
	 * The picker's answer is fed back with receiveResult as a file URI. The chooser must turn it
	 * into the link DT_LOCAL_IMAGE + ":" + path and finish. A 4000 by 3000 red picture must arrive
	 * downsampled yet still red.
	 */
	@Test
	public void localPictureFromThePickerIsDownSampled() throws Exception {
		File big = TestSupport.writeFile(new File(Environment.getExternalStorageDirectory(),
				"big.png"), TestSupport.png(4000, 3000, Color.RED));
		BlankOrLocalImage chooser = start(BlankOrLocalImage.class, null);
		chooser.findViewById(R.id.local_image).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(big)));
		Intent started = shadowOf(chooser).getNextStartedActivity();
		assertEquals(GlobalConstant.DT_LOCAL_IMAGE + ":" + big.getPath(),
				started.getStringExtra("link"));
		assertTrue(chooser.isFinishing());

		Bitmap picture = start(PencilActivity.class, started).pencilView.getPencilViewData().weiboBitmap;
		// 4000 px on a 470 px screen: the sample size is 2 to the round of log2(4000 / 470), 8
		assertEquals(500, picture.getWidth());
		assertEquals(Color.RED, picture.getPixel(10, 10));
	}

	/**
	 * A share intent carrying a picture in EXTRA_STREAM must resolve to PencilActivity through the
	 * manifest. A 100 px picture is small enough to keep its full width.
	 */
	@Test
	public void pictureSharedFromAnotherAppOpensInThePencil() throws Exception {
		File shared = TestSupport.writeFile(new File(Environment.getExternalStorageDirectory(),
				"shared.png"), TestSupport.png(100, 80, Color.BLUE));
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
		assertEquals(PencilActivity.class.getName(), TestSupport.context().getPackageManager()
				.resolveActivity(send, 0).activityInfo.name);
		Bitmap picture = start(PencilActivity.class, send).pencilView.getPencilViewData().weiboBitmap;
		assertEquals(100, picture.getWidth());
		assertEquals(Color.BLUE, picture.getPixel(50, 40));
	}
}
