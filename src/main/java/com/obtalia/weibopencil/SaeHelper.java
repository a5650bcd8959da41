/*
 * Talks to two fixed HTTP endpoints by sending URL-form POST bodies. downloadImages sends a list
 * of image URLs with a target size and cuts the single returned bitmap into one drawable per URL.
 * postStatusToPublicGallery sends a status id with optional text and ignores the reply. Inside
 * their try blocks, downloadImages turns any failure into null, while postStatusToPublicGallery
 * drops failures silently.
 */
package com.obtalia.weibopencil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SaeHelper implements IFetchImageHelper{
	private static String packImageUrl = "http://images.example/pack.php";
	private static String repostUrl = "http://images.example/repost.php";

	@Override
	public List downloadImages(List imageUrls, int dstWidth, int dstHeight) {
		List<Drawable> lstDraw = new ArrayList<Drawable>();
		// The list is raw, and each element is cast to String in the loop below. That cast sits
		// outside the try, so a non-String element throws to the caller instead of giving null.
		int imageNum = imageUrls.size();
		
		// Form body for two URLs at 100x80 is "num=2&width=100&height=80&img[0]=...&img[1]=...".
		// The URLs are encoded, so their own '&' and '=' stay inside them.
		StringBuilder sb = new StringBuilder("num=");
		sb.append(Integer.toString(imageNum));
		sb.append("&width=");
		sb.append(Integer.toString(dstWidth));
		sb.append("&height=");
		sb.append(Integer.toString(dstHeight));
		
		for (int i=0; i<imageNum; ++i) {
			sb.append("&img[");
			sb.append(Integer.toString(i));
			sb.append("]=");
			sb.append(Uri.encode((String)imageUrls.get(i)));
		}
		
		
		try{
			URL url = new URL(packImageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// doOutput must be true before getOutputStream is called, or that call throws.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(conn.getOutputStream());
			outputStreamWriter.write(sb.toString());
			// Closing the writer flushes the body, and getResponseCode then completes the exchange
			// and waits for the reply.
			outputStreamWriter.close();
			
			// Any status other than 200, such as 404 or 500, returns null rather than an empty
			// list.
			if (conn.getResponseCode() == 200 ) {
				InputStream is = conn.getInputStream();
				Bitmap packedImage = BitmapFactory.decodeStream(is);
				is.close();
				
				// the server returns all images side by side in one strip
				for( int i=0; i<imageNum; i++) {
					// Slice i starts at x = dstWidth*i, so with width 100 slice 2 covers x 200 to
					// 299. A strip that is too narrow or short, or a null decode, makes this
					// throw, and the catch returns null.
					Bitmap bmp = Bitmap.createBitmap(packedImage, dstWidth*i, 0, dstWidth, dstHeight);
					lstDraw.add(new BitmapDrawable(bmp));
				}
			} else {
				return null;
			}
			
		} catch (MalformedURLException e){
			return null;
		} catch (IOException e){
			return null;
		} catch (Exception e){
			return null;
		}
			
		// An empty input list sends num=0 and, given a 200 reply, returns an empty list without
		// reading any slice.
		return lstDraw;
	}

	@SuppressWarnings("unchecked")
	public void postStatusToPublicGallery(String statusId,String retweetText){

		// The body is "status_id=<id>&retw_text=<text>", the text encoded. A null text sends the
		// fixed value "abc".
		StringBuilder sb = new StringBuilder("status_id=");
		// The id is appended without encoding, unlike the text.
		sb.append(statusId);
		sb.append("&retw_text=");
		if( null==retweetText )
			sb.append("abc");
		else
			sb.append(Uri.encode(retweetText));
		
		try{
			URL url = new URL(repostUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(conn.getOutputStream());
			outputStreamWriter.write(sb.toString());
			outputStreamWriter.close();
			// Reading the response code makes the request actually complete; the code itself is
			// never used, and every exception below is dropped.
			@SuppressWarnings("unused")
			int i = conn.getResponseCode();
			
		}catch (MalformedURLException e){
		} catch (IOException e){
		} catch (Exception e){
		}
	}
}
