/*
 * Connects the game page and the ad managers in both directions. Page calls arrive off the UI
 * thread, so each JavascriptInterface method posts its work through the activity's runOnUiThread
 * before it touches a manager or Umeng. For showAd, the page names its own result function: the
 * bridge wraps that name in a JsResponseCallback and gives it to the chosen manager before
 * showing. The three public callback methods instead target fixed page functions, and each call
 * builds a fresh JsResponseCallback that posts to the WebView, so they may be called from any
 * thread.
 */
package com.mitanix.dragonmerge.jsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mitanix.dragonmerge.GameActivity;
import com.mitanix.dragonmerge.utils.UmengUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the game page and the ad managers. The page reaches the methods marked
 * JavascriptInterface as "bridge"; their work runs on the UI thread. The managers report ad
 * events to the page through the other three.
 */
public class JsBridge {
    /**
     * Needed both for runOnUiThread and for the public manager fields. Each GameActivity builds
     * its own bridge, so a reopened game's results reach its own page, as RewardedVideoTest
     * checks.
     */
    private final GameActivity activity;
    private final WebView webView;

    public JsBridge(GameActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    // The game page names this function onShowVideowcallback.
    public void onShowVideocallback(JSONObject object) {
        new JsResponseCallback(webView, "onShowVideowcallback").apply(object);
    }

    public void onFailedToShowcallback(JSONObject object) {
        new JsResponseCallback(webView, "onFailedToShowcallback").apply(object);
    }

    public void onClickVideoAdCallback(JSONObject object) {
        new JsResponseCallback(webView, "onClickVideoAdCallback").apply(object);
    }

    /**
     * Shows a rewarded video from the source ad; its result goes to the page function callback.
     */
    @JavascriptInterface
    public void showAd(final String ad, final String callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built per request, so the page can name a different result function each time.
                JsResponseCallback response = new JsResponseCallback(webView, callback);
                // An ad name that matches no case does nothing, and the page's function is then
                // never called. In every case, setCallback comes before showAd so the manager
                // already has its target when the show starts.
                switch (ad) {
                    case "admob":
                        activity.admobManager.setCallback(response);
                        activity.admobManager.showAd();
                        break;
                    case "fb":
                        activity.fbAdsManager.setCallback(response);
                        activity.fbAdsManager.showAd();
                        break;
                    case "is":
                        activity.ironsManager.setCallback(response);
                        activity.ironsManager.showAd();
                        break;
                    case "lovin":
                        activity.lovinManager.setCallback(response);
                        activity.lovinManager.showAd();
                        break;
                    case "mints":
                        activity.mintsManager.setCallback(response);
                        activity.mintsManager.showAd();
                        break;
                    case "unity":
                        activity.unityManager.setCallback(response);
                        activity.unityManager.showAd();
                        break;
                    case "upads":
                        activity.upAdsManager.setCallback(response);
                        activity.upAdsManager.showAd();
                        break;
                }
            }
        });
    }

    @JavascriptInterface
    public void report(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Text that isn't JSON is caught and only printed, so nothing reaches Umeng
                    // and the page gets no error. AnalyticsTest relies on this.
                    UmengUtils.report(activity, new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void setUserID(final String userID) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the IronSource manager gets the id. RewardedVideoTest shows it in the log
                // line of a later IronSource show.
                activity.ironsManager.setUserID(userID);
            }
        });
    }
}
