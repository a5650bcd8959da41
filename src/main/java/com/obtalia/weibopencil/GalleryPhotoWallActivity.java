/*
 * Photo wall that sets its own config file, cache folder and source uid before the
 * PhotoTimeLineActivity setup runs. Each menu choice restarts this activity with extras that say
 * whether to start a download and, for Download More, how many pages to fetch. Tapping a photo
 * opens PencilActivity on that photo's bmiddle link as a Weibo drawing, or shows an error dialog
 * when its info is null.
 */
package com.obtalia.weibopencil;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

public class GalleryPhotoWallActivity extends PhotoTimeLineActivity {

	
	@Override
	protected void onCreatePhotoWall(Bundle savedInstanceState) {
		this.CONFIG_FILE_PATH = "/TuLaiTuWang/.config/";
		this.CONFIG_FILE_NAME = "PicInfoGallery.ser";
		this.CACHE_FILE_PATH = "/TuLaiTuWang/.cacheGallery/";
		this.STATIC_SOURCE_UID = "1234567890";

		super.onCreatePhotoWall(savedInstanceState);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("GalleryPhotoWallActivity", "Menu Item selected " + item);

		Intent it = new Intent();
		Bundle bd = new Bundle();
		if (this.mItemCleanCacheAll == item) {
			cleanCache(true);

			bd.putBoolean("start_download", false);
		} else if (this.mItemCleanCachePart == item) {
			cleanCache(false);

			bd.putBoolean("start_download", false);
		} else if (this.mItemDownloadMore == item) {
			bd.putBoolean("start_download", true);
			// Example: with 2 pages downloaded now, the restarted wall is asked for 3.
			bd.putInt("num_of_pages_to_download", this.mNumOfPageToDownload+1);
			Log.i("GalleryPhotoWallActivity", "putInt num_of_pages_to_download "+ String.valueOf(this.mNumOfPageToDownload+1));
		}
		// restart the activity

		it.setClass(this, GalleryPhotoWallActivity.class);
		it.putExtras(bd);
		this.startActivity(it);
		// Finishing after the start means Back does not return to the old instance.
		this.finish();

		return true;
	}

	@Override
	protected void onPhotoClick(int i, View v) {
		if (null != mActivePicSnsInfos.get(i)) {
			PicSnsInfo psi = (PicSnsInfo) mActivePicSnsInfos.get(i);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(this, PencilActivity.class);
			bundle.putString("link", psi.getBmiddle_pic());
			intent.putExtras(bundle);
			intent.putExtra("DrawingType", DrawingType.Weibo);
			startActivity(intent);
		} else {
			// 如果没有该图片的原始数据 跳出对话框

			new AlertDialog.Builder(this).setTitle("错误")
					.setMessage("原始数据丢失，无法打开原始图片!").setPositiveButton("确定", null).show();
		}
	}
	

}
