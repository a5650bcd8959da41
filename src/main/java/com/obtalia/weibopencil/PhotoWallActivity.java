/*
 * Base activity for a photo grid. onCreate sets the layout and picwidth, and each onResume makes a
 * new mDrawables and calls the subclass's onCreatePhotoWall. That method sizes the grid with
 * setPhotoNum and fills slots through updateDrawableByPosition. onPause drops mDrawables and
 * detaches the adapter, so getPhotoNum reads 0 until the next resume. Subclasses supply the build
 * step and the click handlers.
 */
package com.obtalia.weibopencil;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Vector;

public abstract class PhotoWallActivity extends Activity {
	protected Vector mDrawables;
	protected int picwidth;
	protected Bundle mSavedInstanceState;

	protected int getPhotoNum() {
		if (mDrawables != null) {
			return mDrawables.size();
		}
		return 0;
	}

	/**
	 * Pins the orientation the screen has now. Below API 8 it requests plain landscape or
	 * portrait. From 8 on, the display rotation picks normal or reversed: landscape at
	 * ROTATION_270 becomes reverse landscape, and portrait at ROTATION_180 becomes reverse
	 * portrait.
	 */
	protected void lockOrientation() {
		int cur_orientation = getResources()
				.getConfiguration().orientation;
		switch (cur_orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
		if (Build.VERSION.SDK_INT < 8) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 强制横屏模式
		} else {
			int rotation = getWindowManager().getDefaultDisplay()
					.getOrientation();
			// 检测实际方向是不是横屏
			if (rotation == Surface.ROTATION_0
					|| rotation == Surface.ROTATION_90) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 强制横屏模式

			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); // 反向横屏模式
			}

		}
		break;

		case Configuration.ORIENTATION_PORTRAIT:
		if (Build.VERSION.SDK_INT < 8) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏模式
		} else {
			int rotation = getWindowManager().getDefaultDisplay()
					.getOrientation();
			// 检测实际方向是不是反向竖屏
			if (rotation == Surface.ROTATION_90
					|| rotation == Surface.ROTATION_180) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT); // 反向竖屏模式

			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏模式
			}
		}
		break;

		// Square or undefined orientation leaves the requested orientation unchanged.
		default:
		break;

		}
	}

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Being final, it can't be overridden; subclass setup goes in onCreatePhotoWall, which
		// runs from onResume instead.
		super.onCreate(savedInstanceState);
		this.mSavedInstanceState = savedInstanceState;
		mDrawables = new Vector();
		setContentView(R.layout.photo_wall);
		// A 720-pixel-wide screen gives a picwidth of 720 / 3 - 4 = 236.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取宽度
		// 设置每个图片的显示大小为屏幕的1/3减4.
		picwidth = dm.widthPixels / 3 - 4;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh vector on each resume means the wall is rebuilt from scratch; exceptions from
		// the subclass are printed, leaving whatever was built so far.
		mDrawables = new Vector();
		try {
			onCreatePhotoWall(this.mSavedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected abstract void onCreatePhotoWall(Bundle savedInstanceState);

	@Override
	protected void onPause() {
		super.onPause();
		// From here until the next onResume, getPhotoNum returns 0 and the grid has no adapter.
		mDrawables = null;
		GridView g = (GridView) findViewById(R.id.photowall_grid);
		g.setAdapter(null);
		System.gc();
	}

	protected void setPhotoNum(int num) {
		// setSize pads with nulls or truncates; the new adapter then makes the grid read its
		// contents again.
		mDrawables.setSize(num);

		GridView g = (GridView) findViewById(R.id.photowall_grid);
		g.setAdapter(new PhotoWallAdapter(this, this.getBaseContext()));
		g.invalidate();
		g.refreshDrawableState();
	}

	/**
	 * Vector.set throws unless position is below the size set by setPhotoNum.
	 */
	protected final void updateDrawableByPosition(int position, Drawable d) {
		mDrawables.set(position, d);
	}

	protected final void updateImageUIByPosition(int position) {
		GridView g = (GridView) findViewById(R.id.photowall_grid);
		// getChildAt counts only the views currently in the grid, from the first visible position. A
		// null view leaves just the grid invalidated.
		ImageView iv = (ImageView) g.getChildAt(position - g.getFirstVisiblePosition());
		// With first visible position 6, position 8 maps to child 2.
		if (mDrawables.get(position) != null && iv != null) {
			iv.setImageDrawable((Drawable) mDrawables.get(position));
			iv.invalidate();
			iv.postInvalidate();
			iv.refreshDrawableState();
		}

		g.refreshDrawableState();
		g.invalidate();
		g.postInvalidate();
	}

	protected void onDrawablesReady() {
		GridView g = (GridView) findViewById(R.id.photowall_grid);
		g.invalidate();
	}

	protected abstract void onPhotoClick(final int position, View v);

	protected abstract void onPhotoLongClick(final int position, View v);

	protected void releaseLockOrientation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

}
