package com.mivorio.dev741887.app967005;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Hands content uris for the app's files on to the support library's FileProvider. */
public final class FileProviderWrapper {
	public static Uri getUriForFile(Context context, String authority, File file) {
		return FileProvider.getUriForFile(context, authority, file);
	}
}
