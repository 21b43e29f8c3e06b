/*
 * Wraps a Mintegral rewarded-video handler for one GameActivity and reports each request's outcome
 * to the page through a JsResponseCallback. loadAd initializes the SDK once per process, using the
 * shared AppConfig.isInitMints flag, and builds a new handler. showAd plays that handler when it
 * is ready; otherwise it answers at once and rebuilds the handler. The listener attached in
 * setAdListener replies with a JSON state: 0 for not shown or failed, 1 for a completed view, 2
 * for a close before completion. It also forwards show, click and show-failure events to the
 * activity's bridge and records Umeng events.
 */
package com.mitanix.dragonmerge.ads;

import android.content.Context;

import com.mitanix.dragonmerge.AppConfig;
import com.mitanix.dragonmerge.GameActivity;
import com.mitanix.dragonmerge.jsbridge.JsResponseCallback;
import com.mitanix.dragonmerge.utils.LogUtil;
import com.mitanix.dragonmerge.utils.UmengUtils;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.Map;

public class MintsManager {
    private final String TAG = "MintsManager";
    private final String AD_SOURCE = "Mints";
    /**
     * Replaced on every createAndLoadRewardedAd, so the listener and readiness always belong to
     * the newest handler; showAd needs loadAd to have run first, or there is no handler to query.
     */
    private MTGRewardVideoHandler mMTGRewardVideo;
    private GameActivity mActivity;
    /**
     * Reply target for the current showAd request; the not-ready and close paths clear it after
     * replying, so events from a later load do not answer the same request twice.
     */
    private JsResponseCallback callback;

    public MintsManager(GameActivity activity) {
        mActivity = activity;
    }

    /**
     * Builds the SDK configuration map from the app id and key in AppConfig and initializes the
     * SDK with it; static so it can run without an instance.
     */
    public static void initMintsAds(Context context) {
        MIntegralSDK mtgSDK = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> map = mtgSDK.getMTGConfigurationMap(AppConfig.AD_MINTS_APPID, AppConfig.AD_MINTS_APPKEY);
        mtgSDK.init(map, context);
    }

    public void loadAd() {
        LogUtil.d(TAG, "========loadAd======");
        // The flag lives in AppConfig, so only the first loadAd across all instances initializes
        // the SDK.
        if (!AppConfig.isInitMints) {
            initMintsAds(mActivity);
            AppConfig.isInitMints = true;
        }

        createAndLoadRewardedAd();
    }

    private void createAndLoadRewardedAd() {
        // A fresh handler is made for every load rather than reusing the old one, and the listener
        // is attached before load() so no load event is missed.
        mMTGRewardVideo = new MTGRewardVideoHandler(mActivity, AppConfig.AD_MINTS_VIDEO_UNIT_ID);
        mMTGRewardVideo.playVideoMute(1);

        setAdListener();
        mMTGRewardVideo.load();
    }

