/*
 * Stand-in for the platform's android.app.wallpaper.WallpaperDescription (API 36): Robolectric 4.18.1's
 * ShadowWallpaperManager names it, and the sdk 35 android-all lacks it, so WallpaperManager fails to load
 * without it. Nothing calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
