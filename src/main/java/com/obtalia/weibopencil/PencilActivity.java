/*
 * Runs the drawing screen: a PencilView canvas plus toolbar buttons for color, line style, eraser,
 * clear, undo, redo, save and repost, all sharing one shrink animation. The picture comes from the
 * intent, either as a shared stream URI turned into a "DT_LOCAL_IMAGE:path" link or as the "link"
 * extra. onPostCreate loads it through loadBitmap as a blank page, a downsampled local file or a
 * background download, and keeps it in currentBitmap for later clears. Drawing state lives in
 * PencilViewData, which is kept across configuration changes by onRetainNonConfigurationInstance;
 * its bitmap is also cached to a private folder in onSaveInstanceState. Android runs
 * onRestoreInstanceState before onPostCreate, so a restored viewData is already in place when
 * onPostCreate decides between loading afresh and reusing it.
 */
package com.obtalia.weibopencil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class PencilActivity extends Activity implements ColorPickerDialog.OnColorChangedListener,
		LineStyleDialog.OnLineStyleSettingChangeListener {
	PencilView pencilView;
	/**
	 * Pencil settings saved when the eraser is turned on and put back by switchToPencilMode. They
	 * are filled only once eraser mode has been entered.
	 */
	int pencilColor;
	float lineWeight;
	int lineAlpha;
	LineStyleDialog lineStyleDialog;
	Button eraserButton;
	private CustomToolBoxEffects toolBoxEffects;
	private String link;
	/**
	 * The picture under the strokes, which ClearLinesListener puts back when clearing.
	 */
	private Bitmap currentBitmap;
	/**
	 * Created only by the download branch of loadBitmap; updateDrawingBitmap dismisses it when it
	 * is set.
	 */
	private ProgressDialog progressDialog;
	boolean eraserMode = false;
	private PencilViewData viewData;
	

	class ToolboxOpenListener implements View.OnClickListener {
		Activity parentActivity;
		Button toolboxButton;
		Animation shrink;

		public ToolboxOpenListener(Activity parentActivity,
				Button toolboxButton, Animation shrink) {
			this.parentActivity = parentActivity;
			this.toolboxButton = toolboxButton;
			this.shrink = shrink;
		}

		public void onClick(View v) {
			// Toggles the toolbox and opens a color picker seeded with the current color. The
			// chosen color comes back through colorChanged.
			toolboxButton.setAnimation(shrink);
			toolboxButton.startAnimation(shrink);
			toolBoxEffects.toggleToolbox();
			new ColorPickerDialog(parentActivity, PencilActivity.this,
					pencilView.getPencilColor()).show();
		}
	}

	class LineStyleOpenListener implements View.OnClickListener {
		Activity parentActivity;
		Button lineStyleButton;
		Animation shrink;

		public LineStyleOpenListener(Activity parentActivity,
				Button lineStyleButton, Animation shrink) {
			this.parentActivity = parentActivity;
			this.lineStyleButton = lineStyleButton;
			this.shrink = shrink;
		}

		public void onClick(View v) {
			lineStyleButton.setAnimation(shrink);
			lineStyleButton.startAnimation(shrink);
			// parentActivity is cast to the listener, so it must be a PencilActivity; OK in the
			// dialog then calls onLineStyleSettingChanged. A new dialog is built on each click
			// from the view's current weight and alpha.
			lineStyleDialog = new LineStyleDialog(
					parentActivity,
					(LineStyleDialog.OnLineStyleSettingChangeListener) parentActivity,
					pencilView.getLineWeight(), pencilView.getLineAlpha());
			lineStyleDialog.show();

		}
	}

	class ToolbarToggleListener implements View.OnClickListener {
		Animation shrink;

		public ToolbarToggleListener(Animation shrink) {
			this.shrink = shrink;
		}

		public void onClick(View v) {
			v.setAnimation(shrink);
			v.startAnimation(shrink);
			// eraserMode starts false, so the first press always enters eraser mode. That press
			// saves the pencil settings that switchToPencilMode later needs.
			if (eraserMode) {
				switchToPencilMode();
			} else {
				switchToEraserMode();
			}
		}
	}

	class ClearLinesConfirmListener implements View.OnClickListener {
		Activity parentActivity;
		Button shrinkButton;
		Animation zoom;

		public ClearLinesConfirmListener(Activity parentActivity,
				Button shrinkButton, Animation zoom) {
			this.parentActivity = parentActivity;
			this.shrinkButton = shrinkButton;
			this.zoom = zoom;
		}

		public void onClick(View v) {
			shrinkButton.setAnimation(zoom);
			shrinkButton.startAnimation(zoom);
			
			// Clearing happens only through the dialog's OK button; Cancel just closes the dialog.
			new AlertDialog.Builder(parentActivity)
					.setTitle(R.string.clear_drawing_dialog_title)
					.setMessage(
							getResources().getString(
									R.string.clear_drawing_dialog_text))
					.setNegativeButton(
							getResources().getString(R.string.cancel_button_text),
							new PencilDialogNoOpListener(parentActivity))
					.setPositiveButton(
							getResources().getString(R.string.ok_button_text),
							new ClearLinesListener(parentActivity)).show();
		}
	}
	
	class PencilExitListener implements DialogInterface.OnClickListener {
		Activity parentActivity;
		
		public PencilExitListener(Activity parentActivity) {
			this.parentActivity = parentActivity;
		}
		
		/**
		 * onKeyDown routes the back key here, so the screen closes only after this confirmation.
		 */
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			parentActivity.finish();
		}
	}
	
	class PencilDialogNoOpListener implements DialogInterface.OnClickListener {
		Activity parentActivity;
		
		public PencilDialogNoOpListener(Activity parentActivity) {
			this.parentActivity = parentActivity;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
	
	class ClearLinesListener implements DialogInterface.OnClickListener {
		Activity parentActivity;
		
		public ClearLinesListener(Activity parentActivity) {
			this.parentActivity = parentActivity;
		}

		/**
		 * Puts back the bitmap loaded at start, or the downloaded one, then removes all strokes.
		 */
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			PencilActivity.this.updateDrawingBitmap(currentBitmap);
			pencilView.ClearLines();
		}
	}

	class UndoClickListener implements View.OnClickListener {
		Activity parentActivity;
		Button undoButton;
		Animation shrink;

		public UndoClickListener(Activity parentActivity,
				Button undoButton, Animation shrink) {
			this.parentActivity = parentActivity;
			this.undoButton = undoButton;
			this.shrink = shrink;
		}

		public void onClick(View v) {
			undoButton.setAnimation(shrink);
			undoButton.startAnimation(shrink);
			pencilView.undo();
		}
	}

	class RedoClickListener implements View.OnClickListener {
		Activity parentActivity;
		Button redoButton;
		Animation shrink;

		public RedoClickListener(Activity parentActivity,
				Button redoButton, Animation shrink) {
			this.parentActivity = parentActivity;
			this.redoButton = redoButton;
			this.shrink = shrink;
		}

		public void onClick(View v) {
			redoButton.setAnimation(shrink);
			redoButton.startAnimation(shrink);
			pencilView.redo();
		}
	}

	private Bitmap loadBitmap(String link) {
		Bitmap b = null;
		// contentEquals requires the whole link to equal DT_BLANK, while the next branch only
		// requires the link to contain DT_LOCAL_IMAGE. Any other link is treated as something to
		// download.
		if (link.contentEquals(GlobalConstant.DT_BLANK)) {
			WindowManager w = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			// Builds a screen-sized ARGB_8888 bitmap and paints it white.
			b = Bitmap.createBitmap(
					w.getDefaultDisplay().getWidth(),
					w.getDefaultDisplay().getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas();
			canvas.setBitmap(b);
			canvas.drawColor(Color.WHITE);
		} else if (link.contains(GlobalConstant.DT_LOCAL_IMAGE)) {
			// The second ':'-separated field is used as the file path, matching the
			// "DT_LOCAL_IMAGE:path" links built by onCreate and by the work wall.
			String[] links = link.split(":");
			String filepath = links[1];
			WindowManager w = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = w.getDefaultDisplay().getWidth();
			int screenHeight = w.getDefaultDisplay().getHeight();

			BitmapFactory.Options o = new BitmapFactory.Options();
			// This first decode reads only the image size, not its pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filepath, o);
			int scale = 1;
			int screenMaxDimension = Math.max(screenWidth, screenHeight);
			int imageMaxDimension = Math.max(o.outHeight, o.outWidth);

			// Downsamples only when a side is larger than the screen's larger side, using the
			// power of two 2^round(log2(imageMax / screenMax)). A 3264-pixel image on an 800-pixel
			// screen gives log2(4.08) = 2.03, which rounds to 2, so the scale is 4 and the result
			// is 816 pixels. A 1000-pixel image gives log2(1.25), which rounds to 0, so it stays
			// full size.
			if (o.outHeight > screenMaxDimension
					|| o.outWidth > screenMaxDimension) {
				scale = (int) Math.pow(
						2,
						(int) Math
								.round(Math.log(((double) screenMaxDimension)
										/ ((double) imageMaxDimension))
										/ Math.log(0.5)));
			}
			//
			// Decode with inSampleSize
			//
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			// decodeFile returns null if the file cannot be read, and onPostCreate then falls back
			// to a blank page.
			b = BitmapFactory.decodeFile(filepath, options);
		} else {
			// This branch returns null right away while the download thread runs, so onPostCreate
			// puts a blank page in place first.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.download_image_string));
			progressDialog.show();
			ImageDownloadRunnable idr = new ImageDownloadRunnable(this, link);
			Thread t = new Thread(idr);
			t.start();
		}

		return b;
	}

	

	final void showMessage(int stringID, int length) {
		// Posts the toast to the UI thread, so this method can be called from worker threads.
		this.runOnUiThread(new ToastMessageRunnable(this, stringID, length));
	}

	void showShortMessage(int stringID) {
		showMessage(stringID, Toast.LENGTH_SHORT);
	}

	void showLongNotice() {
		showMessage(2131034167, Toast.LENGTH_LONG);
	}

	// Restores the pencil settings remembered when the eraser was turned on.
	void switchToPencilMode() {
		pencilView.setPaintXferMode(PorterDuff.Mode.SRC_OVER);
		pencilView.setPencilColor(pencilColor);
		pencilView.setLineWeight(lineWeight);
		pencilView.setLineAlpha(lineAlpha);
		eraserMode = false;
		eraserButton.setBackgroundDrawable(getResources().getDrawable(2130837512));
	}

	// Draws with CLEAR so strokes erase; the current pencil settings are kept for later.
	void switchToEraserMode() {
		eraserMode = true;
		eraserButton.setBackgroundDrawable(getResources().getDrawable(2130837511));
		pencilView.setPaintXferMode(PorterDuff.Mode.CLEAR);
		pencilColor = pencilView.getPencilColor();
		lineWeight = pencilView.getLineWeight();
		lineAlpha = pencilView.getLineAlpha();
		// Alpha is shown rescaled to 0..100 and weight on its own 0..50 scale. For example, alpha
		// 255 and weight 10 show as 100 and 10.
		int uiAlpha = LineStyleDialog.scaleToRange(lineAlpha,
				LineStyleDialog.MAX_LINE_ALPHA, LineStyleDialog.MAX_UI_LINE_ALPHA);
		int uiWeight = LineStyleDialog.scaleToRange((int) lineWeight,
				LineStyleDialog.MAX_LINE_WEIGHT, LineStyleDialog.MAX_UI_LINE_WEIGHT);
		Toast.makeText(this,
				String.format(getResources().getString(2131034129),
						Integer.valueOf(uiAlpha), Integer.valueOf(uiWeight)),
				Toast.LENGTH_LONG).show();
	}

	public void colorChanged(int color) {
		if (pencilView != null) {
			// The line alpha is read before setPencilColor and set again after it, so picking a
			// color leaves the line alpha unchanged.
			int lineAlpha = pencilView.getLineAlpha();
			pencilView.setPencilColor(color);
			pencilView.setLineAlpha(lineAlpha);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView, which is why the window is
		// set up first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		pencilView = (PencilView) findViewById(R.id.PencilView1);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		// For a shared image the bundle must be non-null. link stays null if the URI cannot be
		// turned into a path, and then onPostCreate loads nothing.
		if (Intent.ACTION_SEND.equals(action)) {
			if (bundle.containsKey(Intent.EXTRA_STREAM)) {
				try {
					Uri imageUri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
					link = GlobalConstant.DT_LOCAL_IMAGE
					+ ":"
					+ Util.getRealPathFromURI(this, imageUri);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (bundle != null)
				link = bundle.getString("link");
		}

		if (link != null) {
			Util.LogMsg("WeiBoPencil.PencilActivity",
					"Bundle from intent is not null, link is: " + link);
		} else {
			Util.LogMsg("WeiBoPencil.PencilActivity",
					"Bundle from intent is not null, link is: null!!");
		}

		// The pivot is at 30, 60 in absolute pixels. This single 100 ms animation instance is
		// shared by every toolbar button.
		Animation zoom = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 30, 60);
		zoom.setDuration(100);

		viewData = new PencilViewData();
		final Button toolboxButton = (Button) findViewById(R.id.ToolboxButton);
		toolboxButton.setOnClickListener(new ToolboxOpenListener(this,
				toolboxButton, zoom));

		final Button lineStyleButton = (Button) findViewById(R.id.LineStyleButton);
		lineStyleButton.setOnClickListener(new LineStyleOpenListener(this,
				lineStyleButton, zoom));

		eraserButton = (Button) findViewById(R.id.LineToggleButton);
		eraserButton.setOnClickListener(new ToolbarToggleListener(zoom));

		Button clearLinesButton = (Button) findViewById(R.id.ClearLinesButton);
		clearLinesButton.setOnClickListener(new ClearLinesConfirmListener(this,
				clearLinesButton, zoom));

		Button undoButton = (Button) findViewById(R.id.UndoButton);
		undoButton.setOnClickListener(new UndoClickListener(this, undoButton,
				zoom));

		Button redoButton = (Button) findViewById(R.id.RedoButton);
		redoButton.setOnClickListener(new RedoClickListener(this, redoButton,
				zoom));

		Button saveButton = (Button) findViewById(R.id.SaveImageButton);
		saveButton.setOnClickListener(new SaveImageClickListener(this,
				saveButton, zoom));

		final Button repostButton = (Button) findViewById(R.id.RepostButton);
		repostButton.setOnClickListener(new RepostClickListener(this,
				repostButton, zoom));

		final Button toolbox6Button = (Button) findViewById(R.id.ToolboxButton6);

		ViewGroup toolboxLayout = (ViewGroup) findViewById(R.id.ToolBoxLayout);

		// The eight toolbar buttons handed to CustomToolBoxEffects; toolbox6Button is passed
		// separately and is not in this array.
		View[] toolbox6Views = { toolboxButton, lineStyleButton, eraserButton,
				clearLinesButton, undoButton, redoButton,
				saveButton, repostButton };
		toolBoxEffects = new CustomToolBoxEffects(this, toolboxLayout,
				toolbox6Button, toolbox6Views);

		pencilView.setCustomToolBoxEffectInst(toolBoxEffects);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.LogMsg("WeiBoPencil.PencilActivity", "onDestroy called");
		// Drops the reference to the base picture and has PencilView clear its cache before
		// requesting a collection.
		currentBitmap = null;
		pencilView.clearCache();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean nodefault = false;
		// Back never finishes directly. It shows a confirmation dialog and returns true so the
		// default handling does not run; PencilExitListener finishes on OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(PencilActivity.this)
			.setTitle(R.string.new_drawing_dialog_title)
			.setMessage(
					getResources().getString(
							R.string.new_drawing_dialog_text))
			.setNegativeButton(
					getResources().getString(R.string.cancel_button_text),
					new PencilDialogNoOpListener(this))
			.setPositiveButton(
					getResources().getString(R.string.ok_button_text),
					new PencilExitListener(this))
			.show();
			
			nodefault = true;
		} else {
			nodefault = super.onKeyDown(keyCode, event);
		}
		return nodefault;
	}

	/**
	 * Receives the values from LineStyleDialog's OK button. Once either bar has been moved, weight
	 * is at least 1 and alpha at least 5.
	 */
	public void onLineStyleSettingChanged(float lineWeight, int lineAlpha) {
		pencilView.setLineWeight(lineWeight);
		pencilView.setLineAlpha(lineAlpha);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Util.LogMsg("WeiBoPencil.PencilActivity", "onPause called");
		System.gc();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		Util.LogMsg("WeiBoPencil.PencilActivity", "onPostCreate called");
		// viewData is the fresh object from onCreate unless onRestoreInstanceState replaced it or
		// filled in its bitmap.
		if (viewData != null) {
			if (viewData.weiboBitmap == null) {
				// load the image named by the link and display it
				if (link != null) {
					// With no bitmap yet, the link is loaded. A null result, which includes every
					// download, is replaced by a blank page.
					viewData.pictureLink = link;
					currentBitmap = loadBitmap(link);
					if (currentBitmap == null) {
						currentBitmap = loadBitmap(GlobalConstant.DT_BLANK);
					}
					// The drawing type is chosen by the same tests loadBitmap uses, so a download
					// link is typed as Weibo.
					if (link.contentEquals(GlobalConstant.DT_BLANK)) {
						viewData.drawingType = DrawingType.BlankDrawing;
					} else if (link.contains(GlobalConstant.DT_LOCAL_IMAGE)) {
						viewData.drawingType = DrawingType.FromLocalImage;
					} else {
						viewData.drawingType = DrawingType.Weibo;
					}
					viewData.weiboBitmap = currentBitmap;
					pencilView.setPencilViewData(viewData);
				}
			} else {
				// use the image saved in the restored PencilViewData
				Util.LogMsg("WeiBoPencil.PencilActivity",
						"*** onPostCreate Get image from restored data");
				// A bitmap was restored, so it becomes the base picture, and the data is passed to
				// the view with the extra true argument.
				currentBitmap = viewData.weiboBitmap;
				pencilView.setPencilViewData(viewData, true);
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Util.LogMsg("WeiBoPencil.PencilActivity",
				"onRestoreInstanceState called");
		Util.LogMsg("WeiBoPencil.PencilActivity",
				"Try restore from none configuration instance");
		// This is non-null only after a configuration change, when it holds the object returned by
		// onRetainNonConfigurationInstance.
		PencilViewData pvd = (PencilViewData) getLastNonConfigurationInstance();
		if (pvd != null) {
			Util.LogMsg("WeiBoPencil.PencilActivity",
					"pvd is not null, directly restore");
			viewData = pvd;
		} else {
			Util.LogMsg("WeiBoPencil.PencilActivity",
					"pvd is null, try restore from storage");
			if (savedInstanceState != null) {
				ContextWrapper cw = new ContextWrapper(getApplicationContext());
				File directory = cw.getDir("cache", Context.MODE_PRIVATE);
				BitmapCache hc = new BitmapCache(directory.getPath());
				List cachedBitmaps = hc.getCachedBitmaps();
				// The cache is used only when it lists more than one bitmap. The first bitmap is
				// then taken, along with the link and drawing type saved in the Bundle.
				if (cachedBitmaps != null && cachedBitmaps.size() > 1) {
					viewData.weiboBitmap = (Bitmap) cachedBitmaps.get(0);
					if (savedInstanceState != null) {
						viewData.pictureLink = savedInstanceState
								.getString("PencilActivity.LinkString");
						viewData.drawingType = savedInstanceState
								.getInt("DrawingType");
					}
				}
			} else {
				Util.LogMsg("WeiBoPencil.PencilActivity",
						"savedInstanceState is: null");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.LogMsg("WeiBoPencil.PencilActivity", "onResume called");
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		Util.LogMsg("WeiBoPencil.PencilActivity",
				"onRetainNonConfigurationInstance called");
		// Takes a fresh snapshot from the view, so the retained object holds the view's current
		// state.
		viewData = pencilView.getPencilViewData();
		return viewData;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		Util.LogMsg("WeiBoPencil.PencilActivity", "onSaveInstanceState called");
		
		viewData = pencilView.getPencilViewData();
		try {
			ContextWrapper cw = new ContextWrapper(getApplicationContext());
			File directory = cw.getDir("cache", Context.MODE_PRIVATE);
			BitmapCache hc = new BitmapCache(directory.getPath());
			// The bitmap and the Bundle values are written only if the old cache was cleared
			// first. An IOException skips whatever writes remain.
			boolean cleared = hc.clearCacheFolder();
			if (cleared) {
				hc.cacheBitmap(viewData.weiboBitmap);
				// The link and drawing type are read back in onRestoreInstanceState under these
				// same keys.
				savedInstanceState.putString("PencilActivity.LinkString",
						viewData.pictureLink);
				savedInstanceState.putInt("DrawingType",
						viewData.drawingType);
				savedInstanceState.putBoolean("IS_LINE_BLUR",
						viewData.isLineBlur);
				savedInstanceState.putInt("LINE_COLOR",
						viewData.lineColor);
				savedInstanceState.putFloat("LINE_WIDTH",
						viewData.lineWidth);
				savedInstanceState.putInt("LINE_ALPHA",
						viewData.lineAlpha);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses postInvalidate so it can be called from a worker thread. The progress dialog exists
	 * only for a downloaded picture; clearing a drawing comes here without one.
	 */
	protected void updateDrawingBitmap(Bitmap bitmap) {
		Util.LogMsg("WeiBoPencil.PencilActivity", "updateDrawingBitmap********");
		// Replacing currentBitmap here means a later clear restores this picture rather than the
		// blank page shown before it.
		currentBitmap = bitmap;
		pencilView.setWeiBoImage(bitmap);
		pencilView.postInvalidate();
		if (progressDialog != null)
			progressDialog.dismiss();
	}


	
}
