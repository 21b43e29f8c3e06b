/*
 * Offers the same loadAd, showAd and setCallback calls as the other ad managers for an ad source
 * whose init and loading steps contain no code. showAd therefore always answers the stored
 * callback with {"state":0}, the same reply the other managers give when no ad is ready.
 * setCallback must come first, as that reply is sent without a null check.
 */
package com.mitanix.dragonmerge.ads;

import android.content.Context;
import android.provider.Settings;

import com.mitanix.dragonmerge.AppConfig;
import com.mitanix.dragonmerge.GameActivity;
import com.mitanix.dragonmerge.jsbridge.JsResponseCallback;
import com.mitanix.dragonmerge.utils.LogUtil;

import org.json.JSONObject;

public class UPAdsManager {
    private final String TAG = "UPAdsManager";
    private final String AD_SOURCE = "UPAds";
    private static boolean ZoneForeign = true;
    private GameActivity mActivity;
    private JsResponseCallback callback;

    public UPAdsManager(GameActivity activity) {
        mActivity = activity;
    }

    public static void init(Context context, String upid) {
    }

    /**
     * Reads the device's ANDROID_ID from Settings.Secure through the given context's content
     * resolver.
     */
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void loadAd() {
        LogUtil.d(TAG, "========loadAd======");
        if (!AppConfig.isInitUpads) {
            init(mActivity, AppConfig.AD_UPADS_APPKEY);
        }
        createAndLoadRewardedAd();
    }

    private void createAndLoadRewardedAd() {

    }

    public void showAd() {
        LogUtil.d(TAG, "========showAd======");
        final JSONObject state = new JSONObject();
        try {
            state.putOpt("state", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.apply(state);

    }

    public JsResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(JsResponseCallback callback) {
        this.callback = callback;
    }
}
