package android.app.wallpaper;

/** Stands in for the SDK 36 host class that Robolectric's WallpaperManager shadow names. */
public class WallpaperDescription {
}
