/*
 * Robolectric tests of the drawing screen. Each starts PencilActivity with a link and drawing
 * type, or with a share intent, and drives PencilView with synthetic touches and the fanned-out
 * tool buttons. The tests then check rendered pixels, dialogs, toasts, and saved or posted
 * pictures. Time on the main looper moves only through idle; work off that thread is awaited with
 * TestSupport.waitFor. The last few tests call LineStyleDialog and DrawingHistoryWrapper directly,
 * without an activity.
 */
package com.obtalia.weibopencil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.MicroblogStandIn;
import weibo.PageRequest;
import weibo.PicInfo;
import weibo.Status;

@RunWith(RobolectricTestRunner.class)
public class PencilActivityTest {
	/**
	 * These are the eight buttons the toolbox fans out. Their order matters to
	 * toolboxFansOutAndFolds, which expects TOOLS[0] left of centre, TOOLS[7] right of it, and
	 * TOOLS[3] raised highest.
	 */
	static final int[] TOOLS = { R.id.ToolboxButton, R.id.LineStyleButton, R.id.LineToggleButton,
			R.id.ClearLinesButton, R.id.UndoButton, R.id.RedoButton, R.id.SaveImageButton, R.id.RepostButton };
	/**
	 * Set by start, and replaced in recreateKeepsDrawing after a recreate.
	 */
	ActivityController<PencilActivity> controller;
	PencilActivity act;
	PencilView pv;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@After
	public void tearDown() {
		TestSupport.tearDown();
	}

	/**
	 * After setup, 500 ms of main-looper time are run. This lets posted layout work and the first
	 * drawing settle before a test touches the view.
	 */
	void start(String link, int type) {
		Intent i = new Intent(TestSupport.context(), PencilActivity.class);
		i.putExtra("link", link);
		i.putExtra("DrawingType", type);
		controller = Robolectric.buildActivity(PencilActivity.class, i).setup();
		act = controller.get();
		pv = act.findViewById(R.id.PencilView1);
		idle(500);
	}

	void startPicture(byte[] png) throws Exception {
		Status s = TestSupport.post(TestSupport.otherUser(), "pic", png);
		synchronized (TestSupport.service) { // the picture answers after the first layout, as on a device
			start(s.getBmiddlePic(), DrawingType.Weibo);
		}
	}

	void blank() {
		start(GlobalConstant.DT_BLANK, DrawingType.BlankDrawing);
	}

