/*
 * Checks two routes into analytics under Robolectric. First, a referrer broadcast goes to
 * whichever receiver the manifest registers for the store's install-referrer action, and the
 * values are read back through SysInfoUtils.getAppInfo. Second, page reports pass through the
 * bridge's report method into Umeng's event log. Each test starts from freshProcess, so stored
 * preferences and singletons from earlier tests cannot leak in.
 */
package com.mitanix.dragonmerge;

import static com.mitanix.dragonmerge.TestSupport.launch;
import static com.mitanix.dragonmerge.TestSupport.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.mitanix.dragonmerge.utils.SysInfoUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Install attribution from the store's referrer broadcast, and analytics events from the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    @Test
    public void referrerBroadcastReachesAppInfo() throws Exception {
        GameActivity activity = launch();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store&utm_medium=banner&utm_term=dragons&anid=net7");
        // Delivered as the system does, to the receiver the manifest names for the action.
        String receiver = activity.getPackageManager().queryBroadcastReceivers(referrer, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(activity, referrer);

        // utm_source comes back under the key channel, while the other three fields keep their own
        // names.
        JSONObject info = SysInfoUtils.getAppInfo(activity);
        assertEquals("store", info.getString("channel"));
        assertEquals("banner", info.getString("utm_medium"));
        assertEquals("dragons", info.getString("utm_term"));
        assertEquals("net7", info.getString("anid"));
    }

    @Test
    public void pageEventReachesUmengWithItsAttributes() {
        GameActivity activity = launch();
        // The test runs on the main thread, so runOnUiThread executes the report at once and the
        // log is ready for the next line.
        activity.bridge.report("{\"t\":\"event\",\"e\":\"level_up\",\"attrs\":[{\"k\":\"level\",\"v\":\"3\"}]}");
        // The attrs list of k/v pairs becomes the event's attribute map, here level=3.
        assertTrue(log("MobclickAgent").contains("onEvent(GameActivity, level_up, {level=3})"));
    }

    @Test
    public void pageReportWithoutEventCodeOrNotJsonSendsNothing() {
        GameActivity activity = launch();
        // Without an e field the event is dropped. The next call isn't JSON at all, so JSONObject
        // throws and report only prints the trace.
        activity.bridge.report("{\"t\":\"event\",\"attrs\":[{\"k\":\"level\",\"v\":\"3\"}]}");
        activity.bridge.report("level_up");
        assertFalse(log("MobclickAgent").contains("onEvent"));
    }
}
