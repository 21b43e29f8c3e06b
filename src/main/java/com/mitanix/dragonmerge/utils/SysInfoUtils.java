/*
 * Gathers device, locale, network and install-channel details into one JSONObject for the update
 * request. getAppInfo calls the small getters in turn (maker, Android ID, IMSI, language, proxy
 * and VPN state) and then adds the install_utm_* and install_anid values stored through SpUtils,
 * each only when it is non-empty. The getters keep no state; GetIMSI, isVpnUsed and getAppInfo
 * catch their own exceptions and fall back to an empty string, false or a partly filled object.
 * isInDebug also decides whether LogUtil writes anything.
 */
package com.mitanix.dragonmerge.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mitanix.dragonmerge.R;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SysInfoUtils {
    public final String TAG = "SysInfoUtils";

    public static String GetMFR() //获取手机制造商
    {
        return Build.MANUFACTURER;
    }

    public static String GetAndroidID(Context context) //获取安卓ID
    {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the subscriber ID by reflection on TelephonyManager: above Lollipop through the
     * getSubscriberId(int) overload, on Lollipop itself through getSubscriberId(long), both for
     * subscription 0. Below Lollipop no branch runs and the result stays "". Any exception, such
     * as a missing method, yields "", and a null result is also turned into "".
     */
    public static String GetIMSI(Context context) {
        String IMSI = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName("android.telephony.TelephonyManager");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                Method m = c.getMethod("getSubscriberId", int.class);
                IMSI = (String) m.invoke(tm, 0);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Method m = c.getMethod("getSubscriberId", long.class);
                IMSI = (String) m.invoke(tm, 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            IMSI = "";
        }

        LogUtil.i("SysInfoUtils", "IMSI=" + IMSI);
        if (IMSI == null) {
            return "";
        }
        return IMSI;
    }

    /**
     * On Android N and later takes the first locale of the configuration's list, before that the
     * single locale field; toString gives forms such as "en_US".
     */
    public static String GetSysLanguage(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }

        return locale.toString();
    }

    /**
     * Returns the list's toString: "[Proxy, VPN]" when both are found, "[Proxy]" or "[VPN]" for
     * one, and "[]" for none, since the empty string added below prints as nothing between the
     * brackets.
     */
    public static String GetNetInfo(Context context) {
        List<String> netinfo = new ArrayList<String>();
        if (isWifiProxy(context)) {
            netinfo.add("Proxy");
        }

        if (isVpnUsed()) {
            netinfo.add("VPN");
        }

        if (netinfo.size() < 1)
            netinfo.add("");
        return netinfo.toString();
    }

    /**
     * A proxy counts only when both a non-empty host and a port other than -1 are set; from Ice
     * Cream Sandwich on they come from the http.proxyHost and http.proxyPort system properties, a
     * missing port reading as -1.
     */
    public static boolean isWifiProxy(Context context) {
        String proxyAddress;
        int proxyPort;
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = android.net.Proxy.getHost(context);
            proxyPort = android.net.Proxy.getPort(context);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * A JSONException stops filling at the failing key, so the returned object may be partial but
     * is never null; ver_code is stored as a string, so 12 becomes "12".
     */
    public static JSONObject getAppInfo(Context context) {
        String product, product_ver;
        int ver_code;

        JSONObject json_info = new JSONObject();
        try {
            product = context.getString(R.string.app_short_name);
            product_ver = PackageUtils.getVersionName(context);
            ver_code = PackageUtils.getVersionCode(context);

            json_info.put("platform", "android");
            json_info.put("product", product);
            json_info.put("product_version", product_ver);
            json_info.put("ver_code", "" + ver_code);
            json_info.put("os", "android");
            json_info.put("os_version", Build.VERSION.RELEASE);
            json_info.put("lang", GetSysLanguage(context));
            json_info.put("android_id", GetAndroidID(context));
            json_info.put("imsi", GetIMSI(context));
            json_info.put("mfr", GetMFR());
            json_info.put("network", GetNetInfo(context));

            String utm_source, utm_medium, utm_term, anid;
            // The stored utm_source is sent under the key "channel"; the other install values keep
            // their own names.
            utm_source = SpUtils.getString("install_utm_source", null);
            if (!TextUtils.isEmpty(utm_source))
                json_info.put("channel", utm_source);

            utm_medium = SpUtils.getString("install_utm_medium", null);
            if (!TextUtils.isEmpty(utm_medium))
                json_info.put("utm_medium", utm_medium);

            utm_term = SpUtils.getString("install_utm_term", null);
            if (!TextUtils.isEmpty(utm_term))
                json_info.put("utm_term", utm_term);

            anid = SpUtils.getString("install_anid", null);
            if (!TextUtils.isEmpty(anid))
                json_info.put("anid", anid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json_info;
    }

    /**
     * Reports a VPN when any interface that is up and has at least one address is named tun0 or
     * ppp0; any error while listing interfaces counts as no VPN.
     */
    public static boolean isVpnUsed() {
        try {
            if (NetworkInterface.getNetworkInterfaces() != null) {
                Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
                while (niList.hasMoreElements()) {
                    NetworkInterface intf = niList.nextElement();
                    if (intf.isUp() && intf.getInterfaceAddresses().size() != 0) {
                        if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                            return true; // The VPN is up
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public static boolean isInDebug(Context context) {
        return true;
    }

}
