package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for Audience Network's rewarded video, with no network: a load finishes a second later
 * on the main looper and makes the ad ready; show plays it (impression, completed, closed) and uses
 * it up. As in the SDK, a loaded ad is invalidated an hour after it loaded, and a destroyed ad
 * reports nothing more.
 */
public class RewardedVideoAd implements Ad {
    static final long LOAD_MILLIS = 1000;
    static final long VALID_MILLIS = 60 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private long loadedAt = -1;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadedAt = SystemClock.elapsedRealtime();
                if (listener != null) {
                    listener.onAdLoaded(RewardedVideoAd.this);
                }
            }
        }, LOAD_MILLIS);
    }

    public boolean isAdLoaded() {
        return loadedAt >= 0;
    }

    public boolean isAdInvalidated() {
        return isAdLoaded() && SystemClock.elapsedRealtime() - loadedAt >= VALID_MILLIS;
    }

    public boolean show() {
        if (!isAdLoaded() || isAdInvalidated()) {
            if (listener != null) {
                listener.onError(this, new AdError("Ad not loaded or invalidated"));
            }
            return false;
        }
        loadedAt = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoggingImpression(RewardedVideoAd.this);
                    listener.onRewardedVideoCompleted();
                    listener.onRewardedVideoClosed();
                }
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loadedAt = -1;
    }
}
