/*
 * Saves bitmaps as numbered PNG files in one folder and reads them back. The constructor decides
 * once whether the folder is usable, creating it if absent, and every method does nothing when it
 * is not. Files are named from a per-instance counter starting at 0, so a new instance writes
 * 0.png again.
 */
package com.obtalia.weibopencil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapCache {
	private int cachedCount;
	private File cacheDir;
	private String dirPath;
	private boolean dirReady = false;

	public BitmapCache(String path) {
		this.dirPath = path;
		this.cachedCount = 0;
		cacheDir = new File(path);
		// mkdir creates only the last folder, so a missing parent leaves the cache disabled.
		if (cacheDir.exists()) {
			
			dirReady = true;
		} else {		
			Log.d("BitmapCache", "ctor: Dir can be written. Try creating folder.");
			if (cacheDir.mkdir()){
				dirReady = true;
			}else{
				dirReady = false;
			}
		}
	}

	public int cacheBitmap(Bitmap b) throws IOException {

		int ret = -1;
		if (dirReady) {
			File f = new File(cacheDir, cachedCount + ".png");
			FileOutputStream fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.close();
			Log.d("BitmapCache", "cb: saved :" + f.getPath());
			ret = 1;
			// The counter advances only after the file is written and closed, and an IOException
			// leaves it unchanged.
			this.cachedCount++;
		}
		return ret;
	}

	public int cacheBitmap(List l) throws IOException {
		if(null==l){
			return -1;
		}else{
			// Counts the bitmaps saved, and returns -1 only for a null list. An IOException stops
			// the loop and loses the partial count.
			int ret = 0;
			for (int i = 0; i < l.size(); i++) {
				if ( 1 ==this.cacheBitmap((Bitmap) l.get(i))){
					ret++;
				}
			}	
			return ret;
		}
	}

	public boolean clearCacheFolder() {
		boolean needClean = false;		
		Log.d("BitmapCache", "ccf: Clearing cache folder: "+dirPath);
		if (dirReady) {
				File[] files = this.cacheDir.listFiles();
				// listFiles may return null
				if (null!=files && files.length > 0) {
					// Reports true whenever files were found, even if some were not writable and
					// so were kept.
					needClean = true;
					for (File f : files) {
						if (f.canWrite()) {
							Log.d("BitmapCache", "ccf: Deleting : "+f.getPath());
							f.delete();
						}
					}
				}				
		}
		return needClean;
	}

	public List getCachedBitmaps() {
		List bm = null;
		if (dirReady) {
			Log.d("BitmapCache", "gcb: Read bitmaps in cache folder");
			File[] files = cacheDir.listFiles();
			// listFiles may return null
			if (null!=files && files.length > 0) {
				bm = new ArrayList();
				for (File f : files) {
					// Files that do not decode are skipped, and the order follows listFiles, which
					// is not sorted.
					Bitmap b = BitmapFactory.decodeFile(f.getPath());
					if (null != b) {
						Log.d("BitmapCache", "gcb: Loaded: " + f.getPath());
						bm.add(b);
					}
				}
			}
		}
		// Null, not an empty list, when the folder is unusable or holds no files.
		return bm;
	}

	public int getCachedCount() {
		return cachedCount;
	}
}
