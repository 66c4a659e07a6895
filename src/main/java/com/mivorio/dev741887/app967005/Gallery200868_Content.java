/*
 * Shows a swipeable, full-screen pager of photos stored in the app's assets and lets the user
 * share a photo, set it as wallpaper, and toggle captions. Each page is a PhotoViewerFragment
 * built from three parallel string arrays holding file names, titles and captions. The
 * captionsShown flag is kept in the activity, saved across recreation, and pushed into fragments
 * when pages are created, scrolled or selected, and when the menu toggle is used. Sharing copies
 * the asset into internal storage and exposes it through a file provider. Setting a wallpaper
 * first checks the storage permission, then usually exports the photo to a public Pictures folder,
 * registers it with MediaStore and opens an ACTION_ATTACH_DATA chooser; otherwise it writes the
 * asset straight to WallpaperManager, and a receiver registered in onCreate and removed in
 * onDestroy confirms that write with a toast.
 */
package com.mivorio.dev741887.app967005;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery200868_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int lastPosition = -1;

	/**
	 * When true, onCreate opens the pager on the page given by the "index_position" extra instead
	 * of page 0.
	 */
	private boolean handleIntentIndex = true;
	/**
	 * Read once per instance; when false, the wallpaper option-menu item and context entry are
	 * left out, and both wallpaper entry methods return at once.
	 */
	private boolean canSetWallpaper = !BuildFlags.isWallpaperBlocked();
	private boolean canShare = true;
	private boolean captionsEnabledDefault = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so each activity instance owns exactly
	 * one registration.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set to true just before a direct WallpaperManager write and cleared on IOException or once
	 * the receiver has shown its toast, so only wallpaper changes started here produce a
	 * confirmation.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Single caption visibility flag for every page: new fragments receive it in getItem, and
	 * scroll, selection and menu handlers push it to existing ones.
	 */
	private boolean captionsShown = captionsEnabledDefault;
	private int permissionRequestCode;
	private ImageCache imageCache = null;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery200868_activity_title);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

	@Override
	protected boolean isParentReachable() {
		return themeHelper.isTheme(this, "material");
	}

	@Override
	protected int getDetailOverridesResId() {
		// Only the two unpinned detail styles are swapped for their pinned counterparts; any other
		// style id from the superclass is returned unchanged.
		int id = super.getDetailOverridesResId();

		if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			id = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
			id = R.style.DetailOverrides_PinnedNoImage;
		}

		return id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery200868_activity_title);

		if (savedInstanceState != null) {
			// The "CaptionState" key written in onSaveInstanceState is read here; a bundle without
			// it falls back to showing captions.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsShown = captionsEnabledDefault;
		}

		// The cache must exist before the adapter is created, because getItem hands it to every
		// new fragment.
		imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(
				this.getSupportFragmentManager());

		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Leave a small gap between neighbouring pages
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		// An index of -1 means no extra was supplied, so the pager stays on page 0; the jump skips
		// the smooth-scroll animation.
		if (handleIntentIndex) {
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null)
				index = extras.getInt("index_position", -1);
			if (index != -1)
				pager.setCurrentItem(index, false);
		}
		
		// Load ad
		AdManager.loadBannerAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Copies the asset into getFilesDir under the current time in milliseconds plus the asset's
	 * extension, so "sunset.png" becomes "<millis>.png", and attaches it as EXTRA_STREAM with read
	 * permission granted. Returns null when sharing is off, the position has no asset path, or any
	 * exception occurs while copying or building the URI.
	 */
	private Intent buildShareIntent(int position) {
		Intent intent = null;
		if (canShare) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "") {
				// The extension keeps its leading dot, because substring starts at the last '.'.
				String ext = assetPath.substring(assetPath.lastIndexOf("."));
				String filename = System.currentTimeMillis() + ext;
				File tempFile = new File(this.getFilesDir(), filename);
				try {
					InputStream inStream = getAssets().open(assetPath);
					byte[] buffer = new byte[1024];
					int len = 0;
					FileOutputStream outStream = new FileOutputStream(tempFile);
					while ((len = inStream.read(buffer, 0, 1024)) > 0) {
						outStream.write(buffer, 0, len);
					}
					outStream.close();
					inStream.close();
					// The provider authority is built as the package name followed by ".provider".
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", tempFile);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
				} catch (Exception ex) {
					intent = null;
				}
			} else {
				intent = null;
			}
		}
		return intent;
	}
	
	/**
	 * Wraps the share intent in a system chooser titled share_using; a null share intent stays
	 * null, and callers then start nothing.
	 */
	private Intent createShareChooser(int position) {
		Intent intent = null;
		if (canShare) {
			intent = buildShareIntent(position);
			if (intent != null)
				intent = Intent.createChooser(intent, getString(R.string.share_using));
		}
		return intent;
	}
	
	private String getPhotoAssetPath(int position) {
		String path = "";
		String[] photoFiles = getResources().getStringArray(
				R.array.Gallery200868_photo_files);
		if (position >= 0 && position < photoFiles.length && photoFiles[position] != "") {
			path = "Gallery200868" + "/" + "gallery_0" + "/" + photoFiles[position];
		}
		return path;
	}

	/**
	 * Range-checked against the adapter count, so asking for position + 1 on the last page does
	 * nothing. instantiateItem returns the existing fragment for the position, or creates one, so
	 * the fragment always exists before its captions are set.
	 */
	private void updateFragmentCaptions(int index, boolean shouldShow, boolean force) {
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter
					.instantiateItem(pager, index);
			if (fragment != null) {
				fragment.setCaptionsVisible(shouldShow, force);
			}
		}

	}

	/**
	 * While scrolling, position is the page on the left and position + 1 the page sliding in, so
	 * both show the current caption state before either is fully visible.
	 */
	private void updateVisiblePageCaptions(int position, float positionOffset) {
        updateFragmentCaptions(position, captionsShown, false);
        updateFragmentCaptions(position + 1, captionsShown, false);
    }

	@Override
    public final void onPageSelected(int position) {
        pager.activeView = null;
        updateFragmentCaptions(position, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) { }
    
	@Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		updateVisiblePageCaptions(position, positionOffset);
    }

	/**
	 * The page count comes from the photo files array, and getItem reads titles and captions at
	 * the same index, so all three arrays must have at least that many entries.
	 */
	public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Weak references keyed by position let the caption toggle reach live fragments without
		 * keeping destroyed ones in memory.
		 */
		Map<Integer, WeakReference<Fragment>> photoFragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return getResources().getStringArray(
					R.array.Gallery200868_photo_files).length;
		}

		@Override
		public Fragment getItem(int i) {
			String uri;
			String title;
			String caption;

			Resources res = getResources();
			if (res == null)
				return null;
			String[] photoFiles = res
					.getStringArray(R.array.Gallery200868_photo_files);
			String[] photoTitles = res
					.getStringArray(R.array.Gallery200868_photo_titles);
			String[] photoCaptions = res
					.getStringArray(R.array.Gallery200868_photo_captions);
			if (photoFiles == null || photoTitles == null || photoCaptions == null)
				return null;

			// Same path layout as getPhotoAssetPath, but without its range check; the pager only
			// asks for indexes below getCount.
			uri = "Gallery200868" + "/" + "gallery_0" + "/" + photoFiles[i];
			title = photoTitles[i];
			caption = photoCaptions[i];

			// The fragment receives captionsShown as it stands at creation time, so pages built
			// after a toggle already match it.
			return PhotoViewerFragment.newInstance(uri, title, 
					caption, captionsShown, imageCache);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
			// The reference is cleared but its map entry is kept, so the caption loop later reads
			// null from it and skips that position.
			WeakReference<Fragment> ref = photoFragments.get(position);
			if (ref != null)
				ref.clear();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super either returns the fragment the FragmentManager still holds or builds a new
			// one through getItem; any earlier reference for this position is then cleared and
			// replaced with one to the current fragment.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) object;
				WeakReference<Fragment> ref = photoFragments.get(position);
				if (ref != null)
					ref.clear();
				photoFragments.put(position,
						new WeakReference<Fragment>(fragment));
			}

			return object;
		}
	}

	// Called when the Activity becomes visible.
	@Override
	public void onStart() {
		super.onStart();
	}

	// Called when the Activity is no longer visible.
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Items are removed only when the feature is off; the share item is added here in code
			// rather than inflated, and always shows as a toolbar action.
			if (!captionsEnabledDefault) {
				menu.removeItem(R.id.captions);
			}

			if (!canSetWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if (canShare) {
			MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				share.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.set_as_wallpaper:
			setWallpaperWithPermissionCheck();
			return true;
			
		case R.id.share:
			Intent shareChooser = createShareChooser(pager.getCurrentItem());
			if (shareChooser != null)
				startActivity(shareChooser);
			return true;

		case R.id.captions:
			// The current page receives true for the force argument; every other live fragment
			// found through the weak-reference map gets the new state with force false.
			captionsShown = !captionsShown;
			
			// Update the caption display for the current photo
			int currentPos = pager.getCurrentItem();
			this.updateFragmentCaptions(currentPos, captionsShown, true);

			// Also update the other PhotoViewerFragments, so their captions are in sync
			for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
				PhotoViewerFragment viewer = null;
				WeakReference<Fragment> ref = this.pagerAdapter.photoFragments.get(i);
				if (ref != null)
					viewer = (PhotoViewerFragment) ref.get();
				if (i != currentPos && viewer != null)
					viewer.setCaptionsVisible(this.captionsShown, false);
			}
			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * There are three outcomes: if the permission is granted, the current page is set at once; if
	 * a rationale is needed, a dialog asks first; otherwise the permission is requested directly.
	 * In both request cases the result returns to onRequestPermissionsResult under
	 * REQUEST_WALLPAPER.
	 */
	private void setWallpaperWithPermissionCheck() {
		// Check if the write permission has been granted
		permissionRequestCode = REQUEST_WALLPAPER;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(
						getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface,
									int btnIndex) {
								// The OK and Cancel buttons share this listener, and only OK goes
								// on to request the permission.
								if (btnIndex == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(
											Gallery200868_Content.this, 
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
											permissionRequestCode);
								}
							}

						});
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						REQUEST_WALLPAPER);
			}
		} else {
			this.setWallpaperForPosition(pager.getCurrentItem());
		}
	}

	private void showPermissionRationale(String message, DialogInterface.OnClickListener clickListener) {
		new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(android.R.string.ok, clickListener)
				.setNegativeButton(android.R.string.cancel, clickListener).create().show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Only REQUEST_WALLPAPER is handled here, and only a grant in the first result sets the
		// current page; a denial does nothing.
		switch (requestCode) {
		case REQUEST_WALLPAPER: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				this.setWallpaperForPosition(pager.getCurrentItem());
			}
			return;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Each entry's group id (1 for wallpaper, 3 for share) is what onContextItemSelected
		// switches on, while both item ids are 0.
		if (canSetWallpaper)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (canShare)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = pager.getCurrentItem();
		// A position of -1 is passed to the superclass instead of being handled.
		if (position == -1) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
		case 1:
			// Set as wallpaper
			if (canSetWallpaper)
				setWallpaperWithPermissionCheck();
			break;
		// Group 2 is consumed and returns true without doing anything.
		case 2:
			break;
		case 3:
			if (canShare) {
				Intent intent = createShareChooser(position);
				if (intent != null)
					startActivity(intent);
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Every wallpaper-changed broadcast arrives here, but a toast appears only when this
			// activity started a direct write.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private void setWallpaperForPosition(int position) {
		if (!canSetWallpaper)
			return;
		// On SDK GINGERBREAD or later, or when the helper prefers a chooser, the chooser path is
		// used; otherwise the asset is written straight to WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
			startSetAsWallpaperChooser(position);
		} else {
			String path = getPhotoAssetPath(position);
			if (path != "") {
				try {
					// The flag is set before setStream so that the broadcast triggered by the
					// write finds it true.
					wallpaperPending = true;
					InputStream in = getResources().getAssets().open(path);
					WallpaperManager wpm = WallpaperManager
							.getInstance(Gallery200868_Content.this);
					wpm.setStream(in);
					in.close();

					this.getActivityTitleForAnalytics();
				} catch (IOException e1) {
					wallpaperPending = false;
					Toast.makeText(Gallery200868_Content.this,
							R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * Exports the photo to public Pictures, maps the file to a MediaStore content URI, and asks
	 * for a "set as" target with ACTION_ATTACH_DATA. Returns true if the chooser started. If no
	 * activity can handle it, the helper fallback is shown when available, which returns false;
	 * otherwise the asset is written directly, and the result of that write is returned.
	 */
	private boolean startSetAsWallpaperChooser(int position) {
		if (!canSetWallpaper)
			return false;
		String path = getPhotoAssetPath(position);
		if (path != "") {
			Uri uri = exportPhotoToPictures(position, canSetWallpaper);

			uri = findOrInsertMediaUri(this, new File(uri.getPath()));

			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent theIntent = Intent.createChooser(intent,
						getString(R.string.set_as_chooser_title));
				theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				this.getActivityTitleForAnalytics();

				try {
					this.startActivity(theIntent);
					return true;
				} catch (ActivityNotFoundException anf) {
					if (WallpaperHelper.isFallbackAvailable()) {
						WallpaperHelper.showFallback(this);
						return false;
					}
				}

				return this.setWallpaperFromAssetPath(path);
			}
		}
		return false;
	}

	/**
	 * Returns true only when the stream was passed to WallpaperManager and closed without an
	 * exception. An IOException clears the pending flag and shows a toast, while a
	 * NullPointerException leaves both the flag and the false result unchanged.
	 */
	private boolean setWallpaperFromAssetPath(String path) {
		boolean result = false;
		if (path == "")
			return false;
		try {
			wallpaperPending = true;
			InputStream in = getResources().getAssets().open(path);
			WallpaperManager wpm = WallpaperManager
					.getInstance(Gallery200868_Content.this);
			wpm.setStream(in);
			in.close();
			result = true;
			getActivityTitleForAnalytics();
		} catch (IOException e1) {
			wallpaperPending = false;
			Toast.makeText(
					Gallery200868_Content.this,
					R.string.failed_to_set_wallpaper,
					Toast.LENGTH_LONG).show();
		} catch (NullPointerException npe) {
			// Ignored, the wallpaper is simply not set
		}
		return result;
	}

	/**
	 * Looks up an image row whose DATA column equals the file's absolute path. A match gives
	 * EXTERNAL_CONTENT_URI plus the row id, for example ".../images/media/42"; otherwise an
	 * existing file gets a new row inserted, and a missing file yields null.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
		String filePath = file.getAbsolutePath();
		String[] projection = new String[] { MediaStore.Images.Media._ID };
		String selection = MediaStore.Images.Media.DATA + "=? ";
		String[] selectionArgs = new String[] { filePath };
		Cursor cur = context
				.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, selection, selectionArgs, null);
		if (cur != null && cur.moveToFirst()) {
			int idx = cur.getColumnIndex(MediaStore.Images.Media._ID);
			int id = cur.getInt(idx);
			cur.close();
			return Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(id));
		}
		if (cur != null)
			cur.close();

		if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		return null;
	}

	private static final int REQUEST_WALLPAPER = 2;

	private Uri exportPhotoToPictures(int position, boolean forWallpaper) {
		String path = getPhotoAssetPath(position);
		if (path == "")
			return null;

		Uri uri = Uri.parse(path);
		if (uri == null)
			return null;

		String lastSegment = uri.getLastPathSegment();
		String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
		String filename = lastSegment;
		if (forWallpaper) {
			if (lastSegment != null && !"".equals(lastSegment)) {
				extension = lastSegment.substring(lastSegment.lastIndexOf("."));
				filename = "wallpaper";
			} else {
				filename = "wallpaper";
				extension = ".jpg";
			}
		} else if (lastSegment == null || "".equals(lastSegment)) {
			filename = "image";
			extension = ".jpg";
		}

		File pictures = null;
		// FROYO added the public pictures directory API; older builds build the same location from
		// the root of external storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Finger Heart Wallpaper HD");
		} else {
			pictures = new File(Environment.getExternalStorageDirectory() + 
					File.separator + "Pictures" + File.separator + "Finger Heart Wallpaper HD");
		}
		if (!pictures.exists()) {
			// Create the folder
			pictures.mkdirs();
		}
		uri = null;
		String temp = pictures.getAbsolutePath();
		if (temp != null)
			temp = makeUniqueFileUri(temp, filename, extension);
		if (temp != null) {
			uri = Uri.parse(temp);
			if (uri != null) 
				pictures = new File(uri.getPath());
			else
				pictures = null;
		} else {
			pictures = null;
		}

		if (pictures != null) {
			try {
				AssetManager manager = getResources().getAssets();
				// openFd works only on assets stored uncompressed in the package; if it throws,
				// the error is printed and the URI is still returned.
				AssetFileDescriptor afd = manager.openFd(path);
				// Copy from the file descriptor to pictures storage
				copyAssetToFile(afd, pictures);
				// The scan broadcast makes the new file visible to gallery apps and to the
				// MediaStore lookup that follows.
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				sendBroadcast(intent);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return uri;
	}

	private static String makeUniqueFileUri(String path, String filename,
			String extension) {
		String fullname = filename + extension;
		File testFile = new File(path, fullname);
		int index = 0;
		while (testFile.exists()) {
			index++;
			fullname = filename + index + extension;
			testFile = new File(path, fullname);
		}

		return "file://" + path + File.separator + fullname;
	}

	/**
	 * Copies through an 8 KB buffer. Each stream is set to null after a successful close, so the
	 * finally block only closes streams left open by a failure, and the IOException is then
	 * rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File target)
			throws IOException {
		byte[] buffer = new byte[8192];
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(target));
			int read = 0;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.close();
			out = null;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		// This key is read both in onCreate and in onRestoreInstanceState.
		if (outstate != null)
			outstate.putBoolean("CaptionState", captionsShown);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onDelayedAdLoad() {
	    super.onDelayedAdLoad();
	    
	    // Reloads the banner into the same layout and placement used in onCreate.
	    AdManager.loadBannerAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
}
