/*
 * Drives the IronSource rewarded-video SDK through its static API, so the class holds no ad object
 * of its own. loadAd initialises the SDK once for the rewarded-video unit, guarded by a
 * process-wide flag. showAd sets the user ID, clears and registers a single reused listener, and
 * then either shows a video or reports that none is available. The listener sends the outcome to
 * the JsResponseCallback as "state" 1 when rewarded and 2 when closed without a reward; state 0
 * means no video was available. Opens, clicks and show failures go to the activity's bridge tagged
 * "is".
 */
package com.mitanix.dragonmerge.ads;

import com.mitanix.dragonmerge.AppConfig;
import com.mitanix.dragonmerge.GameActivity;
import com.mitanix.dragonmerge.jsbridge.JsResponseCallback;
import com.mitanix.dragonmerge.utils.LogUtil;
import com.mitanix.dragonmerge.utils.UmengUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class IronsManager {

    private final String TAG = "IronsManager";
    /**
     * Label attached to every Umeng event this class sends.
     */
    private final String AD_SOURCE = "IronSource";
    private GameActivity mActivity = null;
    private JsResponseCallback callback;
    private TheRewardedVideoListener rewardedVideoListener;
    /**
     * Passed to setDynamicUserId before each showing; it stays "0" until setUserID is called.
     */
    private String userID = "0";

    public IronsManager(GameActivity activity) {
        mActivity = activity;
        rewardedVideoListener = new TheRewardedVideoListener();
    }


    /**
     * Makes no load request; it only logs whether the SDK currently reports a rewarded video as
     * available.
     */
    private void createAndLoadRewardedAd() {
        LogUtil.d(TAG, "createAndLoadRewardedAd:" + IronSource.isRewardedVideoAvailable());
    }

    public void loadAd() {
        LogUtil.d(TAG, "========loadAd======");
        // AppConfig.isInitIs is shared across the process, so only the first loadAd call
        // initialises the SDK.
        if (!AppConfig.isInitIs) {
            IronSource.init(mActivity, AppConfig.AD_IS_APPKEY, IronSource.AD_UNIT.REWARDED_VIDEO);
            AppConfig.isInitIs = true;
        }
        createAndLoadRewardedAd();
    }

    public void showAd() {

        LogUtil.d(TAG, "========showAd======");

        MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_ASK, AD_SOURCE);

        JSONObject error_jb = new JSONObject();
        try {
            error_jb.putOpt("state", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The user ID, the reset and the listener registration all happen before the availability
        // check. The reset matters because the listener object is reused, so a reward left over
        // from the previous showing would otherwise report state 1.
        IronSource.setDynamicUserId(userID);
        rewardedVideoListener.reset();
        IronSource.setRewardedVideoListener(rewardedVideoListener);

        if (!IronSource.isRewardedVideoAvailable()) {
            LogUtil.e(TAG, "[showAd] error: mVideoAd is not ready.");

            try {
                // This path sends state 0 and isloaded 0 to the callback.
                error_jb.putOpt("isloaded", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.apply(error_jb);
            createAndLoadRewardedAd();
        } else {
            // Results arrive later through rewardedVideoListener; this call does not wait for
            // them.
            IronSource.showRewardedVideo(AppConfig.AD_IS_VIDEO_UNIT_ID);
        }

    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public JsResponseCallback getCallback() {
        return callback;
    }

    /**
     * The listener keeps its own copy of the callback, so changing it through this method is what
     * lets close results reach the new callback.
     */
    public void setCallback(JsResponseCallback callback) {
        this.callback = callback;
        rewardedVideoListener.setCallback(this.callback);
    }


    /**
     * A single instance serves every showing for the life of the manager; as an inner class it
     * uses the manager's mActivity and TAG.
     */
    class TheRewardedVideoListener implements RewardedVideoListener {

        private boolean _isRewarded = false;
        private JsResponseCallback callback;

        public void reset() {
            _isRewarded = false;
        }

        public void setCallback(JsResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            LogUtil.d(TAG, "onRewardedAdOpened");
            JSONObject object = new JSONObject();
            try {
                object.putOpt("ad", "is");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bridge is told the video opened, separately from the result sent when it closes.
            mActivity.bridge.onShowVideocallback(object);
            MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_SHOW, AD_SOURCE);
        }

        @Override
        public void onRewardedVideoAdClosed() {
            LogUtil.i(TAG, "onRewardedVideoAdClosed");
            JSONObject object = new JSONObject();
            try {
                // Example: a reward followed by a close gives {"state":1}; closing without a
                // reward gives {"state":2}.
                if (_isRewarded) {
                    object.putOpt("state", 1);
                } else {
                    object.putOpt("state", 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.apply(object);
            createAndLoadRewardedAd();
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean bAvailable) {
            LogUtil.i(TAG, "onRewardedVideoAvailabilityChanged:" + bAvailable);

        }

        @Override
        public void onRewardedVideoAdEnded() {
            LogUtil.i(TAG, "onVideoAdReward");
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // The reward flag is what turns the later close result into state 1.
            _isRewarded = true;
            MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_OVER, AD_SOURCE);
        }

        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            LogUtil.i(TAG, "mVideoAd is clicked");
            JSONObject object = new JSONObject();
            try {
                object.putOpt("ad", "is");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mActivity.bridge.onClickVideoAdCallback(object);
            MobclickAgent.onEvent(mActivity, UmengUtils.AD_VIDEO_CLICK, AD_SOURCE);
        }

        /**
         * A show failure clears the flag and notifies only the bridge; callback.apply is not
         * called on this path.
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            _isRewarded = false;
            JSONObject object = new JSONObject();
            try {
                object.putOpt("ad", "is");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mActivity.bridge.onFailedToShowcallback(object);
        }
    }
}
