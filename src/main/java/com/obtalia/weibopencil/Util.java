package com.obtalia.weibopencil;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

public class Util {
	static String logTag = "WeiboPencil";
	/**
	 * While this is false, LogMsg writes nothing. Both overloads go through this check.
	 */
	static private boolean debugEnabled = false;
     
	static boolean externalStorageWritable = false;
    static boolean externalStorageReadable = false;
    
	public static void LogMsg(String msg) {
		LogMsg(logTag, msg);
	}

	public static void LogMsg(String logTag, String msg) {
		if (debugEnabled) {
			Log.d(logTag, msg);
		}
	}
	
	/**
	 * Refreshes both storage flags from the current state. Returns true only when storage is
	 * mounted read-write. A read-only mount sets readable but still returns false.
	 */
	static public boolean checkExternalStorage() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    externalStorageWritable = true;
		    externalStorageReadable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			externalStorageReadable = true;
			externalStorageWritable = false; 
		} else {
			externalStorageWritable = false;
			externalStorageReadable = false;
		}
		
		return externalStorageReadable && externalStorageWritable;
		
	}
	
	/**
	 * Maps a content URI to a file path through the media DATA column. With no cursor or no row,
	 * it falls back to the URI's encoded path.
	 */
	public static String getRealPathFromURI(Activity activity,Uri contentUri) {  
		  
		String [] proj={MediaStore.Images.Media.DATA};  
        Cursor cursor = activity.managedQuery( contentUri,  
                        proj, // Which columns to return  
                        null,       // WHERE clause; which rows to return (all rows)  
                        null,       // WHERE clause selection arguments (none)  
                        null); // Order-by clause (ascending by name)  
        String the_path=null;  
        if(cursor != null && cursor.getCount() > 0){  
	       int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
	       // Only the first row is read.
	       cursor.moveToFirst();  
	       the_path = cursor.getString(column_index);  
        }else{  
	       the_path = contentUri.getEncodedPath();  
        }  
        return the_path;  
	}  
	
	/**
	 * Sets the typeface on every TextView under the container and recurses into nested groups.
	 * Button and EditText are TextView subclasses, so they change too. A null container or font
	 * does nothing.
	 */
	public static final void setAppFont(ViewGroup mContainer, Typeface mFont)
	{  
	    if (mContainer == null || mFont == null) return;

	    final int mCount = mContainer.getChildCount();
	    
	    // Loop through all of the children.
	    for (int i = 0; i < mCount; ++i)
	    {
	        final View mChild = mContainer.getChildAt(i);
	        
	        if (mChild instanceof TextView) 
	        {
	            // Set the font if it is a TextView.
	            ((TextView) mChild).setTypeface(mFont);
	        }
	        else if (mChild instanceof ViewGroup)          
	            // Recursively attempt another ViewGroup.
	            setAppFont((ViewGroup) mChild, mFont);
	        
	    }
	}

	/**
	 * Reads the picture file down-sampled to the thumbnail width and returns three bitmaps: [0]
	 * the picture, [1] its mirrored reflection (its lower half upside down) and [2] the picture
	 * with the reflection, fading out, beneath it.
	 */
	public static Bitmap[] createReflectedImages(File file, int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		// 只按2的幂缩小，解码后的宽度不小于缩略图宽度
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), opts);
		int height = Math.max(1, decoded.getHeight() * width / decoded.getWidth());
		Bitmap picture = Bitmap.createScaledBitmap(decoded, width, height, true);
		if (decoded != picture) {
			decoded.recycle();
		}

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(picture, 0, height / 2, width,
				height - height / 2, matrix, false);

		Bitmap withReflection = Bitmap.createBitmap(width,
				height + reflection.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(withReflection);
		canvas.drawBitmap(picture, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0,
				withReflection.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, withReflection.getHeight(), paint);

		return new Bitmap[] { picture, reflection, withReflection };
	}

}
