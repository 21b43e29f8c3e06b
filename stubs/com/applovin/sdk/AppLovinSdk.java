package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK's entry point: there is no ad service to initialise.
 */
public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
