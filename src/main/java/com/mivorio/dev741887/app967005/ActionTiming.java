package com.mivorio.dev741887.app967005;

/** When InterstitialHelperBase.showAd runs its pending action, as getAdState() gives it. */
public final class ActionTiming {
	public static final int BEFORE_SHOW = 0;
	public static final int AFTER_SHOW = 1;
	public static final int ON_CLOSE = 2;
	public static final int ON_CLOSE_OR_FINISH = 3;
}
