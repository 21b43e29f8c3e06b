/*
 * Runs the startup update check against local HTTP servers, one per launch. Each server is given
 * the latest and lowest supported version codes, the prompt texts and an optional apk URL. Since
 * the answer arrives off the main thread, launchAgainst waits until either an UpdateAppActivity
 * start is queued or the "No need update version." line is logged, then builds that screen. With
 * the app at code 1, latest 1 opens nothing, latest 2 prompts, and lowest 2 makes the prompt
 * forced. Other tests cover the confirm targets, a missing title, and UpdateAppUtils's static
 * calls made before any instance exists.
 */
package com.mitanix.dragonmerge;

import static com.mitanix.dragonmerge.TestSupport.launch;
import static com.mitanix.dragonmerge.TestSupport.log;
import static com.mitanix.dragonmerge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.mitanix.dragonmerge.model.UpdateInfo;
import com.mitanix.dragonmerge.utils.UpdateAppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import updateserver.UpdateServer;

/**
 * At start the game asks the update server (a stand-in here) and opens the update screen when the
 * app is not the latest. The app is at version code 1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The referrer as it must appear in the store links, percent-encoded exactly once.
     */
    private static final String REFERRER = "utm_source%3Dapp%26utm_medium%3Dupdate%26utm_term%3Dapp_update%26anid%3Dapp";

    /**
     * Every server started in a test, kept so that stopServers can close them all afterwards,
     * including several from one test.
     */
    private final List<UpdateServer> servers = new ArrayList<>();
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServers() {
        for (UpdateServer server : servers) {
            server.stop();
        }
    }

    /**
     * Launches the game against a new server whose latest and lowest supported version codes are
     * given, and returns the update screen that opens, or null when none does.
     */
    private UpdateAppActivity launchAgainst(int latest, int lowest, String title, String apkUrl) throws Exception {
        UpdateServer server = new UpdateServer(0, latest, lowest, title, "Faster merges", "Update now", apkUrl, null);
        servers.add(server);
        // Set before launch because GameActivity starts the check in onCreate.
        AppConfig.UPDATE_URL = server.url();
        // Cleared so the wait can only match a no-update line from this launch.
        ShadowLog.clear();
        launch();
        // Polls at most 250 times with 20 ms sleeps, about 5 seconds. If neither condition holds
        // by then, no intent is queued and the method returns null.
        waitFor(() -> app.peekNextStartedActivity() != null
                || log(UpdateAppUtils.TAG).contains("No need update version."));
        // Unlike the peek above, this removes the intent, so the next launch in the same test
        // starts from an empty queue.
        Intent intent = app.getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(UpdateAppActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void olderVersionShowsServerPrompt() throws Exception {
        UpdateAppActivity screen = launchAgainst(2, 1, "New version", null);

        // The request carries the app info as a query: platform, product, version name 1.0 and
        // version code 1.
        assertTrue(log(UpdateAppUtils.TAG).contains("appinfo:platform=android&product=dragonmerge&product_version=1.0&ver_code=1&"));
        assertEquals("New version", text(screen, R.id.update_title));
        assertEquals("Faster merges", text(screen, R.id.update_content));
        // Cancel is not among the texts given to the server, so the screen shows this text
        // instead.
        assertEquals("Cancel", text(screen, R.id.update_cancel));
        assertEquals("Update now", text(screen, R.id.update_confirm));
        // Not forced, because lowest 1 does not exceed the app's code, so cancel only finishes the
        // screen.
        screen.findViewById(R.id.update_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void latestOpensNothingAndUnsupportedForcesUpdate() throws Exception {
        // Latest equals the app's code 1, so no screen opens.
        assertNull(launchAgainst(1, 1, "New version", null));

        // A registered app task is how the test observes exitApp finishing and removing the app.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Collections.singletonList(task));
        UpdateAppActivity screen = launchAgainst(2, 2, "New version", null);
        screen.findViewById(R.id.update_cancel).performClick();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        // A forced cancel leaves through the task rather than by finishing the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void confirmOpensStoreBrowserOrApkPage() throws Exception {
        UpdateAppActivity screen = launchAgainst(2, 1, "New version", null);
        screen.findViewById(R.id.update_confirm).performClick();
        Intent store = app.getNextStartedActivity();
        // Without an apk URL, confirm goes to the store app first.
        assertEquals("com.android.vending", store.getPackage());
        // The referrer is encoded once, as the store hands it to the new install.
        assertEquals("market://details?id=com.mitanix.dragonmerge&referrer=" + REFERRER, store.getDataString());

        // With activity checks on and only a browser resolving this https page, the store intent
        // cannot start. gotoGplay then falls back to this page with the same referrer.
        String page = "https://play.google.com/store/apps/details?id=com.mitanix.dragonmerge&referrer=" + REFERRER;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        app.checkActivities(true);
        screen.findViewById(R.id.update_confirm).performClick();
        assertEquals(page, app.getNextStartedActivity().getDataString());

        // Checks are turned back off. The third launch supplies an apk URL, which confirm opens
        // directly instead of either store link.
        app.checkActivities(false);
        screen = launchAgainst(2, 1, "New version", "https://downloads.example/dragonmerge.apk");
        screen.findViewById(R.id.update_confirm).performClick();
        assertEquals("https://downloads.example/dragonmerge.apk", app.getNextStartedActivity().getDataString());
    }

    @Test
    public void forceFollowsEachAnswer() throws Exception {
        // A forced answer followed by a non-forced one. Cancel then only finishes the screen, so
        // force is not carried over from the earlier answer.
        launchAgainst(2, 2, "New version", null);
        UpdateAppActivity screen = launchAgainst(2, 1, "New version", null);
        screen.findViewById(R.id.update_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answerWithoutTitleKeepsItsOtherTexts() throws Exception {
        // A null title leaves UpdateInfo's default "Need update ", while content and confirm text
        // still come from the server.
        UpdateAppActivity screen = launchAgainst(2, 1, null, null);
        assertEquals("Need update ", text(screen, R.id.update_title));
        assertEquals("Faster merges", text(screen, R.id.update_content));
        assertEquals("Update now", text(screen, R.id.update_confirm));
    }

    @Test
    public void staticCallsWorkAsFirstCall() throws Exception {
        // Static setters work as the very first call and create the singleton themselves.
        UpdateAppUtils.updateTitle("Update ready");
        assertEquals("Update ready", UpdateAppUtils.getInstance().updateInfo.updateTitle);

        // freshProcess clears the singleton between cases, so each static call below is again the
        // first.
        TestSupport.freshProcess();
        UpdateInfo info = new UpdateInfo();
        UpdateAppUtils.updateInfos(info);
        assertSame(info, UpdateAppUtils.getInstance().updateInfo);

        TestSupport.freshProcess();
        // Against freshProcess's server, which has no newer version, runUpdate logs the no-update
        // line.
        UpdateAppUtils.runUpdate(RuntimeEnvironment.getApplication());
        assertTrue(log(UpdateAppUtils.TAG).contains("No need update version."));
    }
}
