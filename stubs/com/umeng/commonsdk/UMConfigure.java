package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's UMConfigure: init writes one line to android.util.Log under the tag
 * "UMConfigure", naming the call and its arguments.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init(" + context.getClass().getSimpleName() + ", " + appKey + ", " + channel
                + ", " + deviceType + ", " + pushSecret + ")");
    }
}
