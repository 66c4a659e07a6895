/*
 * Sets up each screen in a fixed order in onCreate. The detail style goes onto the theme before
 * super.onCreate. The subclass then puts in its content view. Next the toolbar is taken from
 * R.id.toolbar, with Up shown only when a parent is reachable. A one-second post then calls
 * onDelayedAdLoad, an empty hook for subclasses, and onDestroy removes that post.
 */
package com.mivorio.dev741887.app967005;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: the detail style, the content view, the toolbar with Up to the
 * parent screen, and the delayed ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity {
	/**
	 * The delay, in milliseconds, between onCreate and the onDelayedAdLoad call.
	 */
	private static final long DELAYED_AD_LOAD_MILLIS = 1000;

	/**
	 * Bound to the looper of the thread that creates the activity, so the delayed load runs on
	 * that thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable delayedAdLoad = new Runnable() {
		@Override
		public void run() {
			onDelayedAdLoad();
		}
	};

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract void setContentView();

	/**
	 * True shows the Up arrow in the toolbar.
	 */
	protected abstract boolean isParentReachable();

	protected abstract boolean isDetailActivity();

	/**
	 * When false, no support action bar is set and Up is never shown.
	 */
	protected abstract boolean isToolbarEnabled();

	/**
	 * Class names for Up, in order; only the first one is started.
	 */
	public abstract String[] getParentClassNamesArray();

	/**
	 * The R.bool.detail_background_image resource picks the style: true gives the unpinned style
	 * with a background image, false the one without; subclasses may return another.
	 */
	protected int getDetailOverridesResId() {
		return getResources().getBoolean(R.bool.detail_background_image)
				? R.style.DetailOverrides_UnpinnedWithBackgroundImage
				: R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing force true lets the override's values replace the theme's; this must come before
		// super.onCreate so the window is built with them.
		if (isDetailActivity())
			getTheme().applyStyle(getDetailOverridesResId(), true);
		super.onCreate(savedInstanceState);
		setContentView();
		if (isToolbarEnabled()) {
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
		handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MILLIS);
	}

	@Override
	public void onDestroy() {
		// Without this, a post still queued could call onDelayedAdLoad on a destroyed activity.
		handler.removeCallbacks(delayedAdLoad);
		super.onDestroy();
	}

	/**
	 * Looks the toolbar up again on each call, so the layout must hold R.id.toolbar.
	 */
	protected void setToolbarTitle(int resId) {
		((Toolbar) findViewById(R.id.toolbar)).setTitle(resId);
	}

	public void onDelayedAdLoad() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up starts the first parent screen, if one is named, and leaves this one.
		if (item.getItemId() == android.R.id.home) {
			String[] parents = getParentClassNamesArray();
			// With an empty array nothing is started, and Up only finishes this screen.
			if (parents.length > 0)
				startActivity(new Intent().setClassName(this, parents[0]));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class ThemeHelper {
		/** Whether the app's theme setting (R.string.app_theme) is the given name. */
		public boolean isTheme(Context context, String name) {
			// Compares the exact string, case included.
			return name.equals(context.getString(R.string.app_theme));
		}
	}
}
