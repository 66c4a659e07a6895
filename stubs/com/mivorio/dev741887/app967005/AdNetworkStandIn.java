package com.mivorio.dev741887.app967005;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network, a service that is not rebuilt here: its banner is a plain
 * placeholder with the word "Ad", and its interstitial never has an ad to show.
 */
final class AdNetworkStandIn {
	static final class BannerView extends TextView {
		BannerView(Context context) {
			super(context);
			setText("Ad");
			setGravity(Gravity.CENTER);
			setTextColor(Color.BLACK);
			setBackgroundColor(0xFFFFD54F);
			setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
		}
	}

	static final class Interstitial extends InterstitialHelperBase {
		@Override
		protected boolean isAdLoading() {
			return false;
		}

		@Override
		protected boolean isAdAvailable() {
			return false;
		}

		@Override
		protected boolean tryShowAd() {
			return false;
		}

		@Override
		protected boolean canShowAd(Activity activity) {
			return false;
		}

		@Override
		protected int getAdState() {
			return ActionTiming.ON_CLOSE;
		}

		@Override
		protected void requestAd() {
		}
	}
}
