/*
 * A drawing view that scales an image to fit inside itself, centres it with offsets, and lets
 * touch input add freehand strokes and dots over it. Touches build a Path that is previewed live.
 * On release the stroke or dot goes to a DrawingHistoryWrapper, and its getDrawingContent bitmap
 * is cached in drawingContent and painted over baseBitmap in onDraw. setWeiBoImage, called from
 * onSizeChanged, must run before touches, undo, redo or saving, because it creates baseBitmap and
 * sets the offsets. State is exported to and restored from PencilViewData. Repost and SaveImage
 * both merge the base and the drawing into one PNG.
 */
package com.obtalia.weibopencil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import weibo.http.FormFile;

public class PencilView extends View {
    private int activeIndex = -1;
    private int drawingType = DrawingType.unKnown;
    private DrawingHistoryWrapper drawingHistory;
    private CustomToolBoxEffects toolBoxEffects = null;

    private boolean isTap = true;
    private float downX;
    private float downY;
    /**
     * Minimum travel, in pixels, before a gesture stops counting as a tap; init sets it to 4dp
     * converted for the screen, for example 8 px at density 2.0.
     */
    private float touchSlop;

    private int savedCount = 0;
    private int historyCount = 0;

    private Path linePath;
    private Paint linePaint;
    private List items;

    /**
     * Bitmap taken from the history after every change; it has baseBitmap's size and is drawn at
     * the same offset.
     */
    private Bitmap drawingContent;
    private Bitmap weiboBitmap;
    /**
     * Copy of weiboBitmap scaled to fit the view, or a blank view-sized bitmap when there is no
     * image.
     */
    private Bitmap baseBitmap;
    private String pictureLink;

    private float lastX, lastY;

    private Paint bitmapPaint;
    private MaskFilter blurMask;
    private PencilViewData viewData;
    /**
     * Width of baseBitmap that the history's coordinates currently match; setWeiBoImage divides
     * the new width by it to rescale the history.
     */
    private int oldResizedWeiboBitmapWidth = 0; 

    public PencilView(Context context) {
        super(context);
        init();
    }

    public PencilView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {    	
    	Util.LogMsg("WeiboPencilView", "PencilView:init() called");
    	
        viewData = new PencilViewData();
        linePath = new Path();
        bitmapPaint = new Paint();

        linePaint = new Paint();
        linePaint.setColor(0xFF000000);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        linePaint.setAlpha(205);
        items = new ArrayList<Object[]>();
        isLineBlur = true;
        // Blur radius is half the stroke width, so the starting width of 2 gives a radius of 1.
        blurMask = new BlurMaskFilter(getBlurRadius(), BlurMaskFilter.Blur.NORMAL);
        applyMaskFilter(blurMask);
        touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }
    
    private void applyMaskFilter(MaskFilter mask){
    	linePaint.setMaskFilter(mask);
    }

    // Runs the task for the given code on the UI thread of the hosting activity.
    void runUiTask(int code) {
        ((Activity) getContext()).runOnUiThread(new PencilViewToastRunnable(this, code));
    }
    
    /**
     * Reads the current stroke width, so the mask has to be rebuilt whenever the width changes, as
     * setLineWeight does.
     */
    private float getBlurRadius() {
        return linePaint.getStrokeWidth() / 2;
    }

    // 清除所有绘图历史
    public void ClearLines() {
        // Needs drawingHistory to exist, that is, setWeiBoImage or setPencilViewData must have
        // run.
        drawingHistory.clearHistory();
        drawingContent = drawingHistory.getDrawingContent();
        invalidate();
    }

    // 回复微博
    public void Repost() {
        // A mutable copy is drawn on so baseBitmap itself stays free of strokes; the drawing goes
        // at 0,0 because the history bitmap has the base's size.
        Bitmap pencilImg = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(pencilImg);
        c.drawBitmap(drawingContent, 0, 0, null);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        pencilImg.compress(Bitmap.CompressFormat.PNG, 90, os);
        // If the FormFile cannot be built, the method returns before any dialog is shown.
        FormFile pic = null;
        try {
            pic = new FormFile("pic", os.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        final EditText content = new EditText(getContext());
        final CheckBox repost = new CheckBox(getContext());
        repost.setText(R.string.repost);
        repost.setChecked(true);

        layout.addView(content);
        layout.addView(repost);

        // The send button passes the typed text, the repost checkbox (checked by default) and the
        // PNG to WeiboPostDialogListener.
        new AlertDialog.Builder(getContext()).setTitle(R.string.post_weibo).setView(layout)
                .setPositiveButton(R.string.send, new WeiboPostDialogListener(this, content, repost, pic))
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this)).show();
    }

