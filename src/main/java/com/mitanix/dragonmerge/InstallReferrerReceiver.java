/*
 * Parses the referrer extra as a URL query and stores each of four attribution fields that has a
 * non-empty value under "install_" plus its name. A field that is absent or empty leaves any
 * earlier stored value unchanged.
 */
package com.mitanix.dragonmerge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mitanix.dragonmerge.utils.SpUtils;

/**
 * Stores the install attribution from the store's referrer
 * ("utm_source=...&utm_medium=...&utm_term=...&anid=...") under the "install_" keys that
 * SysInfoUtils.getAppInfo reads.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The "?" prefix makes Uri read the raw extra as a query string. A missing extra becomes
        // the text "null", which yields none of the four parameters.
        Uri referrer = Uri.parse("?" + intent.getStringExtra("referrer"));
        for (String name : new String[]{"utm_source", "utm_medium", "utm_term", "anid"}) {
            String value = referrer.getQueryParameter(name);
            if (!TextUtils.isEmpty(value)) {
                SpUtils.putString("install_" + name, value);
            }
        }
    }
}
