/*
 * Stand-in for the platform's android.app.wallpaper.WallpaperDescription (API 36). Robolectric
 * 4.18.1's ShadowWallpaperManager names it in its method signatures, but the SDK 35 jar the tests
 * run on lacks it, so WallpaperManager could not be loaded at all. Nothing on SDK 35 uses it.
 */
package android.app.wallpaper;

/**
 * Has no fields or methods; only its class name needs to resolve when the classes that mention it
 * load.
 */
public final class WallpaperDescription {
}
