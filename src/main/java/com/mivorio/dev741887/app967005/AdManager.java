package com.mivorio.dev741887.app967005;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;

/** Places the ad network's banners and keeps the app's interstitial helper supplied with ads. */
public final class AdManager {
	static InterstitialHelperBase interstitialHelper;

	public static void loadBannerAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
		setUp(activity);
		layout.removeAllViews();
		layout.addView(new AdNetworkStandIn.BannerView(activity),
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/** Asks the helper for its next ad unless one is loading or ready. */
	public static void updateInterstitialState() {
		if (!interstitialHelper.isAdLoading() && !interstitialHelper.isAdAvailable())
			interstitialHelper.requestAd();
	}

	/** Runs once, from the first Context given. */
	private static synchronized void setUp(Context context) {
		if (InterstitialHelperBase.context != null)
			return;
		InterstitialHelperBase.context = context.getApplicationContext();
		interstitialHelper = new AdNetworkStandIn.Interstitial();
		InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(context);
		InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
		InterstitialHelperBase.localBroadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver,
				new IntentFilter(""));
	}
}
