package com.obtalia.weibopencil;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
		
		return (externalStorageReadable && externalStorageWritable)?(true):(false);
		
	}
	
	/**
	 * Maps a content URI to a file path through the media DATA column. With no cursor, it falls
	 * back to the URI's encoded path.
	 */
	public static String getRealPathFromURI(Activity activity,Uri contentUri) {  
		  
		String [] proj={MediaStore.Images.Media.DATA};  
        Cursor cursor = activity.managedQuery( contentUri,  
                        proj, // Which columns to return  
                        null,       // WHERE clause; which rows to return (all rows)  
                        null,       // WHERE clause selection arguments (none)  
                        null); // Order-by clause (ascending by name)  
        String the_path=null;  
        if(cursor != null){  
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

}
