/*
 * Checks InterstitialHelperBase.showAd and its end callbacks through a helper whose ad state and
 * show result are fixed at construction. The pending action must run once, at the timing
 * getAdState gives. It must run right away when no ad shows. After an ad ends, a new ad is asked
 * for only when none is ready.
 */
package com.mivorio.dev741887.app967005;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;

public class InterstitialHelperBaseTest {
	/** Gives the ad state and whether an ad shows; counts the actions run and the ads asked for. */
	static class Helper extends InterstitialHelperBase {
		final int state;
		final boolean shows;
		boolean available;
		/**
		 * runsAtShow records runs at the moment tryShowAd is called, so -1 means the ad was never
		 * tried.
		 */
		int runs, runsAtShow = -1, requests;

		Helper(int state, boolean shows) {
			this.state = state;
			this.shows = shows;
			// AdManager.updateInterstitialState calls requestAd on this static field, so requests
			// only counts for the helper made last.
			AdManager.interstitialHelper = this;
		}

		boolean show() {
			return showAd(new Runnable() {
				@Override
				public void run() {
					runs++;
				}
			});
		}

		@Override
		protected boolean isAdLoading() {
			return false;
		}

		@Override
		protected boolean isAdAvailable() {
			return available;
		}

		@Override
		protected boolean tryShowAd() {
			runsAtShow = runs;
			return shows;
		}

		@Override
		protected boolean canShowAd(Activity activity) {
			return shows;
		}

		@Override
		protected int getAdState() {
			return state;
		}

		@Override
		protected void requestAd() {
			requests++;
		}
	}

	@Test
	public void shownAdRunsTheActionAtItsTimingOnce() {
		Helper before = new Helper(ActionTiming.BEFORE_SHOW, true);
		assertTrue(before.show());
		// A value of 1 means the action ran before tryShowAd; AFTER_SHOW below gives 0.
		assertEquals(1, before.runsAtShow);
		assertEquals(1, before.runs);

		Helper after = new Helper(ActionTiming.AFTER_SHOW, true);
		after.show();
		assertEquals(0, after.runsAtShow);
		assertEquals(1, after.runs);

		Helper onClose = new Helper(ActionTiming.ON_CLOSE, true);
		onClose.show();
		// ON_CLOSE ignores onAdFinished, then runs once despite two closes.
		onClose.onAdFinished();
		assertEquals(0, onClose.runs);
		onClose.onAdClosed();
		onClose.onAdClosed();
		assertEquals(1, onClose.runs);

		Helper onFinish = new Helper(ActionTiming.ON_CLOSE_OR_FINISH, true);
		onFinish.show();
		// For ON_CLOSE_OR_FINISH, whichever end comes first runs the action, and the later one
		// adds nothing.
		onFinish.onAdFinished();
		onFinish.onAdClosed();
		assertEquals(1, onFinish.runs);
	}

	@Test
	public void withoutAnAdTheActionRunsAtOnceAndOnlyOnce() {
		Helper before = new Helper(ActionTiming.BEFORE_SHOW, false);
		assertFalse(before.show());
		// Without a shown ad the action runs at once whatever the timing, and a later close must
		// not run it again.
		assertEquals(1, before.runs);

		Helper onClose = new Helper(ActionTiming.ON_CLOSE, false);
		onClose.show();
		onClose.onAdClosed();
		assertEquals(1, onClose.runs);
	}

	@Test
	public void eachEndAsksForTheNextAdOnlyWhenNoneIsReady() {
		Helper helper = new Helper(ActionTiming.ON_CLOSE, true);
		helper.show();
		// No request is made while the ad shows. The close asks for one because available is
		// false, and once available is true, finish asks for none.
		assertEquals(0, helper.requests);
		helper.onAdClosed();
		assertEquals(1, helper.requests);
		helper.available = true;
		helper.onAdFinished();
		assertEquals(1, helper.requests);
	}
}
