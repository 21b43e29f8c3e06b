/*
 * Drives each ad network end to end through JsBridge.showAd and reads back every script the page
 * received, via TestSupport.pageCalls. Ads load only while loadAds advances the main looper by
 * LOAD_MILLIS, so a show right after launch is the not-ready case. Two not-ready shapes appear:
 * admob, fb, is and unity include isloaded 0, while lovin, mints and upads send only state 0.
 * Further tests cover a failed admob show, an fb ad invalidated after an hour, and a closed and
 * reopened game.
 */
package com.mitanix.dragonmerge;

import static com.mitanix.dragonmerge.TestSupport.launch;
import static com.mitanix.dragonmerge.TestSupport.loadAds;
import static com.mitanix.dragonmerge.TestSupport.log;
import static com.mitanix.dragonmerge.TestSupport.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The page asks the bridge for a rewarded video and gets the result in its callback function.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    /**
     * The not-ready answers reach only the caller's function, never a fixed callback.
     */
    private static final String NOT_LOADED = "cb({\"state\":0,\"isloaded\":0})";
    private static final String NOT_READY = "cb({\"state\":0})";

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    /** What the page sees of an ad that plays to the end. */
    private static List<String> played(String ad) {
        // A full play reaches the page twice: first the fixed show callback naming the network,
        // then the caller's cb with state 1.
        return Arrays.asList("onShowVideowcallback({\"ad\":\"" + ad + "\"})", "cb({\"state\":1})");
    }

    /** A show before the load answers notReady; once loaded, the ad plays, and so does the next. */
    private static void assertRewardedVideo(GameActivity activity, String ad, String notReady) {
        activity.bridge.showAd(ad, "cb");
        assertEquals(Collections.singletonList(notReady), pageCalls(activity));
        // Two rounds, each with its own loadAds, prove that a played ad is followed by a fresh
        // load that plays too.
        for (int show = 0; show < 2; show++) {
            loadAds();
            activity.bridge.showAd(ad, "cb");
            assertEquals(played(ad), pageCalls(activity));
        }
    }

    @Test
    public void admob() {
        assertRewardedVideo(launch(), "admob", NOT_LOADED);
    }

    @Test
    public void audienceNetwork() {
        assertRewardedVideo(launch(), "fb", NOT_LOADED);
    }

    @Test
    public void ironSource() {
        assertRewardedVideo(launch(), "is", NOT_LOADED);
    }

    @Test
    public void appLovin() {
        assertRewardedVideo(launch(), "lovin", NOT_READY);
    }

    @Test
    public void mintegral() {
        assertRewardedVideo(launch(), "mints", NOT_READY);
    }

    @Test
    public void unityAds() {
        assertRewardedVideo(launch(), "unity", NOT_LOADED);
    }

    @Test
    public void upadsHasNoAds() {
        GameActivity activity = launch();
        // Even after loading, upads answers not ready.
        loadAds();
        activity.bridge.showAd("upads", "cb");
        assertEquals(Collections.singletonList(NOT_READY), pageCalls(activity));
    }

    @Test
    public void ironSourceShowCarriesUserId() {
        GameActivity activity = launch();
        // Set before the load and show, the id then appears in IronSource's log line for the show.
        activity.bridge.setUserID("player-7");
        loadAds();
        activity.bridge.showAd("is", "cb");
        assertTrue(log("IronSource").contains("dynamicUserId=player-7"));
    }

    @Test
    public void admobFailedShowIsNotRewarded() {
        GameActivity activity = launch();
        activity.bridge.showAd("admob", "cb");
        // A show before loading logs this line. pageCalls then drains its not-loaded answer so
        // that the final list holds only later calls.
        assertTrue(log("AdmobManager").contains("The rewarded ad wasn't loaded yet."));
        pageCalls(activity);
        loadAds();
        // The second show reaches the same ad, which the SDK shows only once.
        activity.bridge.showAd("admob", "cb");
        activity.bridge.showAd("admob", "cb");
        List<String> calls = new ArrayList<>(played("admob"));
        // The failed show sends cb with state 0, errorCode 1 and isloaded 0, then the fixed
        // failed-show callback. There is no onShowVideowcallback, so the page grants no reward.
        calls.add("cb({\"state\":0,\"errorCode\":1,\"isloaded\":0})");
        calls.add("onFailedToShowcallback({\"ad\":\"admob\"})");
        assertEquals(calls, pageCalls(activity));
    }

    @Test
    public void audienceNetworkReplacesInvalidatedAd() {
        GameActivity activity = launch();
        loadAds();
        // An hour of looper time invalidates the loaded fb ad, so the next show answers
        // NOT_LOADED. The loadAds after it brings a replacement that plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        activity.bridge.showAd("fb", "cb");
        assertEquals(Collections.singletonList(NOT_LOADED), pageCalls(activity));
        loadAds();
        activity.bridge.showAd("fb", "cb");
        assertEquals(played("fb"), pageCalls(activity));
    }

    @Test
    public void reopenedGameShowsAppLovinAndUnityForItsOwnPage() {
        // The first game goes through back, pause, stop and destroy, as a closed game would,
        // before the second launch.
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        first.get().onBackPressed();
        first.pause().stop().destroy();
        GameActivity second = launch();
        loadAds();
        for (String ad : new String[]{"lovin", "unity"}) {
            second.bridge.showAd(ad, "cb");
            assertEquals(played(ad), pageCalls(second));
        }
        // Nothing reached the first page, so results follow the activity whose bridge asked and
        // not anything left from the first launch.
        assertNull(shadowOf(first.get().webView).getLastEvaluatedJavascript());
    }
}
