/*
 * Shows the drawings saved in the MyWork folder on external storage as a wall of thumbnails. The
 * thumbnails are loaded one by one on a background thread and passed to handler in
 * UPDATE_IMAGE_LIST messages. photoFiles, bitmaps and the photoWall children share positions, and
 * deleting a photo removes that position from all three. A tap opens the chosen file in
 * PencilActivity and closes this wall; a long press offers to delete the file.
 */
package com.obtalia.weibopencil;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class MyWorkWallActivity extends PhotoWallActivity implements Runnable {
	ProgressDialog progressDialog;
	File[] photoFiles;
	/**
	 * Thumbnails in the same order as photoFiles and the photoWall children, so one position
	 * indexes all three. They are recycled in onDestroy. The loader thread adds to it while the
	 * UI thread deletes and recycles, so it is a Vector.
	 */
	List bitmaps;
	/**
	 * The thumbnails, three to a row, in photoFiles' order.
	 */
	ViewGroup photoWall;
	/**
	 * Position of the tapped photo, kept in a field because run() takes no arguments.
	 */
	int selectedIndex;
	Handler handler = new WallHandler(this);
	int loadCount = 0;
	
	
	class NoPhotosDialogListener implements
			DialogInterface.OnClickListener {
		MyWorkWallActivity mwwa;

		public NoPhotosDialogListener(MyWorkWallActivity mwwa) {
			this.mwwa = mwwa;
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			mwwa.finish();
		}
	}

	class DeletePhotoListener implements
			DialogInterface.OnClickListener {
		MyWorkWallActivity mwwa;
		View photoView;
		int position;

		public DeletePhotoListener(MyWorkWallActivity mwwa,
				View photoView, int position) {
			this.mwwa = mwwa;
			this.photoView = photoView;
			this.position = position;
		}

		public void onClick(DialogInterface dialog, int which) {
			// photoView must be an ImageView showing a BitmapDrawable, or these casts throw.
			Bitmap bmp = ((BitmapDrawable)(((ImageView)photoView).getDrawable())).getBitmap();
			bmp.recycle();
			bitmaps.remove(position);
			// The result of delete() is not checked, so the entry leaves the wall even if the file
			// stays on disk.
			photoFiles[position].delete();
			photoWall.removeViewAt(position);
			// finish() does not return early, so the array below is still rebuilt.
			if (photoFiles.length == 1) {
				// This is the last one. Exit this window.
				mwwa.finish();
			}
			// photoFiles follows the wall, so later places still name their own files.
			List files = new ArrayList(Arrays.asList(photoFiles));
			files.remove(position);
			photoFiles = (File[]) files.toArray(new File[0]);
		}
	}
	
		

	class LoadPhotosRunnable implements Runnable {
		MyWorkWallActivity mwwa;

		public LoadPhotosRunnable(MyWorkWallActivity mwwa) {
			this.mwwa = mwwa;
		}

		public void run() {
			for (int i = 0; i < photoFiles.length; i++) {
				Message msg = mwwa.handler
						.obtainMessage(GlobalConstant.UPDATE_IMAGE_LIST);
				// Element 2 of the returned array is used as the thumbnail.
				Bitmap thumbnail = Util.createReflectedImages(photoFiles[i], GlobalConstant.THUMBNAIL_WIDTH)[2];
				// The thumbnail is added to bitmaps before its message is sent, so the list order
				// matches the order in which thumbnails reach the handler.
				mwwa.bitmaps.add(thumbnail);
				msg.obj = thumbnail;
				mwwa.handler.sendMessage(msg);
				// With more than 100 files, a garbage collection is requested after every
				// thumbnail.
				if (photoFiles.length > 100) {
					System.gc();
				}
			}
			mwwa.progressDialog.dismiss();
		}
	}


	@Override
	protected void onCreatePhotoWall(Bundle savedInstanceState) {
		// Every onResume loads the thumbnails again, so the wall starts empty.
		photoWall = (ViewGroup) findViewById(R.id.photowall_mywork);
		photoWall.removeAllViews();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading_images_string));
		progressDialog.show();
		// listFiles returns null when the folder is missing; that case is handled together with
		// the empty case below.
		photoFiles = (new File(Environment.getExternalStorageDirectory()
				.toString()
				+ "/TuLaiTuWang/MyWork/")).listFiles();
		bitmaps = new Vector();
		// Without files the loader never starts, and the alert's button finishes the activity.
		if (photoFiles != null && photoFiles.length > 0) {
			(new Thread(new LoadPhotosRunnable(this))).start();
		} else {
			progressDialog.dismiss();
			new AlertDialog.Builder(this)
					.setMessage(
							getResources()
									.getString(R.string.no_my_photos_string))
					.setPositiveButton(android.R.string.yes,
							new NoPhotosDialogListener(this)).show();
		}
	}

	@Override
	protected void onDestroy() {
		Util.LogMsg("My Work wall onDestroy called.");
		// Recycles every thumbnail still in the list. Thumbnails removed by DeletePhotoListener
		// were already recycled there.
		if (bitmaps.size() > 0) {
			for (int i = 0; i < bitmaps.size(); i++) {
				((Bitmap) bitmaps.get(i)).recycle();
			}
		}
		bitmaps.clear();
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onPhotoClick(int position, View v) {
		selectedIndex = position;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading_images_string));
		progressDialog.show();
		
		// PencilActivity is started by run() on a new thread, and finish() follows at once, so
		// this wall closes while the other screen starts.
		Thread t = new Thread(this);
		t.start();
		finish();
	}

	@Override
	protected void onPhotoLongClick(int position, View v) {
		new AlertDialog.Builder(this)
				.setMessage(
						getResources().getString(R.string.delete_dialog_text))
				.setPositiveButton(android.R.string.yes,
						new DeletePhotoListener(this, v, position))
				.setNegativeButton(android.R.string.no, null).show();
	}

	

	public void run() {
		Intent newIntent = new Intent();
		newIntent.setClass(this, PencilActivity.class);
		Bundle bundle = new Bundle();
		// The link has the form "DT_LOCAL_IMAGE:path", which PencilActivity.loadBitmap splits at
		// ':' to find the file.
		bundle.putString("link", GlobalConstant.DT_LOCAL_IMAGE + ":"
				+ photoFiles[selectedIndex].getAbsolutePath());
		newIntent.putExtras(bundle);
		newIntent.putExtra("DrawingType", DrawingType.FromLocalImage);
		startActivity(newIntent);
		progressDialog.dismiss();
	}
}