    // 保存合成图片
    public boolean SaveImage() {
    	// Returns false when the storage check fails, the folder is still missing after mkdirs,
    	// compression fails or any exception is thrown.
    	boolean bSuccess = true;
    	if( Util.checkExternalStorage() ){
	        Bitmap pencilImg = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
	        Canvas c = new Canvas(pencilImg);
	
	        c.drawBitmap(drawingContent, 0, 0, null);
	
	        try {       	
	        	//写本地文件
	        	String dir = Environment.getExternalStorageDirectory().toString();
	            String path =  dir + "/TuLaiTuWang/MyWork";
	            File f = new File(path);
	            if( !f.exists() ){
	            	f.mkdirs();
	            }
	            // Checking again after mkdirs covers the case where the folder could not be
	            // created.
	            if( f.exists() ){
		            String saveFileDate = "yyyy'-'MM'-'dd'-'HH'-'mm'-'ss";
		            // Names carry the time to the second, so two saves within the same second
		            // share a name and the second write replaces the first file.
		            String fileName = "TuLaiTuWang" + new SimpleDateFormat(saveFileDate, Locale.getDefault()).format(new Date()) + ".png";
		            File outFile = new File(f, fileName);
		            FileOutputStream os = new FileOutputStream(outFile);
		            if (!pencilImg.compress(Bitmap.CompressFormat.PNG, 90, os))
		                bSuccess = false;
		            os.close();
	            }
	            else{
	            	bSuccess = false;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            bSuccess = false;
	        }
    	}
    	else{
    		bSuccess = false;
    	}
        return bSuccess;
    }

    /**
     * onDraw skips null bitmaps, but touches, undo, redo and saving need setWeiBoImage to rebuild
     * these fields first.
     */
    public void clearCache() {
        items = null;
        drawingContent = null;
        weiboBitmap = null;
        baseBitmap = null;
        drawingHistory = null;
    }

    /**
     * The current blurMask is kept, so restoreMaskFilter can put back the mask for the present
     * width.
     */
    public void clearMaskFilter(){
        applyMaskFilter(null);
    }
    
    public void doInitLineStyle() {
    }

    /**
     * Returns -1 when there is no paint.
     */
    public int getLineAlpha() {
        return linePaint != null ? linePaint.getAlpha() : -1;
    }

    public float getLineWeight() {
        return linePaint != null ? linePaint.getStrokeWidth() : -1;
    }

    public int getPencilColor() {
        return linePaint.getColor();
    }

    /**
     * Fills and returns the same viewData instance on every call, so a later call overwrites what
     * an earlier caller holds.
     */
    public PencilViewData getPencilViewData() {
        viewData.drawingHistoryWrapper = drawingHistory;
        viewData.oldResizedWeiboBitmapWidth = oldResizedWeiboBitmapWidth;
        viewData.pictureLink = pictureLink;
        viewData.weiboBitmap = weiboBitmap;
        viewData.drawingType = drawingType;
        viewData.lineAlpha = linePaint.getAlpha();
        viewData.lineColor = linePaint.getColor();
        viewData.lineWidth = linePaint.getStrokeWidth();
        viewData.isLineBlur = isLineBlur;
        return viewData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (baseBitmap != null) {
            // Base and drawing share the centring offset; the live path is drawn last in plain
            // view coordinates.
            canvas.drawBitmap(baseBitmap, offsetX, offsetY, bitmapPaint);
        }

        if(drawingContent!= null)
         	canvas.drawBitmap(drawingContent, offsetX, offsetY, bitmapPaint);
        
        canvas.drawPath(linePath, linePaint);
    }

    private int offsetX;
    private int offsetY;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An existing history, from a restore or an earlier layout, is rescaled to the new size
        // rather than replaced; without one, a fresh history is created.
        if (drawingHistory != null) {
            setWeiBoImage(weiboBitmap, false);
        } else {
            setWeiBoImage(weiboBitmap);
        }
    }

