package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's entry point: there is no ad service to initialise, and no
 * separate ads process.
 */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
