package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for AdMob's show callback of a rewarded ad.
 */
public abstract class RewardedAdCallback {
    /** The ad was already shown once. */
    public static final int ERROR_CODE_AD_REUSED = 1;

    public abstract void onRewardedAdOpened();

    public abstract void onRewardedAdClosed();

    public abstract void onUserEarnedReward(RewardItem item);

    public abstract void onRewardedAdFailedToShow(int errorCode);
}
