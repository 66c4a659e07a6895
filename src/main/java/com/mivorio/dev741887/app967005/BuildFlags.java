package com.mivorio.dev741887.app967005;

/** The build's flags. */
public final class BuildFlags {
	/** True in a build that must not set wallpapers; this build may. */
	public static boolean isWallpaperBlocked() {
		return false;
	}
}
