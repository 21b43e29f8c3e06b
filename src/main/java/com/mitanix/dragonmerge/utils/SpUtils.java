/*
 * Stores and reads string, int and long values in one private preferences file named
 * "dragonmerge", opened lazily from App.mInstance on first use and cached in a static field for
 * every later call.
 */
package com.mitanix.dragonmerge.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitanix.dragonmerge.App;

public class SpUtils {
    private static SharedPreferences sp;

    private static SharedPreferences getSp() {
        if (sp == null) {
            sp = App.mInstance.getSharedPreferences("dragonmerge", Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Writes with commit, which blocks until the value is saved and returns whether the write
     * succeeded; each put opens its own editor.
     */
    public static boolean putString(String key, String val) {
        return getSp().edit().putString(key, val).commit();
    }

    public static String getString(String key, String default_val) {
        return getSp().getString(key, default_val);
    }

    public static boolean putInt(String key, int val) {
        return getSp().edit().putInt(key, val).commit();
    }

    public static int getInt(String key, int default_val) {
        return getSp().getInt(key, default_val);
    }

    public static boolean putLong(String key, long val) {
        return getSp().edit().putLong(key, val).commit();
    }

    public static long getLong(String key, long default_val) {
        return getSp().getLong(key, default_val);
    }
}
