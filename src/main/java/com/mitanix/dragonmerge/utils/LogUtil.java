/*
 * Thin wrappers over android.util.Log: each of the four level methods writes its message only when
 * SysInfoUtils.isInDebug, checked against App.mInstance on every call, reports debug mode.
 */
package com.mitanix.dragonmerge.utils;

import android.util.Log;

import com.mitanix.dragonmerge.App;

public class LogUtil {
    public static void i(String tag, String msg) {
        if (isDebug())
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug())
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug())
            Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug())
            Log.w(tag, msg);
    }

    private static boolean isDebug() {
        return SysInfoUtils.isInDebug(App.mInstance);
    }
}
