package com.applovin.sdk;

/**
 * Stand-in for AppLovin's ad type.
 */
public interface AppLovinAd {
}
