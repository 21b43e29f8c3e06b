/*
 * Wraps the AppLovin incentivized-interstitial SDK for the game activity. loadAd initialises the
 * SDK once, guarded by a process-wide flag, creates this manager's ad object and preloads it.
 * showAd clears the reward flag, then either shows the ad with reward, display and click listeners
 * or reports {"state":0} at once. When the ad is hidden the callback gets "state" 1 if a reward
 * was verified and 2 otherwise, and another preload starts. Displays, clicks and rejected rewards
 * also go to the activity's bridge tagged "lovin", and each step is counted as a Umeng event
 * tagged "Applovin".
 */
package com.mitanix.dragonmerge.ads;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;
import com.mitanix.dragonmerge.AppConfig;
import com.mitanix.dragonmerge.GameActivity;
import com.mitanix.dragonmerge.jsbridge.BridgeResponseCallback;
import com.mitanix.dragonmerge.jsbridge.JsResponseCallback;
import com.mitanix.dragonmerge.utils.LogUtil;
import com.mitanix.dragonmerge.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class LovinManager {

    private final String TAG = "LovinManager";
    /**
     * Label attached to every Umeng event this class sends.
     */
    private final String AD_SOURCE = "Applovin";
    private GameActivity mActivity = null;
    private JsResponseCallback callback;
    private AppLovinIncentivizedInterstitial rewardVideoAd;
    /**
     * Held as a field rather than in a listener, so showAd must clear it before each showing; the
     * reward listener sets it and adHidden reads it.
     */
    private boolean _isRewarded = false;

    public LovinManager(GameActivity activity) {
        mActivity = activity;
    }

    //Initialize the APPLOVIN SDK
    public static void init(Context context)
    {
        // Setting the flag here makes any later loadAd skip initialisation, even when init is
        // called directly.
        AppLovinSdk.initializeSdk(context);
        AppConfig.isInitApplovin = true;
    }

    public void loadAd() {
        LogUtil.d(TAG, "========loadAd======");

        // Each instance creates its own rewardVideoAd; the global flag guards only the SDK init.
        rewardVideoAd= AppLovinIncentivizedInterstitial.create(mActivity);
        // On the first call the ad is preloaded here and again by createAndLoadRewardedAd just
        // below.
        if (!AppConfig.isInitApplovin) {
            init(mActivity);
            rewardVideoAd.preload(null);
            AppConfig.isInitApplovin = true;
        }
        createAndLoadRewardedAd();
    }

    private void createAndLoadRewardedAd() {
        // Preloads with no listener, so the load outcome is not observed; readiness is read later
        // through isAdReadyToDisplay.
        rewardVideoAd.preload(null);
    }

    public void showAd() {
        LogUtil.d(TAG, "========showAd======");

        JSONObject error_jb = new JSONObject();
        try {
            error_jb.putOpt("state", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before showing, so a reward from an earlier showing cannot turn this one into
        // state 1.
        _isRewarded = false;

        // 看视频
        MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_ASK, AD_SOURCE);

        if(rewardVideoAd.isAdReadyToDisplay())
        {
            rewardVideoAd.show(mActivity, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    LogUtil.i(TAG, "userRewardVerified rewardinfo");
                    // This is the only place the flag becomes true; every other reward outcome
                    // clears it.
                    _isRewarded = true;
                    MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_OVER, AD_SOURCE);
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                    LogUtil.d(TAG, "userOverQuota");
                    _isRewarded = false;
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                    // Of the outcomes without a reward, only a rejected reward also sends a
                    // failure notice to the bridge.
                    LogUtil.d(TAG, "userRewardRejected");
                    _isRewarded = false;
                    JSONObject object = new JSONObject();
                    try {
                        object.putOpt("ad", "lovin");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mActivity.bridge.onFailedToShowcallback(object);
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                    LogUtil.d(TAG, "validationRequestFailed");
                    _isRewarded = false;
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                    LogUtil.d(TAG, "userDeclinedToViewAd");
                    _isRewarded = false;
                }
            }, null,  new AppLovinAdDisplayListener(){

                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {

                    LogUtil.i(TAG, "adDisplayed");
                    JSONObject object = new JSONObject();
                    try {
                        object.putOpt("ad", "lovin");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The bridge is told the ad was displayed, separately from the result sent
                    // when it is hidden.
                    mActivity.bridge.onShowVideocallback(object);
                    MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_SHOW, AD_SOURCE);

                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    LogUtil.i(TAG, "adHidden");
                    JSONObject object = new JSONObject();
                    try {
                        // Example: a verified reward followed by hiding gives {"state":1}; a
                        // declined, rejected or over-quota outcome gives {"state":2}.
                        if (_isRewarded) {
                            object.putOpt("state", 1);
                        } else {
                            object.putOpt("state", 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Unlike the not-ready path, this callback use checks for null first, so
                    // hiding with no callback set still starts the next preload.
                    if (callback!=null)
                        callback.apply(object);

                    createAndLoadRewardedAd();
                }
            },  new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {

                    LogUtil.i(TAG, "onVideoAdClicked");
                    JSONObject object = new JSONObject();
                    try {
                        object.putOpt("ad", "lovin");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mActivity.bridge.onClickVideoAdCallback(object);
                    MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_CLICK, AD_SOURCE);
                }
            });
        }
        else
        {
            // This path sends only {"state":0}, without the isloaded field the other managers add.
            LogUtil.d(TAG, "showAd: isReady() false");
            callback.apply(error_jb);
            createAndLoadRewardedAd();
        }

    }

    /**
     * Returns the JsResponseCallback field under the type BridgeResponseCallback, which compiles
     * because JsResponseCallback is assignable to it.
     */
    public BridgeResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(JsResponseCallback callback) {
        this.callback = callback;
    }

}
