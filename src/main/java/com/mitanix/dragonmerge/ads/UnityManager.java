/*
 * Drives Unity Ads rewarded video for one GameActivity and passes results to the page through a
 * JsResponseCallback. loadAd creates a fresh inner listener and loads the placement. On first use,
 * guarded by AppConfig.isInitUnityAds, it hands the listener to UnityAds.initialize; otherwise it
 * installs it with setListener. showAd plays the placement when ready; otherwise it replies
 * {"state":0,"isloaded":0} and reloads. The listener reports start and click to the bridge and
 * Umeng, and on finish replies state 1 for a completed view or 2 otherwise.
 */
package com.mitanix.dragonmerge.ads;

import android.app.Activity;

import com.mitanix.dragonmerge.AppConfig;
import com.mitanix.dragonmerge.GameActivity;
import com.mitanix.dragonmerge.jsbridge.BridgeResponseCallback;
import com.mitanix.dragonmerge.jsbridge.JsResponseCallback;
import com.mitanix.dragonmerge.utils.LogUtil;
import com.mitanix.dragonmerge.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import org.json.JSONObject;

public class UnityManager {
    private final String TAG = "UnityManager";
    private final String AD_SOURCE = "Unity";
    private boolean _isRewarded = false;
    private GameActivity mActivity;
    private UnityAdsListener unityAdsListener;
    private JsResponseCallback callback;

    public UnityManager(GameActivity activity) {
        mActivity = activity;
    }

    /**
     * Sets the shared flag before initializing, so any later loadAd takes the setListener branch
     * even while initialization is still running.
     */
    public static void init(Activity context, UnityAdsListener unityAdsListener) {
        AppConfig.isInitUnityAds = true;
        UnityAds.initialize(context, AppConfig.AD_UNITYADS_GAMEID, unityAdsListener, AppConfig.isTestMode);
    }

    public void loadAd() {
        LogUtil.d(TAG, "========loadAd======");
        // Each instance creates its own listener and hands it to the SDK, at init or after it, so
        // the events reach this instance's page. setCallback needs loadAd to have run first.
        unityAdsListener = new UnityAdsListener();
        if (!AppConfig.isInitUnityAds) {
            init(mActivity, unityAdsListener);
            AppConfig.isInitUnityAds = true;
        } else {
            UnityAds.setListener(unityAdsListener);
        }

        createAndLoadRewardedAd();
    }

    private void createAndLoadRewardedAd() {
        // Loads by placement id; showAd later checks readiness against the same id.
        UnityAds.load(AppConfig.AD_UNITYADS_VIDEO_UNIT_ID);
    }

    public void showAd() {
        LogUtil.d(TAG, "========showAd======");
        final JSONObject state = new JSONObject();
        try {
            state.putOpt("state", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        _isRewarded = false;
        // Readiness is polled from the SDK here rather than tracked from onUnityAdsReady.
        if (UnityAds.isReady(AppConfig.AD_UNITYADS_VIDEO_UNIT_ID)) {
            UnityAds.show(mActivity, AppConfig.AD_UNITYADS_VIDEO_UNIT_ID);
        } else {
            LogUtil.e(TAG, "[showAd] error: mVideoAd is not ready.");
            try {
                state.putOpt("isloaded", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Replies at once and starts a new load; unlike the Mintegral manager, the callback
            // stays set afterwards.
            callback.apply(state);

            // reload
            createAndLoadRewardedAd();
        }
    }

    public BridgeResponseCallback getCallback() {
        return callback;
    }

    /**
     * Keeps the callback for the not-ready reply and copies it into the current listener for
     * finish replies; loadAd must run first so that listener exists.
     */
    public void setCallback(JsResponseCallback callback) {
        this.callback = callback;
        unityAdsListener.setCallback(callback);
    }

    /**
     * Holds its own callback and reward flag, separate from the outer fields, so only the listener
     * installed by the latest loadAd answers its page.
     */
    private class UnityAdsListener implements IUnityAdsListener, IUnityAdsExtendedListener {
        private boolean _isRewarded = false;
        private BridgeResponseCallback callback;

        public void reset() {
            _isRewarded = false;
        }

        public void setCallback(JsResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            LogUtil.d(TAG, "onUnityAdsReady:" + placementId);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            LogUtil.d(TAG, "onUnityAdsStart:" + placementId);
            final JSONObject show_video_showcallback = new JSONObject();
            try {
                show_video_showcallback.putOpt("ad", "unity");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mActivity.bridge.onShowVideocallback(show_video_showcallback);

            MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_SHOW, AD_SOURCE);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            LogUtil.i(TAG, "onUnityAdsFinish");
            JSONObject state = new JSONObject();
            // Only COMPLETED counts as rewarded; SKIPPED and ERROR both end in state 2, so a
            // skipped video replies {"state":2}.
            if (result == UnityAds.FinishState.COMPLETED) {
                _isRewarded = true;
                MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_OVER, AD_SOURCE);
            } else if (result == UnityAds.FinishState.SKIPPED) {
                _isRewarded = false;
            } else if (result == UnityAds.FinishState.ERROR) {
                _isRewarded = false;
            }

            try {
                if (_isRewarded) {
                    state.putOpt("state", 1);
                } else {
                    state.putOpt("state", 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.apply(state);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Errors are only logged and produce no reply; in this class a request is answered
            // only by onUnityAdsFinish or by the not-ready path of showAd.
            LogUtil.i(TAG, "onUnityAdsError:" + error.toString() + ",message:" + message);
            _isRewarded = false;
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            LogUtil.d(TAG, "onUnityAdsClick:" + placementId);

            MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_CLICK, AD_SOURCE);
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

        }
    }
}
