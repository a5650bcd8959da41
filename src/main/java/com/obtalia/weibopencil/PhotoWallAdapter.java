/*
 * Grid adapter whose item count comes from the activity's getPhotoNum and whose items come from
 * its mDrawables list. Each call to getView builds a fresh picwidth-square, centre-cropped
 * ImageView. Two listener objects capture the position at bind time and forward it, with the
 * tapped view, to the activity's onPhotoClick or onPhotoLongClick. The adapter holds no data of
 * its own; it rereads the activity's fields on every call.
 */
package com.obtalia.weibopencil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The photo wall's grid adapter: one square ImageView of picwidth a position, showing the
 * drawable of that position in mDrawables (empty while it is null). A tap calls onPhotoClick, a
 * long press onPhotoLongClick, both with the position.
 */
final class PhotoWallAdapter extends BaseAdapter {

	final PhotoWallActivity activity;
	final Context context;

	PhotoWallAdapter(PhotoWallActivity activity_, Context context_) {
		activity = activity_;
		context = context_;
	}

	/**
	 * The count and mDrawables are read separately. mDrawables must hold at least getPhotoNum
	 * entries for getItem and getView to find a drawable at every position.
	 */
	public int getCount() {
		return activity.getPhotoNum();
	}

	public Object getItem(int position) {
		return activity.mDrawables.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused. Each call builds a new view, so its listeners always carry
		// the position being bound now.
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new AbsListView.LayoutParams(activity.picwidth,
				activity.picwidth));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A null entry leaves the ImageView empty, which shows as a blank cell until the drawable
		// arrives.
		iv.setImageDrawable((Drawable) activity.mDrawables.get(position));
		iv.setOnClickListener(new PhotoWallClickListener(activity, position));
		iv.setOnLongClickListener(new PhotoWallLongClickListener(activity,
				position));
		return iv;
	}

	static final class PhotoWallClickListener implements View.OnClickListener {

		final PhotoWallActivity activity;
		final int position;

		PhotoWallClickListener(PhotoWallActivity activity_, int position_) {
			activity = activity_;
			position = position_;
		}

		public final void onClick(View v) {
			activity.onPhotoClick(position, v);
		}
	}

	static final class PhotoWallLongClickListener implements
			View.OnLongClickListener {

		final PhotoWallActivity activity;
		final int position;

		PhotoWallLongClickListener(PhotoWallActivity activity_, int position_) {
			activity = activity_;
			position = position_;
		}

		public final boolean onLongClick(View v) {
			activity.onPhotoLongClick(position, v);
			// Returning true consumes the long press, so the click listener does not also fire
			// when the finger lifts.
			return true;
		}
	}
}
