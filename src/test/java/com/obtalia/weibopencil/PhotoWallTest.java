package com.obtalia.weibopencil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.MicroblogStandIn;
import weibo.PageRequest;
import weibo.Status;
import weibo.WeiboApi;

@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest {
	/**
	 * Posted as a picture in the first test, whose expected cache set leaves it out.
	 */
	static final byte[] GIF = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1,
			0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b };
	/**
	 * Folder under external storage that holds .cache, .cacheGallery, .config and MyWork as these
	 * tests use them.
	 */
	File root;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		root = new File(Environment.getExternalStorageDirectory(), "TuLaiTuWang");
	}

	@After
	public void tearDown() {
		TestSupport.tearDown();
	}

	/**
	 * A negative type leaves no active network, so the app sees itself offline. Any other value
	 * installs a connected network of that ConnectivityManager type, such as TYPE_WIFI or
	 * TYPE_MOBILE.
	 */
	static void net(int type) {
		ConnectivityManager cm = TestSupport.context().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * setup() takes the activity through create, start and resume before it is returned. The
	 * start_download extra is always true here; tests that need other extras build the activity
	 * themselves.
	 */
	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(TestSupport.context(), c).putExtra("start_download", true))
				.setup().get();
	}

	/**
	 * Polls through waitFor, which idles the main looper and gives up after 20 seconds, until the
	 * requested orientation is SCREEN_ORIENTATION_SENSOR.
	 */
	static void done(Activity a) throws Exception {
		TestSupport.waitFor(() -> a.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Cached pictures are named by status id plus ".png", which is what the assertions compare
	 * against.
	 */
	File cache(String dir, long id) {
		return new File(root, dir + "/" + id + ".png");
	}

	Set<String> names(String dir) {
		// list() gives null when the folder does not exist yet, so a missing folder counts as an
		// empty set instead of failing.
		String[] l = new File(root, dir).list();
		return new HashSet<>(Arrays.asList(l == null ? new String[0] : l));
	}

	static Status post(WeiboApi api, int color) throws Exception {
		return TestSupport.post(api, "pic", TestSupport.png(40, 30, color));
	}

	/**
	 * The index is a child of the grid, counted from the first visible cell, so it only works for
	 * cells on screen. The result is null when the tap started nothing, as the info-lost case
	 * expects.
	 */
	static Intent tap(PhotoTimeLineActivity w, int i) {
		GridView g = (GridView) w.findViewById(R.id.photowall_grid);
		g.getChildAt(i).performClick();
		return shadowOf(w).getNextStartedActivity();
	}

	static void yes(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the button's handler before the caller asserts on files
		// or children.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Items are picked by position in a fresh menu. In these tests 0 clears the cache and restarts
	 * the wall, 1 keeps nine files, and 2 asks for one more page. Each choice must finish the
	 * current activity.
	 */
	static Intent menu(PhotoTimeLineActivity w, int item) {
		RoboMenu m = new RoboMenu(w);
		w.onCreateOptionsMenu(m);
		w.onOptionsItemSelected(m.getItem(item));
		assertTrue(w.isFinishing());
		return shadowOf(w).getNextStartedActivity();
	}

	@Test
	public void timelineWallDownloadsNewPicturesAndShowsThemAgain() throws Exception {
		TestSupport.signInApp();
		WeiboApi api = TestSupport.otherUser();
		Status a = post(api, Color.RED);
		TestSupport.post(api, "words only", null);
		TestSupport.post(api, "gif", GIF);
		Status b = post(api, Color.BLUE);
		net(ConnectivityManager.TYPE_WIFI);
		PhotoTimeLineActivity w = open(PhotoTimeLineActivity.class);
		done(w);
		// Only the two PNG posts are cached; the text-only post and the GIF post produce no file.
		assertEquals(Set.of(a.getId() + ".png", b.getId() + ".png"), names(".cache"));
		// Every cached file must be closed once the download has ended.
		for (File f : new File(root, ".cache").listFiles())
			assertFalse(TestSupport.heldOpen(f));
		assertEquals(w.picwidth, BitmapFactory.decodeFile(cache(".cache", a.getId()).getPath()).getWidth());
		assertTrue(new File(root, ".config/PicInfo.ser").exists());
		assertEquals(2, ((GridView) w.findViewById(R.id.photowall_grid)).getAdapter().getCount());

		// From here until it is reset below, pack.php answers 500.
		TestSupport.service.packFailing = true;
		Status c = post(api, Color.GREEN);
		net(ConnectivityManager.TYPE_MOBILE);
		w = open(PhotoTimeLineActivity.class);
		assertEquals(2, w.getPhotoNum());
		// On a cellular network a notice appears first. Until it is confirmed, nothing new is
		// fetched and the count stays at 2.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(w.getString(R.string.dialog_msg_cellular_notice), shadowOf(d).getMessage());
		assertFalse(cache(".cache", c.getId()).exists());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		done(w);
		assertEquals(3, w.getPhotoNum());
		// With pack.php failing, the cached file keeps the posted picture's own width of 40
		// instead of picwidth.
		assertEquals(40, BitmapFactory.decodeFile(cache(".cache", c.getId()).getPath()).getWidth());

		// Offline: no dialog appears, the black post is not fetched, and each of the three cells
		// still has its stored info.
		net(-1);
		post(api, Color.BLACK);
		ShadowDialog.reset();
		w = open(PhotoTimeLineActivity.class);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(3, names(".cache").size());
		assertEquals(3, w.getPhotoNum());
		for (int i = 0; i < 3; i++)
			assertNotNull(w.mActivePicSnsInfos.get(i));

		// new pictures arrive while the wall is scrolled down: each shows in its own cell
		for (int i = 1; i <= 18; i++)
			TestSupport.writeFile(cache(".cache", i), TestSupport.png(8, 8, Color.BLACK));
		post(api, Color.GREEN);
		TestSupport.service.packFailing = false;
		net(ConnectivityManager.TYPE_WIFI);
		PhotoTimeLineActivity s = open(PhotoTimeLineActivity.class);
		// 23 cells = 3 already cached + 18 written above + the black post left unfetched while
		// offline + the green post just made.
		TestSupport.waitFor(() -> s.getPhotoNum() == 23 && s.mDrawables.get(21) != null);
		GridView g = (GridView) s.findViewById(R.id.photowall_grid);
		// The selection only takes effect after measure and layout are run by hand;
		// getFirstVisiblePosition is read after that.
		g.setSelection(22);
		g.measure(View.MeasureSpec.makeMeasureSpec(g.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(g.getHeight(), View.MeasureSpec.EXACTLY));
		g.layout(g.getLeft(), g.getTop(), g.getRight(), g.getBottom());
		assertTrue(g.getFirstVisiblePosition() > 0);
		TestSupport.waitFor(() -> s.mDrawables.get(22) != null);
		// The child index is the position minus the first visible one. This checks that drawable
		// 22 landed in its own cell's view and not in a reused one.
		assertSame(s.mDrawables.get(22), ((ImageView) g.getChildAt(22 - g.getFirstVisiblePosition())).getDrawable());
		done(s);
	}

	@Test
	public void menuCleansTheCacheOrAsksOnePageMore() throws Exception {
		// Eleven pictures with no stored info, opened offline, so nothing is downloaded.
		for (int i = 1; i <= 11; i++)
			TestSupport.writeFile(cache(".cache", i), TestSupport.png(8, 8, Color.BLACK));
		net(-1);
		PhotoTimeLineActivity w = open(PhotoTimeLineActivity.class);
		assertEquals(11, w.getPhotoNum());
		// Keeping nine leaves 9 of 11 files and restarts the wall with start_download false. The
		// rebuilt activity then shows those 9.
		Intent again = menu(w, 1);
		assertEquals(9, names(".cache").size());
		assertFalse(again.getBooleanExtra("start_download", true));
		w = Robolectric.buildActivity(PhotoTimeLineActivity.class, again).setup().get();
		assertEquals(9, w.getPhotoNum());
		assertEquals(PhotoTimeLineActivity.class.getName(), menu(w, 0).getComponent().getClassName());
		assertEquals(0, names(".cache").size());
		// Asking for more starts the wall downloading again, with one page more than the activity
		// was started with: 3 from a plain start, then 4 from the intent that asked for 3.
		Intent more = menu(open(PhotoTimeLineActivity.class), 2);
		assertTrue(more.getBooleanExtra("start_download", false));
		assertEquals(3, more.getIntExtra("num_of_pages_to_download", 0));
		w = Robolectric.buildActivity(PhotoTimeLineActivity.class, more).setup().get();
		assertEquals(4, menu(w, 2).getIntExtra("num_of_pages_to_download", 0));
	}

	@Test
	public void tapOpensTheMiddleSizePictureOrTellsItsInfoIsLost() throws Exception {
		TestSupport.signInApp();
		Status a = post(TestSupport.otherUser(), Color.RED);
		// Cell 0 turns out to be this hand-written file, which has no stored info; cell 1 is the
		// posted picture.
		TestSupport.writeFile(cache(".cache", 7), TestSupport.png(8, 8, Color.BLACK));
		net(ConnectivityManager.TYPE_WIFI);
		PhotoTimeLineActivity w = open(PhotoTimeLineActivity.class);
		done(w);
		Intent i = tap(w, 1);
		assertEquals(PencilActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(a.getBmiddlePic(), i.getStringExtra("link"));
		assertNull(tap(w, 0));
		assertEquals("原始数据丢失，无法打开原始图片!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void galleryWallShowsTheGalleryReposts() throws Exception {
		TestSupport.signInApp();
		WeiboApi api = TestSupport.otherUser();
		Status p = post(api, Color.RED);
		post(api, Color.BLUE);
		// Only the red post is reposted to the gallery, so the gallery wall must leave out the
		// blue one.
		new SaeHelper().postStatusToPublicGallery(String.valueOf(p.getId()), null);
		net(ConnectivityManager.TYPE_WIFI);
		GalleryPhotoWallActivity w = open(GalleryPhotoWallActivity.class);
		done(w);
		assertEquals(Set.of(p.getId() + ".png"), names(".cacheGallery"));
		assertTrue(new File(root, ".config/PicInfoGallery.ser").exists());
		// The gallery wall writes its own cache folder and config file and leaves the timeline's
		// untouched.
		assertFalse(new File(root, ".config/PicInfo.ser").exists());
		assertEquals(0, names(".cache").size());
		assertEquals(p.getBmiddlePic(), tap(w, 0).getStringExtra("link"));
		// Text containing &, =, + and non-ASCII characters must come back unchanged as the gallery
		// account's newest status.
		new SaeHelper().postStatusToPublicGallery(String.valueOf(p.getId()), "a&b=c+d 画");
		assertEquals("a&b=c+d 画", ((Status) api.getUserTimeline(MicroblogStandIn.GALLERY_UID, new PageRequest(1)).get(0)).getText());
	}

	@Test
	public void myWorkWallShowsOpensAndDeletesTheSavedDrawings() throws Exception {
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		// Four 300x200 drawings named 0 to 3. Each thumbnail is expected to be 150 high, and the
		// first character of each file name gives back the colour checked at pixel (5, 5).
		for (int i = 0; i < 4; i++)
			TestSupport.writeFile(new File(root, "MyWork/" + i + ".png"), TestSupport.png(300, 200, colors[i]));
		MyWorkWallActivity w = Robolectric.buildActivity(MyWorkWallActivity.class).setup().get();
		TestSupport.waitFor(() -> w.photoWall.getChildCount() == 4);
		// Cell i shows photoFiles[i], whose order may differ from the names. The copy is taken
		// because later steps delete files.
		File[] files = w.photoFiles.clone();
		for (int i = 0; i < 4; i++) {
			Bitmap t = ((BitmapDrawable) ((ImageView) w.photoWall.getChildAt(i)).getDrawable()).getBitmap();
			assertEquals(colors[files[i].getName().charAt(0) - '0'], t.getPixel(5, 5));
			assertEquals(150, t.getHeight());
		}
		// Cells 0 and 2 share a top edge and cell 3 sits lower.
		assertEquals(w.photoWall.getChildAt(0).getTop(), w.photoWall.getChildAt(2).getTop());
		assertTrue(w.photoWall.getChildAt(3).getTop() > w.photoWall.getChildAt(2).getTop());
		// Child 1 is long-pressed twice. After the first deletion removes files[1], the old child
		// 2 moves to index 1, so the second deletion removes files[2].
		for (int k = 1; k <= 2; k++) {
			w.photoWall.getChildAt(1).performLongClick();
			yes(ShadowAlertDialog.getLatestAlertDialog());
			assertFalse(files[k].exists());
			assertEquals(4 - k, w.photoWall.getChildCount());
		}
		w.photoWall.getChildAt(1).performClick();
		// The start is waited for because it may come only after the click has returned.
		TestSupport.waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
		Intent i = shadowOf(w).getNextStartedActivity();
		assertEquals(PencilActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(GlobalConstant.DT_LOCAL_IMAGE + ":" + files[3].getAbsolutePath(), i.getStringExtra("link"));

		// With no drawings left, the wall shows a notice, and confirming it finishes the activity.
		for (File f : files)
			f.delete();
		MyWorkWallActivity none = Robolectric.buildActivity(MyWorkWallActivity.class).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(none.getString(R.string.no_my_photos_string), shadowOf(d).getMessage());
		yes(d);
		assertTrue(none.isFinishing());
	}

	@Test
	public void handlerCodesEndTheDownloadAndAFailureAllowsAnother() throws Exception {
		TestSupport.signInApp();
		// A fresh service knows none of the tokens stored by signInApp, so the first download
		// fails.
		TestSupport.service.stop();
		TestSupport.service = MicroblogStandIn.start();
		net(ConnectivityManager.TYPE_WIFI);
		ActivityController<PhotoTimeLineActivity> c = Robolectric.buildActivity(PhotoTimeLineActivity.class,
				new Intent().putExtra("start_download", true)).setup();
		PhotoTimeLineActivity w = c.get();
		done(w);
		assertFalse(w.progressDialog.isShowing());
		TestSupport.signInApp();
		Status a = post(TestSupport.otherUser(), Color.RED);
		// After signing in against the new service, pausing and resuming the same activity must
		// start a second download, which now caches the post.
		c.pause().resume();
		done(w);
		assertTrue(cache(".cache", a.getId()).exists());

		w = open(PhotoTimeLineActivity.class);
		done(w);
		assertFalse(w.progressDialog.isShowing());
		assertEquals(1, w.getPhotoNum());
	}

	@Test
	public void cleanCacheKeepsNineOfAllCachedFiles() throws Exception {
		net(-1);
		// Clearing through the menu first guarantees the cache starts empty.
		menu(open(PhotoTimeLineActivity.class), 0);
		for (int i = 1; i <= 10; i++)
			TestSupport.writeFile(cache(".cache", i), TestSupport.png(8, 8, Color.BLACK));
		TestSupport.signInApp();
		WeiboApi api = TestSupport.otherUser();
		post(api, Color.RED);
		post(api, Color.BLUE);
		net(ConnectivityManager.TYPE_WIFI);
		PhotoTimeLineActivity w = open(PhotoTimeLineActivity.class);
		done(w);
		// 12 files = 10 written by hand + 2 posted pictures.
		assertEquals(12, names(".cache").size());
		menu(w, 1);
		assertEquals(9, names(".cache").size());
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(root, ".config/PicInfo.ser")));
		// After trimming to nine, every key in the stored info map still names a remaining file.
		assertTrue(names(".cache").containsAll(((HashMap) in.readObject()).keySet()));
		in.close();
	}

	@Test
	public void configFileRefusesOtherClasses() throws Exception {
		// The stored map holds a Date instead of the app's own info for "5.png". The wall still
		// counts the file but gives no info for its cell.
		HashMap m = new HashMap();
		m.put("5.png", new Date());
		File f = new File(root, ".config/PicInfo.ser");
		f.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
		out.writeObject(m);
		out.close();
		TestSupport.writeFile(cache(".cache", 5), TestSupport.png(8, 8, Color.BLACK));
		net(-1);
		PhotoTimeLineActivity w = open(PhotoTimeLineActivity.class);
		assertEquals(1, w.getPhotoNum());
		assertNull(w.mActivePicSnsInfos.get(0));
	}
}
