/*
 * Turns a toolbox view into a button that fans menu items out in a half circle above it and folds
 * them back. The constructor waits for layout. Once the toolbox has a width, its position and the
 * slide animations for each item are computed one time, and clicks on the toolbox toggle the fan.
 * Items rest at the toolbox's spot and are re-laid out at each slide's end point, so the next
 * slide starts from there. The hidden flag is shared between disappear and the click listener.
 */
package com.obtalia.weibopencil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class CustomToolBoxEffects {
	static String logTag = "CustomToolBoxEffects";
	private View toolBox;
	private Activity activity;
	ViewGroup container;
	View[] menuItems;
	/**
	 * True while the items are folded. The click listener reads it to choose which animation set
	 * to run.
	 */
	boolean hidden = true;

	public CustomToolBoxEffects(Activity activity, ViewGroup c, View tb,
			View[] menuItems) {
		this.toolBox = tb;
		this.menuItems = menuItems;
		this.container = c;
		this.activity = activity;

		// Sizes are zero until layout, so setup is deferred to a global layout listener.
		toolBox.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutListener(this));
	}

	/**
	 * Hides the toolbox and every item at once, without animation, and marks the fan as folded.
	 */
	public void disappear() {
		hidden = true;
		// hide menu
		for (int i = 0; i < menuItems.length; i++) {
			final View ops = menuItems[i];
			ops.setVisibility(View.INVISIBLE);
			ops.invalidate();

		}

		this.toolBox.setVisibility(View.INVISIBLE);
		this.toolBox.invalidate();
	}

	public void initializeAnimation() {
		Util.LogMsg(logTag, "initializeAnimation");

		final double FACTOR = 0.732;
		// Radius of the fan. Example: a 480 px container and a 60 px toolbox give 480/2 = 240,
		// then 240 * 0.732 / 2 = 87.84, plus 60 = 147.84 px.
		double length = (container.getWidth() / 2 * FACTOR / 2.0)
				+ toolBox.getWidth();
		// place the toolbox at the bottom center of the container
		ViewGroup.LayoutParams toolbox_p = toolBox.getLayoutParams();

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				toolbox_p.width, toolbox_p.height);
		// Bottom centre: a 480 x 800 container and a 60 x 60 toolbox give left 210 and top 740.
		int left = (container.getWidth() - toolBox.getWidth()) / 2;
		int top = container.getHeight() - toolBox.getHeight();
		p.leftMargin = left;
		p.topMargin = top;
		this.toolBox.setLayoutParams(p);

		int num = menuItems.length; // setup items
		final Animation[] showAnimations = new Animation[num];
		final Animation[] hideAnimations = new Animation[num];

		int angleDelta = 180;

		// spread the items evenly over a half circle
		double angleOffset = angleDelta % (num - 1);
		// Needs at least two items: with one, num - 1 is 0 and the int remainder throws
		// ArithmeticException. Example: 8 items give offset 180 % 7 = 5 and step 175 / 7 = 25, so
		// the angles run 2.5, 27.5 up to 177.5. 4 items give offset 0 and step 60.
		double angleStep = (angleDelta - angleOffset) / (num - 1);

		for (int in = 0; in < num; in++) {
			final View ops = menuItems[in];
			ViewGroup.LayoutParams ops_p = ops.getLayoutParams();
			final int height = ops_p.height;
			final int width = ops_p.width;

			double angle = (angleOffset / 2.0) + angleStep * in;
			// The negated cosine and sine send an item at angle 0 length px to the left, at 90
			// straight up, and at 180 to the right. The cast truncates toward zero.
			int dx = (int) (-length * Math.cos(angle * Math.PI / 180));
			int dy = (int) (-length * Math.sin(angle * Math.PI / 180));

			// Absolute offsets, so dx and dy are pixels. Fill-after holds the item at its end
			// offset.
			showAnimations[in] = new TranslateAnimation(Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, dx, Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, dy);

			showAnimations[in].setDuration(200);
			showAnimations[in].setFillAfter(true);
			showAnimations[in].setFillBefore(false);

			// Each item gets its own end listeners, which carry its size, start point and offset.
			showAnimations[in].setAnimationListener(new ShowEndListener(this,
					in, width, height, left, dx, top, dy));

			// The hide slide runs from the fanned-out layout position back by the same offset.
			hideAnimations[in] = new TranslateAnimation(Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, -dx, Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, -dy);

			hideAnimations[in].setDuration(200);
			hideAnimations[in].setFillAfter(true);
			hideAnimations[in].setFillBefore(false);

			hideAnimations[in].setAnimationListener(new HideEndListener(this,
					in, width, height, left, top, dx, dy));
		}
		// initialize the toolbox onClick event
		this.toolBox.setOnClickListener(new MenuClickListener(this, num,
				showAnimations, hideAnimations));
	}

	/**
	 * Puts every item, hidden, at the toolbox's top-left spot and fades the toolbox in over 200 ms
	 * after a 200 ms delay.
	 */
	public void show() {
		for (int i = 0; i < menuItems.length; i++) {
			View ops = menuItems[i];
			ops.setVisibility(View.INVISIBLE);

			ViewGroup.LayoutParams toolbox_p = toolBox.getLayoutParams();

			RelativeLayout.LayoutParams tb_lp = new RelativeLayout.LayoutParams(
					toolbox_p.width, toolbox_p.height);
			int l = (container.getWidth() - toolBox.getWidth()) / 2;
			int t = container.getHeight() - toolBox.getHeight();

			ViewGroup.LayoutParams ops_p = ops.getLayoutParams();

			RelativeLayout.LayoutParams ops_lp = new RelativeLayout.LayoutParams(
					ops_p.width, ops_p.height);
			ops_lp.leftMargin = l;
			ops_lp.topMargin = t;

			ops.setLayoutParams(ops_lp);
			ops.invalidate();

		}

		this.toolBox.setVisibility(View.VISIBLE);

		Animation a = new AlphaAnimation(0.0f, 1.0f);
		a.setStartOffset(200);
		a.setDuration(200);

		this.toolBox.startAnimation(a);
		this.toolBox.invalidate();

	}

	/**
	 * Does what a click on the toolbox button does: fans the items out or folds them.
	 */
	public void toggleToolbox() {
		// Before layout has set the click listener, callOnClick finds none and does nothing.
		this.toolBox.callOnClick();
	}

	/**
	 * Once the toolbox has a width, sets up the fan once and shows the folded toolbox.
	 */
	static final class LayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {

		final CustomToolBoxEffects effects;

		LayoutListener(CustomToolBoxEffects effects_) {
			effects = effects_;
		}

		public final void onGlobalLayout() {
			// Global layout can fire before the view is measured. The listener stays registered
			// until a positive width arrives, then removes itself so setup runs once.
			if (effects.toolBox.getWidth() > 0) {
				effects.toolBox.getViewTreeObserver()
						.removeOnGlobalLayoutListener(this);
				effects.initializeAnimation();
				effects.show();
			}
		}
	}

	/**
	 * Folded: the items show and fan out. Open: they fold back.
	 */
	static final class MenuClickListener implements View.OnClickListener {

		final CustomToolBoxEffects effects;
		private final int num;
		private final Animation[] showAnimations;
		private final Animation[] hideAnimations;

		MenuClickListener(CustomToolBoxEffects effects_, int num_,
				Animation[] showAnimations_, Animation[] hideAnimations_) {
			effects = effects_;
			num = num_;
			showAnimations = showAnimations_;
			hideAnimations = hideAnimations_;
		}

		public final void onClick(View v) {
			if (effects.hidden) {
				for (int i = 0; i < num; i++) {
					effects.menuItems[i].setVisibility(View.VISIBLE);
					effects.menuItems[i].startAnimation(showAnimations[i]);
				}
				effects.hidden = false;
			} else {
				for (int i = 0; i < num; i++) {
					effects.menuItems[i].startAnimation(hideAnimations[i]);
				}
				// The flag changes when the slides start, not when they end.
				effects.hidden = true;
			}
		}
	}

	/**
	 * Moves item in to where its animation left it, so that a tap lands where it shows.
	 */
	static void placeItem(CustomToolBoxEffects effects, int in, int width,
			int height, int left, int top, int visibility) {
		View ops = effects.menuItems[in];
		// Clearing the animation drops the fill-after offset, which would otherwise shift the view
		// a second time on top of its new margins.
		ops.clearAnimation();
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width,
				height);
		p.leftMargin = left;
		p.topMargin = top;
		ops.setLayoutParams(p);
		ops.setVisibility(visibility);
	}

	static final class ShowEndListener implements Animation.AnimationListener {

		final CustomToolBoxEffects effects;
		private final int in, width, height, left, dx, top, dy;

		ShowEndListener(CustomToolBoxEffects effects_, int in_, int width_,
				int height_, int left_, int dx_, int top_, int dy_) {
			effects = effects_;
			in = in_;
			width = width_;
			height = height_;
			left = left_;
			dx = dx_;
			top = top_;
			dy = dy_;
		}

		/**
		 * Example: left 210 with dx -147 leaves the item at left margin 63.
		 */
		public final void onAnimationEnd(Animation animation) {
			placeItem(effects, in, width, height, left + dx, top + dy,
					View.VISIBLE);
		}

		public final void onAnimationRepeat(Animation animation) {
		}

		public final void onAnimationStart(Animation animation) {
		}
	}

	static final class HideEndListener implements Animation.AnimationListener {

		final CustomToolBoxEffects effects;
		private final int in, width, height, left, top, dx, dy;

		HideEndListener(CustomToolBoxEffects effects_, int in_, int width_,
				int height_, int left_, int top_, int dx_, int dy_) {
			effects = effects_;
			in = in_;
			width = width_;
			height = height_;
			left = left_;
			top = top_;
			dx = dx_;
			dy = dy_;
		}

		/**
		 * Back at the toolbox's spot and invisible, which matches the start of the next show
		 * slide.
		 */
		public final void onAnimationEnd(Animation animation) {
			placeItem(effects, in, width, height, left, top, View.INVISIBLE);
		}

		public final void onAnimationRepeat(Animation animation) {
		}

		public final void onAnimationStart(Animation animation) {
		}
	}
}
