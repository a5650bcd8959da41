/*
 * Fetches an image from a URL and passes the decoded bitmap to the activity. When the image is too
 * large or the fetch fails, it finishes the activity instead.
 */
package com.obtalia.weibopencil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class ImageDownloadRunnable implements Runnable {

	final PencilActivity activity;
	private final String imageUrl;

	ImageDownloadRunnable(PencilActivity activity_, String imageUrl_) {
		activity = activity_;
		imageUrl = imageUrl_;
	}

	public final void run() {
		Util.LogMsg("WeiBoPencil.PencilActivity",
				"Retrieving image from weibo.");
		try {
			URL url = new URL(imageUrl);
			URLConnection conn = url.openConnection();
			conn.connect();
			// URLConnection reports -1 when the server sends no length, and -1 passes the size
			// check below.
			int contentLength = conn.getContentLength();

			Util.LogMsg("WeiBoPencil.PencilActivity",
					"Loading image with length: " + String.valueOf(contentLength));

			// 204800 is 200 × 1024 bytes, so a 300 KB image takes the else branch, shows the
			// notice and ends the activity.
			if (contentLength <= 204800) { // 200KB limit
				// download the file
				InputStream input = new BufferedInputStream(conn
						.getInputStream());
				// decodeStream returns null for data it cannot decode, and that null is passed on
				// to updateDrawingBitmap unchanged.
				Bitmap bmp = BitmapFactory.decodeStream(input);
				input.close();

				activity.updateDrawingBitmap(bmp);
			} else {
				activity.showLongNotice();
				activity.finish();
			}

		} catch (Exception e) {
			// Any failure, such as a malformed URL or a network error, logs the message and ends
			// the activity.
			Util.LogMsg("WeiBoPencil.PencilActivity", e.getMessage());
			activity.finish();
		}
	}
}
