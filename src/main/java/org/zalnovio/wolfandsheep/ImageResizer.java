package org.zalnovio.wolfandsheep;

import android.graphics.Bitmap;

/**
 * Scales bitmaps by one factor, taken in init from a source size and the size it should become.
 */
public class ImageResizer {

    public float scaleX = 1;
    public float scaleY = 1;

    public void init(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        scaleX = (float) dstWidth / srcWidth;
        scaleY = (float) dstHeight / srcHeight;
    }

    public Bitmap resize(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scaleX),
                Math.round(bitmap.getHeight() * scaleY), true);
    }
}
