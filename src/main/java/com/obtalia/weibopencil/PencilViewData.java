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
        // Only the image, link and type are reset.
        weiboBitmap = null;
        pictureLink = null;
        drawingType = 0;
    }
}
