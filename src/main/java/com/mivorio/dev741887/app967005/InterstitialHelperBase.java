/*
 * Base class for interstitial ad helpers: subclasses report the ad's state and try to show it,
 * while this class decides when a caller's pending action runs. showAd stores the action and
 * compares getAdState with ActionTiming constants to run it before the ad is shown, after it, on
 * close, or on close or finish; the action runs right away if no ad was shown. Each run point
 * calls AdManager.updateInterstitialState. Static fields hold a shared context, broadcast manager
 * and audio receiver, which records the paused audio item while awaitingAudio is set.
 */
package com.mivorio.dev741887.app967005;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    boolean enabled = true;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if ("".equals(intent.getAction())) {
                String tempState = intent.getStringExtra("");
                // valueOf requires the extra to match an AudioPlayback.State constant name
                // exactly.
                AudioPlayback.State newState = AudioPlayback.State.valueOf(tempState);
                switch (newState) {
                    case Preparing:
                        break;
                    case Playing:
                        break;
                    case Paused:
                        // Keep the paused item if one is being waited for
                        if (InterstitialHelperBase.awaitingAudio) {
                            InterstitialHelperBase.currentAudio = intent.getParcelableExtra("");
                            InterstitialHelperBase.awaitingAudio = false;
                        }
                        break;
                    case Stopped:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    protected abstract boolean isAdLoading();

    protected abstract boolean isAdAvailable();

    protected abstract boolean tryShowAd();

    protected abstract boolean canShowAd(Activity activity);

    protected abstract int getAdState();

    public String getPlacementName() {
        return "developer_forgot_about_this_one";
    }

    /**
     * Tries to show an ad and runs the pending action at the point
     * given by the ad state, or right away if no ad was shown.
     *
     * @return True if ad was shown
     */
    public final boolean showAd(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        // With BEFORE_SHOW the action runs first and is cleared, so the check after tryShowAd
        // finds nothing left to run even if no ad appeared.
        if (getAdState() == ActionTiming.BEFORE_SHOW) {
            runPendingAction();
            AdManager.updateInterstitialState();
        }
        boolean shown = tryShowAd();
        // For the close-based timings, a shown ad leaves the action waiting for onAdClosed or
        // onAdFinished, and a failed show runs it here so it is never lost.
        if (!shown || getAdState() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdManager.updateInterstitialState();
        }
        return shown;
    }

    protected abstract void requestAd();

    /**
     * Holds at most one action; calling showAd again before it runs replaces the earlier one.
     */
    private Runnable pendingAction;

    private void runPendingAction() {
        // Clearing the field after running ensures that each action runs at most once, even if
        // several hooks fire.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected void onAdHidden() {
    }

    protected final void onAdClosed() {
        // ON_CLOSE and ON_CLOSE_OR_FINISH both run on close, whereas onAdFinished runs only for
        // ON_CLOSE_OR_FINISH; both refresh the interstitial state regardless.
        if (getAdState() == ActionTiming.ON_CLOSE || getAdState() == ActionTiming.ON_CLOSE_OR_FINISH)
            runPendingAction();
        AdManager.updateInterstitialState();
    }

    protected final void onAdFinished() {
        if (getAdState() == ActionTiming.ON_CLOSE_OR_FINISH)
            runPendingAction();
        AdManager.updateInterstitialState();
    }

    protected void onActivityStart(Activity activity) {
    }

    protected void onActivityStop(Activity activity) {
    }

    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static Context context;

    static AudioServiceReceiver audioReceiver;
    static AudioItem currentAudio;
    /**
     * Set elsewhere before waiting for a pause event; the receiver clears it once it has stored
     * the paused item.
     */
    static boolean awaitingAudio = false;
}
