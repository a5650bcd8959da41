package com.obtalia.weibopencil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.MicroblogStandIn;
import weibo.Status;
import weibo.WeiboApi;
import weibo.http.FormFile;
import weibo.oauth.AccessToken;
import weibo.oauth.RequestToken;

/**
 * What the tests share: the stand-in service, storage mounted as on a device, the browser's
 * part of the sign-in, other users posting pictures, and waiting for the app's worker threads.
 */
final class TestSupport {

	static MicroblogStandIn service;

	/**
	 * Starts the stand-in service, sets the consumer key as the dashboard does, mounts storage
	 * and signs the app out.
	 */
	static void setUp() throws IOException {
		System.setProperty("weibo4j.oauth.consumerKey", b.f.a);
		System.setProperty("weibo4j.oauth.consumerSecret", b.f.b_3);
		service = MicroblogStandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OAuthConstant.getInstance(context()).removeSession();
		OAuthConstant.getInstance(context()).save();
	}

	static void tearDown() {
		service.stop();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Plays the browser: opens the authorization page and returns the callback it redirects to. */
	static String followAuthorization(String authorizationUrl) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(authorizationUrl).openConnection();
		conn.setInstanceFollowRedirects(false);
		String location = conn.getHeaderField("Location");
		conn.disconnect();
		return location;
	}

	/** Signs the app in the way the account screen does, the browser approving. */
	static void signInApp() throws Exception {
		OAuthConstant oauth = OAuthConstant.getInstance(context());
		RequestToken requestToken = oauth.getNewWeibo().getOAuthRequestToken(
				RequestTokenListener.CALLBACK_URL);
		oauth.setRequestToken(requestToken);
		oauth.setAccessToken(requestToken.getAccessToken(verifier(
				followAuthorization(requestToken.getAuthorizationURL()))));
	}

	static String verifier(String callback) {
		return android.net.Uri.parse(callback).getQueryParameter("oauth_verifier");
	}

	/** A new user of the service, signed in through the SDK. */
	static WeiboApi otherUser() throws Exception {
		WeiboApi api = new WeiboApi();
		RequestToken requestToken = api.getOAuthRequestToken("other://callback");
		AccessToken accessToken = requestToken.getAccessToken(verifier(
				followAuthorization(requestToken.getAuthorizationURL())));
		api.setToken(accessToken.getToken(), accessToken.getTokenSecret());
		return api;
	}

	static Status post(WeiboApi api, String text, byte[] picture) throws Exception {
		return api.postStatus(URLEncoder.encode(text, "UTF-8"),
				picture == null ? null : new FormFile("pic", picture));
	}

	/** A PNG of one colour. */
	static byte[] png(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}

	static File writeFile(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(file);
		os.write(data);
		os.close();
		return file;
	}

	/** Whether this process still holds the file open (Linux's /proc/self/fd). */
	static boolean heldOpen(File file) throws IOException {
		String path = file.getCanonicalPath();
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				if (Files.readSymbolicLink(fd.toPath()).toString().equals(path))
					return true;
			} catch (IOException e) {
				// closed meanwhile
			}
		return false;
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
