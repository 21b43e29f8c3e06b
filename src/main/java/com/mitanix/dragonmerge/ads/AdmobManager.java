/*
 * Wraps the AdMob rewarded-video SDK for the game activity. loadAd initialises the SDK once,
 * guarded by a process-wide flag, and requests an ad; showAd plays it and reports the outcome
 * through the JsResponseCallback given to setCallback. The outcome is a JSON object whose "state"
 * is 1 when the user earned the reward before closing, 2 when the ad closed without a reward, and
 * 0 when nothing could be shown. Open and failure events also go to the activity's bridge, and
 * each step is counted as a Umeng event tagged "Admob". After every close or failed attempt a new
 * ad request is started for the next showAd.
 */
package com.mitanix.dragonmerge.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mitanix.dragonmerge.AppConfig;
import com.mitanix.dragonmerge.GameActivity;
import com.mitanix.dragonmerge.jsbridge.JsResponseCallback;
import com.mitanix.dragonmerge.utils.LogUtil;
import com.mitanix.dragonmerge.utils.UmengUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AdmobManager {

    private final String TAG = "AdmobManager";
    /**
     * Label attached to every Umeng event this class sends.
     */
    private final String AD_SOURCE = "Admob";
    private GameActivity mActivity = null;
    private JsResponseCallback callback;
    private RewardedAd gmsRewardedAd;
    /**
     * Static, so the single request built by initAdmobAds is shared by every instance; it stays
     * null until initAdmobAds has run.
     */
    private static AdRequest adRequest;

    public AdmobManager(GameActivity activity) {
        mActivity = activity;
    }

    //Initialize the ADMOB SDK
    public static void initAdmobAds(Context context) {
        // Must run before any ad load, because the shared adRequest used by
        // maybeCreateAndLoadRewardedAd is only built in this method.
        MobileAds.initialize(context, AppConfig.AD_ADMOB_APPID);

        // Every load uses this request, so the listed test devices get test ads.
        adRequest = new AdRequest.Builder()
                .addTestDevice("53668C0D9F3360016963E2DE86185A7B")
                .addTestDevice("E3BF45EA74A8881E7837FAE3F8F5CE5F")
                .addTestDevice("AD26DA3C2990FCF1574A065FD267A8A3")
                .addTestDevice("BB27B355EC5501BA7A0B36E495FDD208")
                .build();
    }

    public void loadAd() {
        LogUtil.d(TAG, "========loadAd======");
        // AppConfig.isInitAdmob is shared across the process, so a second AdmobManager skips
        // initialisation; the flag is set only after initAdmobAds returns.
        if (!AppConfig.isInitAdmob) {
            initAdmobAds(mActivity);
            AppConfig.isInitAdmob = true;
        }
        // Load a video ad.
        maybeCreateAndLoadRewardedAd();
    }

    /**
     * Builds a new RewardedAd for the configured unit and starts loading it with the shared
     * adRequest. The load callbacks only log, so readiness is checked later with isLoaded in
     * showAd. This is the only place gmsRewardedAd is assigned, so loadAd must run before showAd.
     */
    private void maybeCreateAndLoadRewardedAd() {
        gmsRewardedAd = new RewardedAd(mActivity, AppConfig.AD_ADMOB_UNIT_ID);
        if (!gmsRewardedAd.isLoaded()) {
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {

                    LogUtil.d(TAG, "onRewardedAdLoaded");

                    // Ad successfully loaded.
                }

                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {

                    LogUtil.d(TAG, "onRewardedAdFailedToLoad");

                }


            };
            gmsRewardedAd.loadAd(adRequest, adLoadCallback);
        }
    }


    public void showAd() {
        LogUtil.d(TAG, "========showAd======");

        // One report object serves both failure paths, each with state 0.
        JSONObject error_jb = new JSONObject();
        try {
            error_jb.putOpt("state", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request event is counted on every call, before it is known whether an ad can play.
        MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_ASK, AD_SOURCE);

        // Show Video AD
        if (gmsRewardedAd.isLoaded()) {

            RewardedAdCallback adCallback =
                    new RewardedAdCallback() {
                        // The flag lives in this callback object, which is created anew for each
                        // showAd call, so it starts false for every showing.
                        private boolean _isRewarded = false;

                        @Override
                        public void onRewardedAdOpened() {
                            LogUtil.d(TAG, "onRewardedAdOpened");

                            JSONObject object = new JSONObject();
                            try {
                                object.putOpt("ad", "admob");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The bridge is told the ad opened, tagged "admob", separately from
                            // the final result sent through the callback.
                            mActivity.bridge.onShowVideocallback(object);
                            MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_SHOW, AD_SOURCE);

                            // Ad opened.
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            LogUtil.d(TAG, "onRewardedAdClosed");

                            JSONObject object = new JSONObject();
                            try {
                                // Example: onUserEarnedReward fires and the user then closes,
                                // giving {"state":1}; closing before the reward gives {"state":2}.
                                if (_isRewarded) {
                                    object.putOpt("state", 1);
                                } else {
                                    object.putOpt("state", 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The result is delivered first, and only then is the next ad
                            // requested.
                            callback.apply(object);
                            // Ad closed.
                            maybeCreateAndLoadRewardedAd();
                        }


                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem item) {

                            LogUtil.d(TAG, "onUserEarnedReward,reward:"+item.toString());
                            _isRewarded = true;
                            MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_OVER, AD_SOURCE);
                            // User earned reward.
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                            LogUtil.d(TAG, "onRewardedAdFailedToShow,errorCode="+errorCode);

                            try {
                                // error_jb holds state 0; errorCode and isloaded 0 are added to
                                // it.
                                error_jb.putOpt("errorCode", errorCode);
                                error_jb.putOpt("isloaded", 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Example: errorCode 3 produces an object holding state 0, errorCode 3
                            // and isloaded 0.
                            callback.apply(error_jb);

                            JSONObject object = new JSONObject();
                            try {
                                object.putOpt("ad", "admob");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Besides the callback result, the bridge gets its own failure notice
                            // tagged "admob".
                            mActivity.bridge.onFailedToShowcallback(object);
                            // Ad failed to display
                        }
                    };
            // Results arrive only through adCallback; showAd returns without waiting for them.
            gmsRewardedAd.show(mActivity, adCallback);
        } else {
            LogUtil.d(TAG, "The rewarded ad wasn't loaded yet.");

            try {
                // This path sends state 0 and isloaded 0 with no errorCode, then starts a new load
                // so a later call can succeed.
                error_jb.putOpt("isloaded", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.apply(error_jb);
            maybeCreateAndLoadRewardedAd();
        }

    }

    public JsResponseCallback getCallback() {
        return callback;
    }

    /**
     * Must be set before showAd, because every result path calls callback.apply.
     */
    public void setCallback(JsResponseCallback callback) {
        this.callback = callback;
    }
}
