/*
 * Test-only stand-in for an Android 16 class that Robolectric's ShadowWallpaperManager names in
 * its signatures. The Android 15 jar that the tests run on lacks it, and without it any use of
 * WallpaperManager fails to load; the shadow only touches it on Android 16 paths.
 */
package android.app.wallpaper;

/**
 * Needs no members: only the type has to resolve for the shadow to load.
 */
public final class WallpaperDescription {
}
