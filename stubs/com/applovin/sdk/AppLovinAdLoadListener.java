package com.applovin.sdk;

/**
 * Stand-in for AppLovin's load listener type; the app preloads without one.
 */
public interface AppLovinAdLoadListener {
}
