/*
 * Wraps the Umeng analytics SDK: initUM configures it with a key and channel, the resume and pause
 * pairs mark a page's start and end (the activity pair also resumes and pauses the session),
 * umengClick sends a bare event, and report turns a JSON message into an event with optional
 * string attributes. Page names fall back to the context's class name when no tag is given, so a
 * resume and its matching pause must pass the same tag for the page to close.
 */
package com.mitanix.dragonmerge.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UmengUtils {
    private static final String TAG = "UmengUtils";

    public static String AD_VIDEO_ASK = "AD_VIDEO_ASK";
    public static String AD_VIDEO_SHOW = "AD_VIDEO_SHOW";
    public static String AD_VIDEO_CLICK = "AD_VIDEO_CLICK";
    public static String AD_VIDEO_OVER = "AD_VIDEO_OVER";

    /**
     * Does nothing when the key is empty; in debug builds SDK debug logging is on and
     * uncaught-exception capture off, in release builds the reverse. Activity duration tracking is
     * turned off, so pages are counted only through the onPageStart and onPageEnd calls below.
     */
    public static void initUM(Context context, String umengKey, String channel) {
        // umeng
        if (!TextUtils.isEmpty(umengKey)) {
            UMConfigure.init(context, umengKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setDebugMode(DebugableUtil.isDebug());
            MobclickAgent.openActivityDurationTrack(false);
            if (DebugableUtil.isDebug()) {
                MobclickAgent.setCatchUncaughtExceptions(false);
            } else {
                MobclickAgent.setCatchUncaughtExceptions(true);
            }
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        }
    }

    /**
     * A non-null tag is also sent as an event before the page starts; a null context makes the
     * call a no-op.
     */
    public static void umengOnActivityResume(Context context, String umtag) {
        if (context == null) {
            return;
        }
        if (umtag != null) {
            umengClick(context, umtag);
        }
        MobclickAgent.onPageStart(umtag == null ? context.getClass().getName() : umtag);
        MobclickAgent.onResume(context);
    }

    public static void umengOnActivityPause(Context context, String umtag) {
        if (context == null) {
            return;
        }
        MobclickAgent.onPageEnd(umtag == null ? context.getClass().getName() : umtag);
        MobclickAgent.onPause(context);
    }

    public static void umengOnPageResume(Context context, String umtag) {
        if (context == null) {
            return;
        }
        MobclickAgent.onPageStart(umtag == null ? context.getClass().getName() : umtag);
    }

    public static void umengOnPagePause(Context context, String umtag) {
        if (context == null) {
            return;
        }
        MobclickAgent.onPageEnd(umtag == null ? context.getClass().getName() : umtag);
    }

    public static void umengClick(Context context, String umtag) {
        MobclickAgent.onEvent(context, umtag);
    }

    /**
     * 友盟APP
     */
    public static void report(Context context, JSONObject jsonObject) {
        // Expects a message like {"t":"event","e":"level_up","attrs":[{"k":"mode","v":"hard"}]};
        // only type "event" with a non-empty code is sent, and anything else, including a null
        // object, is dropped without notice.
        String type = "";
        if (jsonObject != null && jsonObject.has("t")) {
            type = jsonObject.optString("t");
        }
        String code = "";
        if (jsonObject != null && jsonObject.has("e")) {
            code = jsonObject.optString("e");
        }

        // attrs stays null unless at least one pair has both k and v non-empty, so the plain
        // onEvent overload is used when no usable attribute exists; a malformed entry ends the
        // loop but keeps the pairs read before it.
        Map<String, String> attrs = null;
        if (jsonObject != null && jsonObject.has("attrs")) {
            try {
                JSONArray attrs_array = jsonObject.getJSONArray("attrs");
                if (null != attrs_array && attrs_array.length() > 0) {
                    for (int i = 0; i < attrs_array.length(); i++) {
                        String k = attrs_array.getJSONObject(i).optString("k");
                        String v = attrs_array.getJSONObject(i).optString("v");
                        if (!k.isEmpty() && !v.isEmpty()) {
                            if (attrs == null) {
                                attrs = new HashMap<>();
                            }
                            attrs.put(k, v);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (type.equals("event") && !"".equals(code)) {
            LogUtil.d(TAG, "eventReport111:" + code);
            if (attrs == null) {
                MobclickAgent.onEvent(context, code);
            } else {
                MobclickAgent.onEvent(context, code, attrs);
            }

        }
    }
}
