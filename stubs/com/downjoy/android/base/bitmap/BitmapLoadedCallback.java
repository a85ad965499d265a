/* Stand-in for the networking base library (not served): a small working replacement written for this project. */
package com.downjoy.android.base.bitmap;

import android.graphics.BitmapFactory;

/**
 * Told on the main thread when a bitmap requested through BitmapLoader has loaded (or failed: null bitmap).
 */
public abstract class BitmapLoadedCallback {

    private final BitmapLoader loader;
    private final String url;
    private final String cacheKey;
    private final BitmapFactory.Options options;

    public BitmapLoadedCallback(BitmapLoader loader, String url, String cacheKey, BitmapFactory.Options options) {
        this.loader = loader;
        this.url = url;
        this.cacheKey = cacheKey;
        this.options = options;
    }

    public abstract void onResponse(BitmapContainer container);
}
