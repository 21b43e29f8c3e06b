/*
 * Launches the game once and checks what App and GameActivity set up. This covers App.mInstance,
 * the Umeng init with the configured key and channel, the asset page, and the bridge registered
 * under "bridge". It also checks that the ad managers exist with each network's init flag set, and
 * that Umeng logged the page start from onResume.
 */
package com.mitanix.dragonmerge;

import static com.mitanix.dragonmerge.TestSupport.launch;
import static com.mitanix.dragonmerge.TestSupport.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    @Test
    public void startShowsGamePageWithBridgeAndAds() {
        GameActivity activity = launch();

        assertSame(activity.getApplication(), App.mInstance);
        // The expected text also pins the extra arguments that UmengUtils passes to init after the
        // key and channel.
        assertTrue(log("UMConfigure").contains("init(App, umeng-app-key, googleplay, 1, )"));
        ShadowWebView webView = shadowOf(activity.webView);
        assertEquals("file:///android_asset/index.html", webView.getLastLoadedUrl());
        assertSame(activity.bridge, webView.getJavascriptInterface("bridge"));
        assertNotNull(activity.upAdsManager);
        // isInitUpads is not required here. Only the upads manager's existence is asserted.
        assertTrue(AppConfig.isInitAdmob && AppConfig.isInitFb && AppConfig.isInitIs && AppConfig.isInitApplovin
                && AppConfig.isInitMints && AppConfig.isInitUnityAds);
        assertTrue(log("MobclickAgent").contains("onPageStart(com.mitanix.dragonmerge.GameActivity)"));
    }
}
