/*
 * Robolectric shadow of WallpaperManager that replaces only getFastDrawable and keeps everything
 * else of ShadowWallpaperManager.
 */
package com.quavenor.lockscreen;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/** getFastDrawable gives the current wallpaper, as a device does: what was set, else screen-sized. */
@Implements(WallpaperManager.class)
public class ShadowWallpaper extends ShadowWallpaperManager {
  @Implementation
  protected Drawable getFastDrawable() {
    // FLAG_SYSTEM selects the home-screen wallpaper stored in the parent shadow; this is null
    // while nothing has been set.
    Bitmap b = getBitmap(WallpaperManager.FLAG_SYSTEM);
    // The fallback is a blank RGB_565 bitmap as large as LSApp's screen size; a width or height of
    // zero makes createBitmap throw.
    return new BitmapDrawable(b != null ? b
        : Bitmap.createBitmap(LSApp.screen_width, LSApp.screen_height, Bitmap.Config.RGB_565));
  }
}
