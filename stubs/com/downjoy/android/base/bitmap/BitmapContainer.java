/* Stand-in for the networking base library (not served): a small working replacement written for this project. */
package com.downjoy.android.base.bitmap;

import android.graphics.Bitmap;

/**
 * The bitmap of one BitmapLoader.get call: set at once from the cache, or later when the request ends.
 */
public class BitmapContainer {

    Bitmap bitmap;
    volatile String requestUrl;
    volatile boolean cancelled;

    BitmapContainer(String requestUrl, Bitmap bitmap) {
        this.requestUrl = requestUrl;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The url while its request is pending; null when done, cancelled or when nothing was requested. */
    public String getRequestUrl() {
        return requestUrl;
    }

    /** The pending request's callback will not be called. */
    public void cancelRequest() {
        cancelled = true;
        requestUrl = null;
    }
}
