package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for AdMob's reward item: what a watched ad grants.
 */
public interface RewardItem {
}
