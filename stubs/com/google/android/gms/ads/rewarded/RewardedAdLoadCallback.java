package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for AdMob's load callback of a rewarded ad.
 */
public abstract class RewardedAdLoadCallback {
    public abstract void onRewardedAdLoaded();

    public abstract void onRewardedAdFailedToLoad(int errorCode);
}
