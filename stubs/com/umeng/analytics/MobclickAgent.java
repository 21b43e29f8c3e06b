package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Umeng's MobclickAgent, with only the calls the app makes. Each call writes one line
 * to android.util.Log under the tag "MobclickAgent", naming the call and its arguments (a Context
 * by its class name): that log is the analytics record.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setDebugMode(boolean debug) {
        log("setDebugMode", debug);
    }

    public static void openActivityDurationTrack(boolean track) {
        log("openActivityDurationTrack", track);
    }

    public static void setCatchUncaughtExceptions(boolean catchExceptions) {
        log("setCatchUncaughtExceptions", catchExceptions);
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        log("setScenarioType", context, type);
    }

    public static void onPageStart(String page) {
        log("onPageStart", page);
    }

    public static void onPageEnd(String page) {
        log("onPageEnd", page);
    }

    public static void onResume(Context context) {
        log("onResume", context);
    }

    public static void onPause(Context context) {
        log("onPause", context);
    }

    public static void onEvent(Context context, String eventId) {
        log("onEvent", context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        log("onEvent", context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        log("onEvent", context, eventId, attributes);
    }

    static void log(String call, Object... args) {
        StringBuilder line = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i] instanceof Context ? args[i].getClass().getSimpleName() : args[i];
            line.append(i > 0 ? ", " : "").append(arg);
        }
        Log.i(TAG, line.append(')').toString());
    }
}
