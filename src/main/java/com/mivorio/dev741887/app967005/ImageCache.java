/*
 * Keeps one lazily created loader on the application context, and loads asset images into views by
 * turning each asset path into an android_asset file uri for Glide.
 */
package com.mivorio.dev741887.app967005;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** The app's one image loader: asset paths go through Glide, so GlideConfiguration applies. */
public class ImageCache {
	private static ImageCache instance;
	private final Context context;

	private ImageCache(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first call's context is used; later calls return that same instance.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null)
			instance = new ImageCache(context);
		return instance;
	}

	public void loadImage(String assetPath, ImageView view) {
		Glide.with(context).load("file:///android_asset/" + assetPath).into(view);
	}
}
