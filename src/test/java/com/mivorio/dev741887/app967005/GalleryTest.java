/*
 * Drives the photo gallery screen on Robolectric and checks it end to end. It covers the toolbar,
 * the pager and its pages, and the captions toggle and its survival across recreation. It also
 * covers Up, the theme, Glide decoding, sharing, setting the wallpaper with and without the
 * storage permission, the banner reload and the audio broadcast receiver. Each test starts a fresh
 * activity through start, which keeps the controller for recreate. The helpers read the activity's
 * pager and adapter fields directly, so those must stay visible to the package.
 */
package com.mivorio.dev741887.app967005;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * The one permission the wallpaper path asks for.
	 */
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private ActivityController<Gallery200868_Content> controller;

	private Gallery200868_Content start(Intent intent) {
		// setup runs create, start, post-create, resume and visible, so the pages and the banner
		// exist when it returns.
		controller = Robolectric.buildActivity(Gallery200868_Content.class, intent).setup();
		return controller.get();
	}

	private static View page(Gallery200868_Content activity, int position) {
		// Reads the view of the fragment the adapter holds for that position, so the pager must
		// already have made that page.
		return activity.pagerAdapter.photoFragments.get(position).get().getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static boolean captionShown(View page) {
		// Only VISIBLE counts as shown; GONE and INVISIBLE both count as hidden.
		return page.findViewById(R.id.caption).getVisibility() == View.VISIBLE;
	}

	private static void contextMenuItem(Gallery200868_Content activity, int index) {
		// Long-clicking the current photo opens the context menu registered in onCreateView, which
		// Robolectric shows as an alert dialog; in these tests index 0 sets the wallpaper and
		// index 1 shares.
		page(activity, activity.pager.getCurrentItem()).findViewById(R.id.photo).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	/** The intent inside the chooser that the activity started last. */
	private static Intent chooserTarget(Gallery200868_Content activity, String action) {
		// getNextStartedActivity also takes the intent off the queue, so each call sees the next
		// one started.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, target.getAction());
		return target;
	}

	private static byte[] firstPhoto(Gallery200868_Content activity) throws Exception {
		// The first page's asset bytes, to compare with what was shared or exported.
		return activity.getAssets().open("Gallery200868/gallery_0/photo_1.jpg").readAllBytes();
	}

	@Test
	public void startShowsToolbarFirstPhotoAndBanner() {
		// A null intent carries no extras, so the screen opens on page 0.
		Gallery200868_Content activity = start(null);
		assertEquals("Photo Gallery", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		assertEquals(0, activity.pager.getCurrentItem());
		assertEquals("Red", text(page(activity, 0), R.id.title));
		assertEquals("A red photo", text(page(activity, 0), R.id.caption));
		assertTrue(captionShown(page(activity, 0)));
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
		// One child: loadBannerAd clears the layout before adding its banner.
		assertEquals(1, ads.getChildCount());
		assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText());
	}

	@Test
	public void indexPositionOpensThatPageAndMinusOneTheFirst() {
		// index_position picks the opening page, and -1 falls back to page 0.
		Gallery200868_Content activity = start(new Intent().putExtra("index_position", 2));
		assertEquals(2, activity.pager.getCurrentItem());
		assertEquals("Blue", text(page(activity, 2), R.id.title));
		assertEquals(0, start(new Intent().putExtra("index_position", -1)).pager.getCurrentItem());
	}

	@Test
	public void swipingShowsEachPhotoWithTheCaptionState() {
		Gallery200868_Content activity = start(null);
		// Page 2 lies beyond the pager's default offscreen limit of one. It is made only by the
		// swipe, so it must take the hidden state from the activity rather than from the toggle.
		shadowOf(activity).clickMenuItem(R.id.captions);
		activity.pager.setCurrentItem(2, false);
		assertEquals("Blue", text(page(activity, 2), R.id.title));
		assertEquals("A blue photo", text(page(activity, 2), R.id.caption));
		assertFalse(captionShown(page(activity, 2)));
	}

	@Test
	public void captionsToggleReachesLivePagesAndSurvivesRecreation() {
		Gallery200868_Content activity = start(null);
		shadowOf(activity).clickMenuItem(R.id.captions);
		// Pages 0 and 1 both exist at start, so the toggle must reach every live page, not only
		// the current one.
		assertFalse(captionShown(page(activity, 0)));
		assertFalse(captionShown(page(activity, 1)));
		// recreate destroys the activity and rebuilds it from saved state. The pages come back
		// from their arguments, where setCaptionsVisible keeps the flag.
		activity = controller.recreate().get();
		assertFalse(captionShown(page(activity, 0)));
		shadowOf(activity).clickMenuItem(R.id.captions);
		assertTrue(captionShown(page(activity, 0)));
		assertTrue(captionShown(page(activity, 1)));
	}

	@Test
	public void upShowsForTheMaterialThemeAndLeadsToTheParentScreen() {
		Gallery200868_Content activity = start(null);
		// DISPLAY_HOME_AS_UP is set only when isParentReachable returns true.
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// The first parent named is this same class, so Up starts a new gallery and finishes the
		// current one.
		assertEquals(Gallery200868_Content.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void galleryGetsThePinnedDetailStyle() {
		TypedValue background = new TypedValue();
		start(null).getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
		// The subclass's detail style must give an opaque white window background.
		assertEquals(0xFFFFFFFF, background.data);
	}

	@Test
	public void photoDecodesAsArgb8888ThroughTheGlideModule() throws Exception {
		ImageView photo = (ImageView) page(start(null), 0).findViewById(R.id.photo);
		// Glide decodes off the main thread and posts the result back. The loop idles the main
		// looper and sleeps 20 ms, up to 200 times (about 4 seconds), until a drawable arrives.
		for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Glide 3 decodes to RGB_565 by default, so ARGB_8888 shows that the app's Glide module
		// was applied.
		assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
	}

	/** One test for both ways in: FileProvider caches its roots statically, and each test has other files. */
	@Test
	public void shareFromOptionsMenuAndContextMenuSendsACopyOfThePhoto() throws Exception {
		Gallery200868_Content activity = start(null);
		shadowOf(activity).clickMenuItem(R.id.share);
		Intent send = chooserTarget(activity, Intent.ACTION_SEND);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The uri must come from the FileProvider authority, which is the package name plus
		// .provider. It must also grant read access so the receiving app can open it.
		assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading back through the content resolver must give exactly the asset's bytes.
		assertArrayEquals(firstPhoto(activity), activity.getContentResolver().openInputStream(uri).readAllBytes());
		// Context menu item 1 must reach the same share path; here only the stream's presence is
		// checked.
		contextMenuItem(activity, 1);
		assertNotNull(chooserTarget(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
		// When the copy fails (here the files folder is a plain file), share starts nothing.
		File files = activity.getFilesDir();
		// Both calls must succeed, or the failure case is never set up.
		assertTrue(files.renameTo(new File(files + ".moved")) && files.createNewFile());
		shadowOf(activity).clickMenuItem(R.id.share);
		// An empty queue means share started no chooser.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wallpaperWithPermissionExportsThePhotoForTheSetAsChooser() throws Exception {
		Gallery200868_Content activity = start(null);
		// Granting up front skips both the request and the rationale paths.
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		// ATTACH_DATA is the Set as chooser, and its uri comes from a MediaStore insert rather
		// than the FileProvider.
		Uri uri = chooserTarget(activity, Intent.ACTION_ATTACH_DATA).getData();
		assertEquals("content", uri.getScheme());
		// The DATA column of the first insert is the exported file's path, and that file's bytes
		// must match the asset.
		String exported = shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.Images.Media.DATA);
		assertArrayEquals(firstPhoto(activity), Files.readAllBytes(Paths.get(exported)));
	}

	@Test
	public void wallpaperWithoutPermissionRequestsItAndGoesOnOnlyWhenGranted() {
		Gallery200868_Content activity = start(null);
		// Without the grant, choosing to set the wallpaper only asks for the permission.
		contextMenuItem(activity, 0);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] { STORAGE }, request.requestedPermissions);
		// Drained so that the next check sees only what the app itself starts.
		shadowOf(activity).getNextStartedActivity(); // the host's permission dialog
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		// A denial must start nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A grant for the same request code resumes the wallpaper path and opens the chooser.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		chooserTarget(activity, Intent.ACTION_ATTACH_DATA);
	}

	@Test
	public void rationalePositiveButtonRequestsThePermission() {
		Gallery200868_Content activity = start(null);
		// With a rationale due, the app shows its explanation dialog first and requests nothing
		// until the positive button is pressed.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		assertNull(shadowOf(activity).getLastRequestedPermission());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The request may be posted after the click, so the looper is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void chooserThatCannotStartSetsTheWallpaperWithOneToast() {
		Gallery200868_Content activity = start(null);
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		// checkActivities makes startActivity throw when no activity resolves the intent. The
		// chooser then cannot start, and the direct set runs.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		// The direct set leaves a bitmap on the system wallpaper.
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// The host sends no wallpaper-changed broadcast; send it twice, as the system would per set.
		for (int i = 0; i < 2; i++) {
			activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Two broadcasts must still give one toast, so the app shows success for the first only.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void delayedAdLoadPutsANewBannerInPlaceOfTheFirst() {
		// The banner is placed at start, and the one-second delayed load must replace it.
		LinearLayout ads = (LinearLayout) start(null).findViewById(R.id.contentAdLayout);
		View first = ads.getChildAt(0);
		// Two seconds covers the one-second post from MivorioActivity.onCreate.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, ads.getChildCount());
		// The count stays at one but the view is new, because loadBannerAd clears the layout
		// before it adds.
		assertNotSame(first, ads.getChildAt(0));
	}

	@Test
	public void audioReceiverKeepsThePausedItemOnlyWhileOneIsAwaited() {
		// Starting the activity goes through AdManager.setUp, which registers the receiver on this
		// LocalBroadcastManager.
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(start(null));
		AudioItem kept = new AudioItem();
		InterstitialHelperBase.currentAudio = kept;
		// While no item is awaited, a Paused broadcast must leave currentAudio untouched.
		InterstitialHelperBase.awaitingAudio = false;
		// The action and extra names are the hidden ones that onReceive checks, kept as written.
		manager.sendBroadcast(new Intent("").putExtra("", "Paused"));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(kept, InterstitialHelperBase.currentAudio);
		// While an item is awaited, Playing keeps the wait. The next Paused ends it and replaces
		// currentAudio.
		InterstitialHelperBase.awaitingAudio = true;
		manager.sendBroadcast(new Intent("").putExtra("", "Playing"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(InterstitialHelperBase.awaitingAudio);
		manager.sendBroadcast(new Intent("").putExtra("", "Paused"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(InterstitialHelperBase.awaitingAudio);
		assertNotSame(kept, InterstitialHelperBase.currentAudio);
	}
}