    public void showAd() {
        LogUtil.d(TAG, "========showAd======");
        final JSONObject state = new JSONObject();
        try {
            state.putOpt("state", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The ask event is logged before readiness is checked, so it counts every request whether
        // or not a video plays.
        MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_ASK, AD_SOURCE);

        // Register Ad Listener
        setAdListener();

        // Show video
        if (mMTGRewardVideo.isReady()) {
            // The outcome of this show arrives through the listener just re-attached, whose
            // onAdClose or onShowFail answers the callback.
            mMTGRewardVideo.show("1");
        } else {
            // Replies {"state":0} at once, then starts a fresh load so a later request can
            // succeed. The answered callback is dropped, so a failure of that load sends nothing.
            LogUtil.d(TAG, "showAd: isReady() false");
            callback.apply(state);
            callback = null;

            // reload
            createAndLoadRewardedAd();
        }
    }

    private void setAdListener() {
        // Failure reply shared by onVideoLoadFail and onShowFail of this listener; each failure
        // overwrites errorMsg and isloaded, so a reply such as
        // {"state":0,"errorMsg":...,"isloaded":0} carries the latest message.
        final JSONObject error_jb = new JSONObject();
        try {
            error_jb.putOpt("state", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMTGRewardVideo.setRewardVideoListener(new RewardVideoListener() {
            /**
             * Load success
             */
            @Override
            public void onLoadSuccess(String placementId) {
                LogUtil.d(TAG, "onLoadSuccess:" + Thread.currentThread());
            }

            /**
             * Video load success
             */
            @Override
            public void onVideoLoadSuccess(String placementId) {
                LogUtil.d(TAG, "onVideoLoadSuccess:" + Thread.currentThread());
            }

            /**
             * Load failed
             *
             * @param errorMsg reason
             */
            @Override
            public void onVideoLoadFail(String errorMsg) {
                LogUtil.d(TAG, "onVideoLoadFail,errorMsg:" + errorMsg);
                try {
                    error_jb.putOpt("errorMsg", errorMsg);
                    error_jb.putOpt("isloaded", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null-checked because a load started after an answered request has no callback,
                // and such a failure then reaches only the log.
                if(callback != null) callback.apply(error_jb);
            }

            /**
             * Show failed
             */
            @Override
            public void onShowFail(String errorMsg) {
                LogUtil.d(TAG, "onShowFail,errorMsg:" + errorMsg);
                try {
                    error_jb.putOpt("errorMsg", errorMsg);
                    error_jb.putOpt("isloaded", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(callback != null) callback.apply(error_jb);

                final JSONObject error = new JSONObject();
                try {
                    error.putOpt("ad", "mints");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Besides the per-request reply, the bridge receives a separate failure notice
                // tagged {"ad":"mints"}.
                mActivity.bridge.onFailedToShowcallback(error);
            }

            /**
             * Show success
             */
            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
                final JSONObject show_video_showcallback = new JSONObject();
                try {
                    show_video_showcallback.putOpt("ad", "mints");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tells the page that playback started, tagged with the source, then records the
                // show event.
                mActivity.bridge.onShowVideocallback(show_video_showcallback);

                MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_SHOW, AD_SOURCE);
            }

            /**
             * Ad close
             * @param isCompleteView if complete the AD
             * @param RewardName Get reward,name
             * @param RewardAmout Get reward,amount
             */
            @Override
            public void onAdClose(boolean isCompleteView, String RewardName,
                                  float RewardAmout) {
                LogUtil.i(TAG, "onAdClose rewardinfo :RewardName:" + RewardName + "RewardAmout:" + RewardAmout
                        + " isCompleteView：" + isCompleteView);
                JSONObject state = new JSONObject();
                // A completed view maps to state 1 and an early close to state 2; the reward name
                // and amount are only logged.
                if (isCompleteView) {
                    try {
                        state.putOpt("state", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        state.putOpt("state", 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The close handler reloads after replying, so the next showAd has a fresh handler
                // instead of the one that just played. The answered callback is dropped first.
                if(callback != null) callback.apply(state);
                callback = null;

                // reload
                createAndLoadRewardedAd();
            }

            /**
             * Ad clicked
             */
            @Override
            public void onVideoAdClicked(String placementId) {
                LogUtil.i(TAG, "onVideoAdClicked");
                final JSONObject click_video_callback = new JSONObject();
                try {
                    click_video_callback.putOpt("ad", "mints");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clicks go to the bridge tagged with the source and are counted in Umeng; no
                // reply is sent to the request callback.
                mActivity.bridge.onClickVideoAdCallback(click_video_callback);

                MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_CLICK, AD_SOURCE);
            }

            /**
             * play video complete
             */
            @Override
            public void onVideoComplete(String placementId) {
                LogUtil.i(TAG, "onVideoComplete");
                // Completion is only counted here; the reply to the page waits for onAdClose.
                MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_OVER, AD_SOURCE);
            }

            @Override
            public void onEndcardShow(String placementId) {
                LogUtil.i(TAG, "onEndcardShow");
            }

        });
    }

    public JsResponseCallback getCallback() {
        return callback;
    }

    /**
     * Set before each showAd, since the not-ready branch calls it without a null check and replies
     * clear it.
     */
    public void setCallback(JsResponseCallback callback) {
        this.callback = callback;
    }
}
