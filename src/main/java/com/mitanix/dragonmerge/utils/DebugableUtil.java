package com.mitanix.dragonmerge.utils;

import android.content.pm.ApplicationInfo;

import com.mitanix.dragonmerge.App;

public class DebugableUtil {
    /**
     * Whether the app is built debuggable. App.mInstance must already be set.
     */
    public static boolean isDebug() {
        return (App.mInstance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
