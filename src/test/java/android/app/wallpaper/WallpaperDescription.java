/* Stand-in for the host's missing android.app.wallpaper.WallpaperDescription (Android 16), which
 * Robolectric's ShadowWallpaperManager names: empty, so that WallpaperManager loads on SDK 35. */
package android.app.wallpaper;

/**
 * Has no members; only a type with this name and package needs to exist.
 */
public final class WallpaperDescription {
}
