package com.mitanix.dragonmerge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitanix.dragonmerge.utils.SpUtils;
import com.mitanix.dragonmerge.utils.UpdateAppUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import updateserver.UpdateServer;

/**
 * Static state outlives a Robolectric test: each test starts from a process as the app first sees
 * it, with the update check pointed at a stand-in server on this machine that has no update.
 */
class TestSupport {
    static final long LOAD_MILLIS = 1000;

    private static UpdateServer noUpdate;

    static void freshProcess() throws Exception {
        AppConfig.isInitAdmob = false;
        AppConfig.isInitFb = false;
        AppConfig.isInitIs = false;
        AppConfig.isInitApplovin = false;
        AppConfig.isInitMints = false;
        AppConfig.isInitUnityAds = false;
        AppConfig.isInitUpads = false;
        if (noUpdate == null) {
            noUpdate = new UpdateServer(0, 1, 1, "New version", "Faster merges", "Update", null, null);
        }
        AppConfig.UPDATE_URL = noUpdate.url();
        clear(UpdateAppUtils.class, "mInstance");
        clear(SpUtils.class, "sp");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static GameActivity launch() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Lets the stand-in SDKs finish their loads. */
    static void loadAds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LOAD_MILLIS));
    }

    /** Runs what is due on the main looper and returns each script the page was given, in order. */
    static List<String> pageCalls(GameActivity activity) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ShadowWebView webView = shadowOf(activity.webView);
        List<String> calls = new ArrayList<>();
        String last = webView.getLastEvaluatedJavascript();
        while (!looper.isIdle()) {
            looper.runOneTask();
            String script = webView.getLastEvaluatedJavascript();
            if (script != null && !script.equals(last)) {
                calls.add(script);
                last = script;
            }
        }
        return calls;
    }

    /** The lines logged under tag, one a line. */
    static String log(String tag) {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    /** Idles the main looper until done holds, as an HTTP answer arrives from another thread. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
