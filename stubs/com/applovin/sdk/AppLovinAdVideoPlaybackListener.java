package com.applovin.sdk;

/**
 * Stand-in for AppLovin's video playback listener type; the app shows without one.
 */
public interface AppLovinAdVideoPlaybackListener {
}
