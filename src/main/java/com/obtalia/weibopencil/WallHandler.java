package com.obtalia.weibopencil;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The My Work wall's handler: on UPDATE_IMAGE_LIST it adds msg.obj's thumbnail at the end of
 * photoWall. A thumbnail's tap and long press pass its place in photoWall at that moment, which
 * changes as thumbnails before it are deleted.
 */
final class WallHandler extends Handler {

	final MyWorkWallActivity activity;

	WallHandler(MyWorkWallActivity activity_) {
		activity = activity_;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == GlobalConstant.UPDATE_IMAGE_LIST) {
			ImageView iv = new ImageView(activity);
			iv.setLayoutParams(new ViewGroup.LayoutParams(activity.picwidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			iv.setAdjustViewBounds(true);
			iv.setImageBitmap((Bitmap) msg.obj);
			iv.setOnClickListener(new ThumbnailClickListener(activity));
			iv.setOnLongClickListener(new ThumbnailLongClickListener(activity));
			activity.photoWall.addView(iv);
		}
	}

	static final class ThumbnailClickListener implements View.OnClickListener {

		final MyWorkWallActivity activity;

		ThumbnailClickListener(MyWorkWallActivity activity_) {
			activity = activity_;
		}

		public final void onClick(View v) {
			activity.onPhotoClick(activity.photoWall.indexOfChild(v), v);
		}
	}

	static final class ThumbnailLongClickListener implements
			View.OnLongClickListener {

		final MyWorkWallActivity activity;

		ThumbnailLongClickListener(MyWorkWallActivity activity_) {
			activity = activity_;
		}

		public final boolean onLongClick(View v) {
			activity.onPhotoLongClick(activity.photoWall.indexOfChild(v), v);
			return true;
		}
	}
}