    /**
     * init() sets this to true, and it runs after this initializer.
     */
    private boolean isLineBlur = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	if (toolBoxEffects != null)
                toolBoxEffects.disappear();
        	// Each gesture starts as a tap and keeps a record of its starting point for the slop
        	// test.
        	downX = x;
            downY = y;
            linePath.reset();
            linePath.moveTo(x, y);
            lastX = x;
            lastY = y;
            isTap = true;
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // Moves under 4 raw pixels on both axes are dropped; the kept point becomes the
            // curve's control point, and the curve ends at the midpoint, e.g. last (10,10) and new
            // (20,14) curve to (15,12).
            if (dx >= 4 || dy >= 4) {
                linePath.quadTo(lastX, lastY, (lastX + x)/2, (lastY + y)/2);
                lastX = x;
                lastY = y;
            }

            // Uses the Manhattan distance from the down point to the last accepted point, e.g.
            // slop 8 with offsets 5 and 4 gives 9 > 8, so the gesture is a stroke.
            if (isTap && (Math.abs(lastX - downX) + Math.abs(lastY - downY) > touchSlop)) {
                isTap = false;
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            // A tap becomes a filled, antialiased, blurred dot at the last point; copying the
            // paint keeps later pen changes from altering it.
            if (isTap) {
            	Paint paint = new Paint(linePaint);
            	paint.setStyle(Paint.Style.FILL_AND_STROKE);
            	paint.setMaskFilter(blurMask);
            	paint.setAntiAlias(true);
                drawingHistory.addDrawingHistoryItem(new DrawingHistoryDot(offsetX, offsetY, lastX, lastY, paint));
            } else {
                // The dot gets the view offsets and the line their negated values, both with
                // coordinates in view space.
                drawingHistory.addDrawingHistoryItem(new DrawingHistoryLine(-offsetX, -offsetY, linePath, linePaint));
            }
        	// The cached bitmap is refreshed after each added item so onDraw shows it, and the
        	// path is reset to clear the preview.
        	drawingContent = drawingHistory.getDrawingContent();
            linePath.reset();
            if (toolBoxEffects != null)
                toolBoxEffects.show();
            invalidate();
            break;
        default:
            break;
        }
        // Returning true for every action keeps the MOVE and UP events coming for the gesture.
        return true;
    }
    
    public void redo(){
    	// Delegates to the history, then refreshes the cached bitmap and redraws.
    	drawingHistory.redo();
    	drawingContent = drawingHistory.getDrawingContent();
    	invalidate();
    }
    
    public void restoreMaskFilter(){
        applyMaskFilter(blurMask);
    }

    public void setCustomToolBoxEffectInst(CustomToolBoxEffects obj) {
        this.toolBoxEffects = obj;
    }

    public void setLineAlpha(int alpha) {
        if (linePaint != null) {
            linePaint.setAlpha(alpha);
        }
    }

    public void setLineWeight(float weight) {
        if (linePaint != null) {
            linePaint.setStrokeWidth(weight);
            // The mask is rebuilt with half the new width, e.g. weight 10 gives radius 5; applying
            // it also turns blur back on after clearMaskFilter.
            blurMask = new BlurMaskFilter(getBlurRadius(), BlurMaskFilter.Blur.NORMAL);
            applyMaskFilter(blurMask);
        }
    }

    public void setPaintXferMode(PorterDuff.Mode m) {
        linePaint.setXfermode(new PorterDuffXfermode(m));
    }

    public void setPencilColor(int col) {
        linePaint.setColor(col);
    }

    public void setPencilViewData(PencilViewData viewData) {
    	Util.LogMsg("WeiboPencilView", "setPencilViewData() called");
        // This form takes back the image and history but leaves the current pen colour, width and
        // alpha as they are.
        setPencilViewData(viewData, false);
    }

    public void setPencilViewData(PencilViewData viewData, boolean isForApply) {
    	Util.LogMsg("WeiboPencilView", "setPencilViewData() called");
        // A null viewData changes nothing, and a null pictureLink keeps the current link.
        if (viewData != null) {
            this.weiboBitmap = viewData.weiboBitmap;
            this.drawingHistory = viewData.drawingHistoryWrapper;
            this.oldResizedWeiboBitmapWidth = viewData.oldResizedWeiboBitmapWidth;
            if (viewData.pictureLink != null)
                this.pictureLink = viewData.pictureLink;
            this.drawingType = viewData.drawingType;

            if (isForApply) {
                // Alpha is set after colour because setColor also replaces the paint's alpha.
                setPencilColor(viewData.lineColor);
                setLineWeight(viewData.lineWidth);
                setLineAlpha(viewData.lineAlpha);
            }
        }
    }
    
    public void setWeiBoImage(Bitmap bitmap) {
        // This form treats the image as new and starts an empty history.
        setWeiBoImage(bitmap, true);
    }

    public void setWeiBoImage(Bitmap bitmap, boolean isSkipFindDifference) {
        this.weiboBitmap = bitmap;
        int vWidth = getWidth();// view width
        int vHeight = getHeight();// view height
        Matrix m = new Matrix();
        int oldResizedBitmapWidth = 0;
        
        Util.LogMsg("WeiboPencilView", "setWeiBoImage() called");

        if (weiboBitmap == null) {// no bitmap
            // The view must already have a size, since createBitmap rejects a width or height of
            // 0.
            baseBitmap = Bitmap.createBitmap(vWidth, vHeight, Bitmap.Config.ARGB_8888);
            
            if (isSkipFindDifference) {
                oldResizedWeiboBitmapWidth = vWidth;
                drawingHistory = new DrawingHistoryWrapper(vWidth, vHeight);
            }
            else {
                Util.LogMsg("Need resizing");
                oldResizedBitmapWidth = vWidth;
            }
        } 
        else { // have bitmap
            int width = weiboBitmap.getWidth();
            int height = weiboBitmap.getHeight();
            float sx = (float) vWidth / width;
            float sy = (float) vHeight / height;
            float dx;
            float dy;
            // The smaller ratio keeps the aspect ratio and fits the whole image, e.g. view
            // 1080x1920 and image 2000x1000 give 0.54 and a 1080x540 base.
            if (sx < sy) {
                dx = sx;
                dy = sx;
            } 
            else {
                dx = sy;
                dy = sy;
            }

            m.postScale(dx, dy);
            baseBitmap = Bitmap.createBitmap(weiboBitmap, 0,0,width,height,m,false);

            if (isSkipFindDifference) {
                oldResizedWeiboBitmapWidth = baseBitmap.getWidth(); // old bitmap size
                drawingHistory = new DrawingHistoryWrapper(baseBitmap.getWidth(), baseBitmap.getHeight());
            }
            else {
                Util.LogMsg("Need resizing");
                oldResizedBitmapWidth = baseBitmap.getWidth();
            }
        }

        int height = getHeight();
        int width = getWidth();
        offsetX = 0;
        offsetY = 0;
        // Centres the base in the leftover space; in the example above offsetX stays 0 and offsetY
        // is (1920-540)/2 = 690.
        if (width - baseBitmap.getWidth() > 0) {
            offsetX = (width - baseBitmap.getWidth()) / 2;
        }
        if (height - baseBitmap.getHeight() > 0) {
            offsetY = (height - baseBitmap.getHeight()) / 2;
        }

        // Rescales the history by the new base width divided by the width it last matched, e.g.
        // 540/1080 = 0.5, then stores the new width for the next resize.
        if(!isSkipFindDifference&& drawingHistory!=null){
        	Matrix newWeiboBitmapResizeMatrix = new Matrix();
        	float scaleValue = oldResizedBitmapWidth / (float) oldResizedWeiboBitmapWidth;
        	newWeiboBitmapResizeMatrix.postScale(scaleValue, scaleValue);
        	drawingHistory.resize(newWeiboBitmapResizeMatrix, scaleValue);
        	oldResizedWeiboBitmapWidth = baseBitmap.getWidth();
        }

        // drawingHistory must exist here, either created above or supplied beforehand.
        drawingContent = drawingHistory.getDrawingContent();
    }
    
    public void undo(){
    	// Delegates to the history, then refreshes the cached bitmap and redraws.
    	drawingHistory.undo();
    	drawingContent = drawingHistory.getDrawingContent();
    	invalidate();
    }
}
