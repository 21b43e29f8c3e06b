package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Mintegral's rewarded video handler, with no network: a load finishes a second
 * later on the main looper and makes one video ready; a show plays it (shown, complete, closed as
 * watched to the end, with the reward id as reward name) and uses it up. As in the SDK, the show
 * runs on the main looper and a handler that is not ready by then gives onShowFail.
 */
public class MTGRewardVideoHandler {
    static final long LOAD_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready = false;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void playVideoMute(int mute) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        }, LOAD_MILLIS);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(final String rewardId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onShowFail("video not ready");
                    return;
                }
                ready = false;
                listener.onAdShow();
                listener.onVideoComplete(unitId);
                listener.onAdClose(true, rewardId, 1);
            }
        });
    }
}
