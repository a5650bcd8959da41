package com.obtalia.weibopencil;

import android.graphics.Bitmap;

/***
 * A simple data for PencilView
 * All Use References, have no Setter and Getter
 *
 */
public class PencilViewData {
    /**
     * Holds a PencilView's state by reference so it can be handed to another view.
     */
    public String pictureLink;
    public Bitmap weiboBitmap;
    public Bitmap committedDrawingBitmap;
    public int lineColor;
    public int lineAlpha;
    public float lineWidth;
    public boolean isLineBlur;
    public DrawingHistoryWrapper drawingHistoryWrapper;
    public int oldResizedWeiboBitmapWidth;
    public int drawingType;

    /**
     *Empty member for GC 
     */
    public void clearData() {
        weiboBitmap = null;
        committedDrawingBitmap = null;
        drawingHistoryWrapper = null;
        pictureLink = null;
        drawingType = DrawingType.unKnown;
    }
}
