package com.mivorio.dev741887.app967005;

import android.app.Activity;
import android.content.Intent;

/** The app's wallpaper choices, build settings like BuildFlags. */
public final class WallpaperHelper {
	public static boolean prefersChooser() {
		return true;
	}

	/** This build has no fallback, so a chooser that cannot start ends in the direct set. */
	public static boolean isFallbackAvailable() {
		return false;
	}

	/** Opens the system's wallpaper picker. */
	public static void showFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
