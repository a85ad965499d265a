/*
 * Robolectric shadow of DownloadManager.Request, enabled by ThemeDownloadTest's @Config. It
 * overrides one method and keeps the rest of Robolectric's ShadowRequest.
 */
package com.quavenor.lockscreen;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Stands in for a device's DownloadManager.Request with legacy storage (the app targets below
 * SDK 29): setDestinationInExternalPublicDir takes any folder of the external storage and makes
 * it when missing, where Robolectric's shadow refuses all but the standard folders.
 */
@Implements(DownloadManager.Request.class)
public class ShadowLegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {

    /**
     * Robolectric injects the Request being shadowed, so the method can return it for chaining as
     * the real API does.
     */
    @RealObject
    DownloadManager.Request request;

    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        // The result of mkdirs is ignored, so the destination is still recorded when the folder
        // cannot be made.
        dir.mkdirs();
        // The destination is the public folder joined with subPath; ThemeDownloadTest compares it
        // with Uri.fromFile of the theme zip.
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
