/*
 * Hosts the game page in a full-screen WebView with JavaScript on and exposes a JsBridge to it as
 * "bridge". It then creates one manager per ad network, starts every load, and finally starts the
 * update check. The managers are public fields because the bridge reaches them through this
 * activity when the page asks for a video. The bridge posts that work to the UI thread, so it
 * cannot run before onCreate has assigned them. Resume and pause are forwarded to UmengUtils.
 */
package com.mitanix.dragonmerge;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.mitanix.dragonmerge.ads.AdmobManager;
import com.mitanix.dragonmerge.ads.FBAdsManager;
import com.mitanix.dragonmerge.ads.IronsManager;
import com.mitanix.dragonmerge.ads.LovinManager;
import com.mitanix.dragonmerge.ads.MintsManager;
import com.mitanix.dragonmerge.ads.UPAdsManager;
import com.mitanix.dragonmerge.ads.UnityManager;
import com.mitanix.dragonmerge.jsbridge.JsBridge;
import com.mitanix.dragonmerge.utils.UmengUtils;
import com.mitanix.dragonmerge.utils.UpdateAppUtils;

/**
 * The one screen: the game page in a WebView, joined to the ad managers through the bridge.
 */
public class GameActivity extends Activity {
    public JsBridge bridge;
    public WebView webView;

    public AdmobManager admobManager;
    public FBAdsManager fbAdsManager;
    public IronsManager ironsManager;
    public LovinManager lovinManager;
    public MintsManager mintsManager;
    public UnityManager unityManager;
    public UPAdsManager upAdsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        bridge = new JsBridge(this, webView);
        // Registered before loadUrl because a WebView injects an interface only into pages loaded
        // after it is added, so the page has bridge from its first script.
        webView.addJavascriptInterface(bridge, "bridge");
        webView.loadUrl(AppConfig.GAME_URL);

        admobManager = new AdmobManager(this);
        fbAdsManager = new FBAdsManager(this);
        ironsManager = new IronsManager(this);
        lovinManager = new LovinManager(this);
        mintsManager = new MintsManager(this);
        unityManager = new UnityManager(this);
        upAdsManager = new UPAdsManager(this);
        admobManager.loadAd();
        fbAdsManager.loadAd();
        ironsManager.loadAd();
        lovinManager.loadAd();
        mintsManager.loadAd();
        unityManager.loadAd();
        upAdsManager.loadAd();

        // Runs last. The server's answer comes back asynchronously and may open UpdateAppActivity
        // over the game.
        UpdateAppUtils.update(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GameActivityTest expects this to log onPageStart with this activity's full class name.
        UmengUtils.umengOnActivityResume(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.umengOnActivityPause(this, null);
    }
}