	/**
	 * Advances the main looper's clock by ms and runs every task that comes due, including delayed
	 * posts and animation frames.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Down and event times are both 0 and there is no meta state. Only the action and position
	 * matter to the view.
	 */
	static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Sends one down, ten moves at even tenths of the way, and one up. For example, 50 to 250
	 * moves through 70, 90 and so on up to 250.
	 */
	static void stroke(View v, float x1, float y1, float x2, float y2) {
		touch(v, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++)
			touch(v, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		touch(v, MotionEvent.ACTION_UP, x2, y2);
	}

	/**
	 * The view must already be laid out. A zero width or height makes createBitmap throw.
	 */
	static Bitmap shot(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	static int px(View v, int x, int y) {
		return shot(v).getPixel(x, y);
	}

	/**
	 * Black strokes pass. White canvas (red 255) and red pictures fail, and so does anything
	 * mostly transparent.
	 */
	static boolean dark(int c) {
		return Color.alpha(c) > 200 && Color.red(c) < 160;
	}

	View v(int id) {
		return act.findViewById(id);
	}

	/**
	 * Tools are hidden while the toolbox is folded. If the target is not visible, the toolbox
	 * button is clicked and 500 ms pass for the fan-out before the target is clicked.
	 */
	void tool(int id) {
		if (v(id).getVisibility() != View.VISIBLE) {
			v(R.id.ToolboxButton6).performClick();
			idle(500);
		}
		assertEquals(View.VISIBLE, v(id).getVisibility());
		v(id).performClick();
		idle(10);
	}

	/**
	 * Depth-first pre-order: the root comes first, then each child subtree in index order. get(0)
	 * and get(1) in lineStyle rely on this fixed order.
	 */
	static <T extends View> List<T> find(View root, Class<T> c) {
		List<T> l = new ArrayList<>();
		if (c.isInstance(root))
			l.add(c.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				l.addAll(find(((ViewGroup) root).getChildAt(i), c));
		return l;
	}

	static View decor(Dialog d) {
		return d.getWindow().getDecorView();
	}

	/**
	 * Swatch size is the palette width / 4, matching ColorPickerView's four columns. The touch
	 * lands in the centre of swatch index; index 3 is column 3, row 0. The dialog must close once
	 * the colour is picked.
	 */
	void pickColor(int index) {
		tool(R.id.ToolboxButton);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		View palette = find(decor(d), ColorPickerView.class).get(0);
		assertTrue(palette.getWidth() > 0);
		float s = palette.getWidth() / 4f;
		touch(palette, MotionEvent.ACTION_DOWN, s * (index % 4) + s / 2, s * (index / 4) + s / 2);
		touch(palette, MotionEvent.ACTION_UP, s * (index % 4) + s / 2, s * (index / 4) + s / 2);
		idle(10);
		assertFalse(d.isShowing());
	}

	/**
	 * A tap with no move must still leave a mark at (160, 300). Row y = 200, untouched by either,
	 * must stay pure white.
	 */
	@Test
	public void strokeAndTapDraw() {
		blank();
		assertFalse(dark(px(pv, 150, 100)));
		stroke(pv, 50, 100, 250, 100);
		touch(pv, MotionEvent.ACTION_DOWN, 160, 300);
		touch(pv, MotionEvent.ACTION_UP, 160, 300);
		assertTrue(dark(px(pv, 150, 100)));
		assertTrue(Color.red(px(pv, 160, 300)) < 200);
		assertEquals(Color.WHITE, px(pv, 160, 200));
	}

	/**
	 * The first undo removes the later stroke at y = 200, and the second removes the one at y =
	 * 100. Three redos follow for two undone strokes, so the extra redo must do nothing harmful.
	 * Both undo and redo must invalidate the view.
	 */
	@Test
	public void undoRedo() {
		blank();
		stroke(pv, 50, 100, 250, 100);
		stroke(pv, 50, 200, 250, 200);
		shadowOf(pv).clearWasInvalidated();
		tool(R.id.UndoButton);
		assertTrue(shadowOf(pv).wasInvalidated());
		assertTrue(dark(px(pv, 150, 100)));
		assertFalse(dark(px(pv, 150, 200)));
		tool(R.id.UndoButton);
		assertFalse(dark(px(pv, 150, 100)));
		shadowOf(pv).clearWasInvalidated();
		tool(R.id.RedoButton);
		assertTrue(shadowOf(pv).wasInvalidated());
		tool(R.id.RedoButton);
		tool(R.id.RedoButton);
		assertTrue(dark(px(pv, 150, 100)) && dark(px(pv, 150, 200)));
	}

	/**
	 * Cancel keeps the stroke and OK clears it. A redo after clearing must not bring the stroke
	 * back.
	 */
	@Test
	public void clearAfterOk() {
		blank();
		stroke(pv, 50, 100, 250, 100);
		tool(R.id.ClearLinesButton);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertTrue(dark(px(pv, 150, 100)));
		tool(R.id.ClearLinesButton);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(Color.WHITE, px(pv, 150, 100));
		tool(R.id.RedoButton);
		assertEquals(Color.WHITE, px(pv, 150, 100));
	}

	/**
	 * The first SeekBar sets alpha and the second sets weight, found in find's order. Button 0
	 * confirms and button 1 cancels, as lineStyleOkAppliesCancelKeeps shows.
	 */
	void lineStyle(int weight, int alpha, int button) {
		tool(R.id.LineStyleButton);
		Dialog d = ShadowDialog.getLatestDialog();
		List<SeekBar> bars = find(decor(d), SeekBar.class);
		bars.get(0).setProgress(alpha);
		bars.get(1).setProgress(weight);
		find(decor(d), Button.class).get(button).performClick();
		idle(10);
		assertFalse(d.isShowing());
	}

	/**
	 * Weight 20 and alpha 100 are applied, then a cancelled 40 / 200 must leave them unchanged.
	 * With weight 20, y = 108 is within the stroke's half-width of 10 from y = 100, so that pixel
	 * is tinted.
	 */
	@Test
	public void lineStyleOkAppliesCancelKeeps() {
		blank();
		lineStyle(20, 100, 0);
		assertEquals(20f, pv.getLineWeight(), 0);
		assertEquals(100, pv.getLineAlpha());
		lineStyle(40, 200, 1);
		assertEquals(20f, pv.getLineWeight(), 0);
		assertEquals(100, pv.getLineAlpha());
		stroke(pv, 50, 100, 250, 100);
		assertTrue(Color.red(px(pv, 150, 108)) < 250);
	}

	/**
	 * Swatch 3 is red. The picked colour takes the current alpha 205 (0xCD) instead of the
	 * swatch's 255. Red at 205/255 over white gives about (255, 50, 50), hence green equal to blue
	 * and below 160.
	 */
	@Test
	public void colourPickedAlphaKept() {
		blank();
		pickColor(3);
		assertEquals(Color.argb(205, 255, 0, 0), pv.getPencilColor());
		assertEquals(205, pv.getLineAlpha());
		stroke(pv, 50, 100, 250, 100);
		int c = px(pv, 150, 100);
		assertTrue(Color.red(c) == 255 && Color.green(c) < 160 && Color.blue(c) == Color.green(c));
	}

	/**
	 * Turning the eraser on must toast its size values (80 and 2) and swap the button drawable. A
	 * stroke over the black line then brings back near-white. Turning it off must restore black at
	 * alpha 205 and weight 2, so the weight 20 set during erasing does not carry over to the
	 * pencil.
	 */
	@Test
	public void eraserOnAndOff() {
		blank();
		stroke(pv, 50, 100, 250, 100);
		Button eraser = (Button) v(R.id.LineToggleButton);
		tool(R.id.LineToggleButton);
		assertEquals(act.getString(R.string.toast_Msg_eraserStatus, 80, 2), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.eraser, shadowOf(eraser.getBackground()).getCreatedFromResId());
		lineStyle(20, 205, 0);
		stroke(pv, 50, 100, 250, 100);
		assertTrue(Color.red(px(pv, 150, 100)) > 230);
		tool(R.id.LineToggleButton);
		assertEquals(R.drawable.erasernotactive, shadowOf(eraser.getBackground()).getCreatedFromResId());
		assertEquals(0xCD000000, pv.getPencilColor());
		assertEquals(2f, pv.getLineWeight(), 0);
		stroke(pv, 50, 100, 250, 100);
		assertTrue(dark(px(pv, 150, 100)));
	}

	static RelativeLayout.LayoutParams lp(View v) {
		return (RelativeLayout.LayoutParams) v.getLayoutParams();
	}

	/**
	 * When folded, the toolbox button sits centred at the bottom of ToolBoxLayout. One click
	 * spreads every tool to its own margins, left, right and at least 100 px up. A second click
	 * folds them back, hidden, onto the button's position. With the toolbox open, a touch on the
	 * canvas hides everything; lifting brings back only the toolbox button, with the tools still
	 * folded.
	 */
	@Test
	public void toolboxFansOutAndFolds() {
		blank();
		View box = v(R.id.ToolboxButton6), root = v(R.id.ToolBoxLayout);
		int left = (root.getWidth() - box.getWidth()) / 2, top = root.getHeight() - box.getHeight();
		assertEquals(left, box.getLeft());
		assertEquals(top, box.getTop());
		box.performClick();
		idle(500);
		for (int id : TOOLS) {
			assertEquals(View.VISIBLE, v(id).getVisibility());
			assertTrue(lp(v(id)).topMargin < top || lp(v(id)).leftMargin != left);
			assertEquals(lp(v(id)).leftMargin, v(id).getLeft());
			assertEquals(lp(v(id)).topMargin, v(id).getTop());
		}
		assertTrue(v(TOOLS[0]).getLeft() < left && v(TOOLS[7]).getLeft() > left);
		assertTrue(v(TOOLS[3]).getTop() < top - 100);
		box.performClick();
		idle(500);
		for (int id : TOOLS) {
			assertEquals(View.INVISIBLE, v(id).getVisibility());
			assertEquals(left, v(id).getLeft());
			assertEquals(top, v(id).getTop());
		}
		box.performClick();
		idle(500);
		touch(pv, MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(View.INVISIBLE, box.getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.UndoButton).getVisibility());
		touch(pv, MotionEvent.ACTION_UP, 100, 100);
		idle(500);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.UndoButton).getVisibility());
	}

	/**
	 * Saving must toast "start saving" and then "saved". It must leave exactly one PNG in the
	 * MyWork folder, not held open, as wide as the view, with the stroke in it. With external
	 * storage removed, a second save must end in the failure toast.
	 */
	@Test
	public void saveToMyWork() throws Exception {
		blank();
		stroke(pv, 50, 100, 250, 100);
		File dir = new File(Environment.getExternalStorageDirectory(), "TuLaiTuWang/MyWork");
		tool(R.id.SaveImageButton);
		TestSupport.waitFor(() -> act.getString(R.string.label_pictureSaved).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast(act.getString(R.string.label_startSaving)));
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".png"));
		assertFalse(TestSupport.heldOpen(files[0]));
		Bitmap b = BitmapFactory.decodeStream(new FileInputStream(files[0]));
		assertEquals(pv.getWidth(), b.getWidth());
		assertTrue(dark(b.getPixel(150, 100)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tool(R.id.SaveImageButton);
		TestSupport.waitFor(() -> act.getString(R.string.label_pictureSavingFailed).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Scans the first page of the gallery account's timeline for a picture with the given id and
	 * returns null if there is none. Checked exceptions become AssertionError so the call fits
	 * inside a waitFor lambda.
	 */
	static PicInfo galleryRepostOf(long id) {
		try {
			for (Object o : TestSupport.otherUser().getUserTimeline(MicroblogStandIn.GALLERY_UID, new PageRequest(1)))
				if (((Status) o).getPicInfo() != null && ((Status) o).getPicInfo().getId() == id)
					return ((Status) o).getPicInfo();
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The share checkbox must start checked. The text is typed into the first EditText before OK
	 * is pressed.
	 */
	AlertDialog postDialog(String text) {
		tool(R.id.RepostButton);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		find(decor(d), EditText.class).get(0).setText(text);
		assertTrue(find(decor(d), CheckBox.class).get(0).isChecked());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		return d;
	}

	/**
	 * Posting before sign-in must fail with generalFailed. After signInApp the post must succeed
	 * with the text suffixed by "@" and postString_AT_Name. The uploaded bmiddle picture must
	 * match the view's width and drawing. The gallery account must then repost the same picture,
	 * awaited because it happens off the main thread.
	 */
	@Test
	public void postAndGalleryRepost() throws Exception {
		blank();
		stroke(pv, 50, 100, 250, 100);
		postDialog("my drawing");
		assertEquals(act.getString(R.string.generalFailed), ShadowToast.getTextOfLatestToast());
		TestSupport.signInApp();
		postDialog("my drawing");
		TestSupport.waitFor(() -> act.getString(R.string.postWeiboSuccess).equals(ShadowToast.getTextOfLatestToast()));
		Status s = null;
		for (Object o : TestSupport.otherUser().getTimeline(new PageRequest(1)))
			if (((Status) o).getText().equals("my drawing@" + act.getString(R.string.postString_AT_Name)))
				s = (Status) o;
		Bitmap b = BitmapFactory.decodeStream(new URL(s.getBmiddlePic()).openStream());
		assertEquals(pv.getWidth(), b.getWidth());
		assertTrue(dark(b.getPixel(150, 100)));
		assertFalse(dark(b.getPixel(150, 200)));
		long id = s.getId();
		TestSupport.waitFor(() -> galleryRepostOf(id) != null);
		assertEquals(s.getBmiddlePic(), galleryRepostOf(id).getBmiddlePic());
	}

	/**
	 * Back must only ask at first. The activity finishes only after the dialog's positive button
	 * is pressed.
	 */
	@Test
	public void backAsksThenFinishes() {
		blank();
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertFalse(act.isFinishing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(act.isFinishing());
	}

	/**
	 * A small red picture must load and fill the centre. Clearing strokes must remove only the
	 * drawing and leave the picture beneath.
	 */
	@Test
	public void timelinePictureDownloaded() throws Exception {
		startPicture(TestSupport.png(200, 150, Color.RED));
		TestSupport.waitFor(() -> px(pv, pv.getWidth() / 2, pv.getHeight() / 2) == Color.RED);
		assertFalse(act.isFinishing());
		stroke(pv, 0, pv.getHeight() / 2, pv.getWidth(), pv.getHeight() / 2);
		assertTrue(dark(px(pv, pv.getWidth() / 2, pv.getHeight() / 2)));
		tool(R.id.ClearLinesButton);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(Color.RED, px(pv, pv.getWidth() / 2, pv.getHeight() / 2));
		// Random opaque pixels, seeded for repeatability, barely compress. The PNG therefore
		// exceeds 204800 bytes, and the pencil must finish with the length-overflow toast.
		Bitmap big = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		Random r = new Random(1);
		for (int y = 0; y < 400; y++)
			for (int x = 0; x < 400; x++)
				big.setPixel(x, y, 0xFF000000 | r.nextInt());
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		big.compress(Bitmap.CompressFormat.PNG, 100, os);
		assertTrue(os.size() > 204800);
		startPicture(os.toByteArray());
		TestSupport.waitFor(() -> act.isFinishing());
		assertEquals(act.getString(R.string.pencilactivity_rsp_length_overflow), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A recreate must keep both the strokes and the undo and redo history, and clearing must still
	 * work afterwards.
	 */
	@Test
	public void recreateKeepsDrawing() {
		blank();
		stroke(pv, 50, 100, 250, 100);
		controller.recreate();
		act = controller.get();
		pv = act.findViewById(R.id.PencilView1);
		idle(500);
		assertTrue(dark(px(pv, 150, 100)));
		assertFalse(dark(px(pv, 150, 200)));
		tool(R.id.UndoButton);
		assertFalse(dark(px(pv, 150, 100)));
		tool(R.id.RedoButton);
		tool(R.id.ClearLinesButton);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(Color.WHITE, px(pv, 150, 100));

		// shared with no picture: the view is resized in place, the stroke stays
		controller = Robolectric.buildActivity(PencilActivity.class, new Intent(Intent.ACTION_SEND)
				.setType("image/png").putExtra(Intent.EXTRA_TEXT, "no picture")).setup();
		pv = controller.get().findViewById(R.id.PencilView1);
		idle(500);
		stroke(pv, 50, 100, 250, 100);
		int drawn = px(pv, 150, 100);
		assertNotEquals(0, drawn);
		// Shrinking the laid-out height by 100 px must not disturb the stroke already drawn at y =
		// 100.
		pv.layout(0, 0, pv.getWidth(), pv.getHeight() - 100);
		assertEquals(drawn, px(pv, 150, 100));
	}

	/**
	 * A value equal to the second argument maps to the third. With 255 and 100, 128 gives 50 (from
	 * 50.2) and 2 gives 1 (from 0.78). The result is therefore rounded, not truncated.
	 */
	@Test
	public void lineStyleScaleToRange() {
		assertEquals(0, LineStyleDialog.scaleToRange(0, 50, 50));
		assertEquals(37, LineStyleDialog.scaleToRange(37, 50, 50));
		assertEquals(50, LineStyleDialog.scaleToRange(128, 255, 100));
		assertEquals(1, LineStyleDialog.scaleToRange(2, 255, 100));
		assertEquals(100, LineStyleDialog.scaleToRange(255, 255, 100));
	}

	/**
	 * Dot i of add sits at (10 * i + 5, 5). An 'x' marks any non-transparent pixel there, so the
	 * string reads which dots are drawn.
	 */
	static String dots(Bitmap b, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(Color.alpha(b.getPixel(10 * i + 5, 5)) > 0 ? 'x' : '.');
		return sb.toString();
	}

	static void add(DrawingHistoryWrapper h, int i) {
		Paint p = new Paint();
		p.setStrokeWidth(8);
		h.addDrawingHistoryItem(new DrawingHistoryDot(0, 0, 10 * i + 5, 5, p));
	}

	/**
	 * Three dots are added, then two undos leave "x...". A further undo past empty is harmless,
	 * and five redos restore only the three. After an undo, a new dot drops the redo entry, giving
	 * "xx.x". With 55 dots, only the first four are in the committed bitmap. Sixty undos stop at
	 * five dots, so fifty steps can be undone, and sixty redos restore all 55.
	 */
	@Test
	public void historyUndoRedoAndFiftyStepCommit() {
		DrawingHistoryWrapper h = new DrawingHistoryWrapper(600, 10);
		for (int i = 0; i < 3; i++)
			add(h, i);
		h.undo();
		h.undo();
		assertEquals("x...", dots(h.getDrawingContent(), 4));
		h.undo();
		h.undo();
		assertEquals("....", dots(h.getDrawingContent(), 4));
		for (int i = 0; i < 5; i++)
			h.redo();
		assertEquals("xxx.", dots(h.getDrawingContent(), 4));
		h.undo();
		add(h, 3);
		h.redo();
		assertEquals("xx.x", dots(h.getDrawingContent(), 4));

		h = new DrawingHistoryWrapper(600, 10);
		for (int i = 0; i < 55; i++)
			add(h, i);
		assertEquals("x".repeat(55), dots(h.getDrawingContent(), 55));
		assertEquals("xxxx" + ".".repeat(51), dots(h.getCommittedBitmap(), 55));
		for (int i = 0; i < 60; i++)
			h.undo();
		assertEquals("xxxxx" + ".".repeat(50), dots(h.getDrawingContent(), 55));
		for (int i = 0; i < 60; i++)
			h.redo();
		assertEquals("x".repeat(55), dots(h.getDrawingContent(), 55));
	}

	/**
	 * Returns minX, minY, maxX, maxY of exactly-red pixels. With none found it stays at width,
	 * height, -1, -1.
	 */
	static int[] box(Bitmap b) {
		int[] r = { b.getWidth(), b.getHeight(), -1, -1 };
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == Color.RED) {
					r[0] = Math.min(r[0], x);
					r[1] = Math.min(r[1], y);
					r[2] = Math.max(r[2], x);
					r[3] = Math.max(r[3], y);
				}
		return r;
	}

	/**
	 * A 400 by 100 picture in a 320 by 470 view scales by 0.8 to 320 by 80, centred at rows (470 -
	 * 80) / 2 = 195 to 274. The save crops to that picture area. The stroke at y = 235 lands on
	 * its row 40, which is no longer red, while row 20 is. A 200 by 940 picture scales by 0.5 to
	 * 100 by 470, centred at columns 110 to 209.
	 */
	@Test
	public void pictureFitsAndIsCentred() throws Exception {
		startPicture(TestSupport.png(400, 100, Color.RED));
		TestSupport.waitFor(() -> px(pv, 160, 235) == Color.RED);
		assertEquals(320, pv.getWidth());
		assertEquals(470, pv.getHeight());
		assertArrayEquals(new int[] { 0, 195, 319, 274 }, box(shot(pv)));
		stroke(pv, 40, 235, 280, 235);
		tool(R.id.SaveImageButton);
		TestSupport.waitFor(() -> act.getString(R.string.label_pictureSaved).equals(ShadowToast.getTextOfLatestToast()));
		File dir = new File(Environment.getExternalStorageDirectory(), "TuLaiTuWang/MyWork");
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(dir.listFiles()[0]));
		assertEquals(320, saved.getWidth());
		assertEquals(80, saved.getHeight());
		assertNotEquals(Color.RED, saved.getPixel(160, 40));
		assertEquals(Color.RED, saved.getPixel(160, 20));

		startPicture(TestSupport.png(200, 940, Color.RED));
		TestSupport.waitFor(() -> px(pv, 160, 235) == Color.RED);
		assertArrayEquals(new int[] { 110, 0, 209, 469 }, box(shot(pv)));
	}
}
