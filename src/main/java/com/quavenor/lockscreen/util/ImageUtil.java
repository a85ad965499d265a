/*
 * Static bitmap helpers: decoding an image from either the assets or the file system, recycling a
 * bitmap at most once, and clipping a bitmap to rounded corners. getBitmapWithImagePath chooses
 * the source with FileUtil.isAssetsFile, so an asset path must start with the assets images folder
 * and a slash.
 */
package com.quavenor.lockscreen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Decodes an asset path ("lsimages/...") or a file path; a thumbnail is decoded at a quarter
     * of the size. Gives null when the image can't be read.
     */
    public static Bitmap getBitmapWithImagePath(Context context, String path, boolean isThumbnail) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 keeps every fourth pixel in each direction. For example, a 1080 by 1920
        // image decodes to 270 by 480, a sixteenth of the memory.
        options.inSampleSize = isThumbnail ? 4 : 1;
        if (!FileUtil.isAssetsFile(path)) {
            return BitmapFactory.decodeFile(path, options);
        }
        try {
            InputStream in = context.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LOG.zz(TAG, "getBitmapWithImagePath e = " + e.getMessage(), "e");
            return null;
        }
    }

    public static void recycelBitmap(Bitmap bitmap) {
        // The guards make the call do nothing for null or already recycled bitmaps, so it may be
        // called more than once on the same bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // ARGB_8888 keeps an alpha channel, which the transparent corners need; the input bitmap
        // is left unchanged.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        // The rounded rectangle is drawn first as a mask, with pixels as the corner radius in both
        // directions. SRC_IN then keeps the source bitmap only where the mask has pixels, so the
        // area outside the corner arcs stays transparent.
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
