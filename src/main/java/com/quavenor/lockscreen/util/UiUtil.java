/*
 * Helpers for theme downloads: a readable byte size, the public download folder and the zip name
 * taken from a URL.
 */
package com.quavenor.lockscreen.util;

import android.os.Environment;

import com.quavenor.lockscreen.other.Constants;

import java.util.Locale;

public class UiUtil {

    /**
     * 512 gives "512B", 2048 gives "2.0K" and 3145728 gives "3.0M".
     */
    public static String getFileSizeString(long size) {
        // Below 1024 the size is shown as whole bytes; Locale.US keeps the decimal point a dot
        // whatever the device locale.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024f);
        }
        return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
    }

    /**
     * The folder where MyDownloadManager's request saves a theme zip.
     */
    public static String getThemeZipDownloadPath() {
        return Environment.getExternalStoragePublicDirectory(Constants.QUAVENOR_DOWNLOADED_FOLDER).getPath();
    }

    /**
     * The file name at the end of the url: ".../theme3_1.zip" gives "theme3_1.zip".
     */
    public static String getZipName(String url) {
        // With no slash, lastIndexOf gives -1 and the whole url is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
