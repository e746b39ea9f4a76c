package android.app.wallpaper;

/**
 * Test-host placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class,
 * which the SDK 35 android-all jar lacks, so WallpaperManager can't load without it. Nothing uses
 * it at SDK 35.
 */
public final class WallpaperDescription {
}
