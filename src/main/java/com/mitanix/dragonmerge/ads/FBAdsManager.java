/*
 * Wraps the Audience Network rewarded-video SDK for the game activity. loadAd initialises the SDK
 * once, guarded by a process-wide flag, and creates a new RewardedVideoAd that starts loading.
 * showAd attaches a fresh listener to the current ad, checks that it is present, loaded and not
 * invalidated, and then shows it. Results go to the JsResponseCallback as {"state":1} after a
 * completed video, {"state":2} after a close without one, or {"state":0,"isloaded":0} when nothing
 * can be shown. Impressions, clicks and errors also go to the activity's bridge tagged "fb", and
 * each ad is destroyed and replaced after it closes.
 */
package com.mitanix.dragonmerge.ads;

import com.mitanix.dragonmerge.AppConfig;
import com.mitanix.dragonmerge.GameActivity;
import com.mitanix.dragonmerge.jsbridge.JsResponseCallback;
import com.mitanix.dragonmerge.utils.LogUtil;
import com.mitanix.dragonmerge.utils.UmengUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class FBAdsManager {

    private final String TAG = "FBAdsManager";
    /**
     * Label attached to every Umeng event this class sends.
     */
    private final String AD_SOURCE = "fb";
    private GameActivity mActivity = null;
    private JsResponseCallback callback;
    /**
     * The current ad object; after a close it is destroyed and replaced, never shown again.
     */
    private RewardedVideoAd mVideoAd;

    public FBAdsManager(GameActivity activity) {
        mActivity = activity;
    }

    public void loadAd() {
        LogUtil.d(TAG, "========loadAd======");
        // AppConfig.isInitFb is shared across the process, so only the first loadAd call
        // initialises the SDK.
        if (!AppConfig.isInitFb) {
            AudienceNetworkAds.initialize(mActivity);
            AudienceNetworkAds.isInAdsProcess(mActivity);
            AppConfig.isInitFb = true;
        }
        // Load a video ad.
        createAndLoadRewardedAd();

    }

    /**
     * No listener is set here; showAd attaches one to whichever ad is current when it runs, so
     * load results for a new ad are not observed before then.
     */
    private void createAndLoadRewardedAd() {

        // Destroy if ad exists
        if (mVideoAd!=null) {
            mVideoAd.destroy();
            mVideoAd = null;
        }

        mVideoAd = new RewardedVideoAd(mActivity, AppConfig.AD_FB_PLACEMENT_ID);

        mVideoAd.loadAd();

    }

    public void showAd() {

        LogUtil.d(TAG, "========showAd======");

        // The failure object already carries isloaded 0, so each early return below sends state 0
        // and isloaded 0.
        JSONObject error_jb = new JSONObject();
        try {
            error_jb.putOpt("state", 0);
            error_jb.putOpt("isloaded", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_ASK, AD_SOURCE);

        // A new listener is built for each showAd call, so _isRewarded starts false for every
        // showing.
        mVideoAd.setAdListener(new RewardedVideoAdListener() {
            private boolean _isRewarded = false;

            @Override
            public void onError(Ad ad, AdError error) {

                LogUtil.i(TAG, "onError");
                // The identity check limits the load-failure log to the current ad; the bridge is
                // told of a failure either way.
                if (ad == mVideoAd) {
                    LogUtil.e(TAG, "Rewarded video ad failed to load: " + error.getErrorMessage());
                }
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("ad", "fb");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mActivity.bridge.onFailedToShowcallback(object);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.i(TAG, "onAdLoaded");
                if (ad == mVideoAd) {
                    LogUtil.i(TAG, "Ad loaded. Click show to present!");
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.i(TAG, "onAdClicked");
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("ad", "fb");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mActivity.bridge.onClickVideoAdCallback(object);
                MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_CLICK, AD_SOURCE);
            }


            // An impression, not an open event, is what this manager reports to the bridge and
            // Umeng as a shown video.
            @Override
            public void onLoggingImpression(Ad ad) {

                LogUtil.i(TAG, "onLoggingImpression");

                JSONObject object = new JSONObject();
                try {
                    object.putOpt("ad", "fb");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mActivity.bridge.onShowVideocallback(object);
                MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_SHOW, AD_SOURCE);


            }

            @Override
            public void onRewardedVideoCompleted() {
                LogUtil.i(TAG, "onRewardedVideoCompleted");
                // Completing the video is what counts as earning the reward here.
                _isRewarded = true;

                //rewarded
                MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_OVER, AD_SOURCE);
            }

            @Override
            public void onRewardedVideoClosed() {
                LogUtil.i(TAG, "onRewardedVideoClosed");

                JSONObject object = new JSONObject();
                try {
                    if (_isRewarded) {
                        object.putOpt("state", 1);
                    } else {
                        object.putOpt("state", 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result is delivered first; the closed ad is then destroyed and a new one
                // loaded.
                callback.apply(object);
                createAndLoadRewardedAd();
            }
        });


        // Three checks run in order, null, then not loaded, then invalidated; each sends the same
        // failure object, starts a new load and returns.
        if (mVideoAd == null)
        {
            LogUtil.d(TAG, "showAd: mVideoAd is null");
            callback.apply(error_jb);
            createAndLoadRewardedAd();
            return;
        }


        if (!mVideoAd.isAdLoaded()) {
            LogUtil.d(TAG, "showAd: isAdLoaded() false");
            callback.apply(error_jb);
            createAndLoadRewardedAd();
            return;
        }

        // An invalidated ad is reported like an unloaded one, and replaced by a fresh load.
        if (mVideoAd.isAdInvalidated())
        {
            LogUtil.d(TAG, "showAd: isAdInvalidated()");
            callback.apply(error_jb);
            createAndLoadRewardedAd();
            return;
        }

        // Reached only for a loaded, valid ad; results arrive through the listener set above.
        mVideoAd.show();
    }

    public JsResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(JsResponseCallback callback) {
        this.callback = callback;
    }
}
