package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Stand-in for the IronSource SDK, with no network. As in the SDK, rewarded videos load by
 * themselves: init starts with none, one is ready a second after it and a second after each show closes. A show plays
 * the ready video (opened, started, ended, rewarded, closed) for the dynamic user id, which it logs
 * under the tag "IronSource"; a show with none ready fails.
 */
public class IronSource {
    static final long LOAD_MILLIS = 1000;

    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static RewardedVideoListener listener;
    private static boolean available = false;
    private static String dynamicUserId;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        available = false;
        load();
    }

    private static void load() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAvailable(true);
            }
        }, LOAD_MILLIS);
    }

    private static void setAvailable(boolean value) {
        available = value;
        if (listener != null) {
            listener.onRewardedVideoAvailabilityChanged(value);
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    public static boolean setDynamicUserId(String userId) {
        dynamicUserId = userId;
        return true;
    }

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void showRewardedVideo(final String placementName) {
        Log.i("IronSource", "showRewardedVideo(" + placementName + ") dynamicUserId=" + dynamicUserId);
        final RewardedVideoListener showListener = listener;
        if (!available) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showListener.onRewardedVideoAdShowFailed(new IronSourceError());
                }
            });
            return;
        }
        setAvailable(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                showListener.onRewardedVideoAdOpened();
                showListener.onRewardedVideoAdStarted();
                showListener.onRewardedVideoAdEnded();
                showListener.onRewardedVideoAdRewarded(new Placement());
                showListener.onRewardedVideoAdClosed();
                load();
            }
        });
    }
}
