/*
 * Checks a server for a newer app build and opens the update screen when one is offered. A lazily
 * created singleton holds one UpdateInfo with default texts; update(ctx) sends the device details
 * from SysInfoUtils as a query-style appinfo header in a GET to AppConfig.UPDATE_URL, the success
 * handler overwrites the fields the response supplies, and runUpdate then launches
 * UpdateAppActivity when update is above zero. updateTitle and updateInfos let callers change the
 * shared UpdateInfo before or after a check. Failures and retries do nothing, leaving the previous
 * values in place.
 */
package com.mitanix.dragonmerge.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mitanix.dragonmerge.AppConfig;
import com.mitanix.dragonmerge.UpdateAppActivity;
import com.mitanix.dragonmerge.model.UpdateInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppUtils {
    public static final String TAG = "UpdateAppUtils";

    private static UpdateAppUtils mInstance;
    private AsyncHttpClient client;

    public UpdateInfo updateInfo = new UpdateInfo();

    UpdateAppUtils() {
        updateInfo.update = 0;
        updateInfo.updateContent = "";
        updateInfo.updateTitle = "Need update ";
        updateInfo.cancelBtnText = "Cancel";
        updateInfo.confirmBtnText = "Update";
        updateInfo.apkUrl = "";
        updateInfo.referrer = "utm_source%3Dapp%26utm_medium%3Dupdate%26utm_term%3Dapp_update%26anid%3Dapp";
    }

    public static UpdateAppUtils getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateAppUtils();
        }

        return mInstance;
    }

    /**
     * Goes through getInstance, so it works as a first call. The same holds for updateInfos and
     * runUpdate.
     */
    public static void updateTitle(String updateTitle) {
        getInstance().updateInfo.updateTitle = updateTitle;
    }

    /**
     * Replaces the whole shared object, so the defaults set by the constructor are gone unless the
     * caller's object carries its own.
     */
    public static void updateInfos(UpdateInfo updateInfo) {
        getInstance().updateInfo = updateInfo;
    }

    /**
     * Starts the asynchronous check and returns at once; the reply is handled later in the success
     * handler, which itself calls runUpdate.
     */
    public static void update(Context ctx) {
        if (mInstance == null) {
            getInstance();
        }
        mInstance.checkUpdate(ctx);
    }

    /**
     * Shows the update screen for any positive update value, for example 1, or 2 which also sets
     * force; zero or a negative value only logs.
     */
    public static void runUpdate(Context ctx) {

        if (getInstance().updateInfo.update > 0) {
            UpdateAppActivity.launch(ctx);
        } else {
            LogUtil.i(TAG, "No need update version.");
        }
    }

    /**
     * Each check builds a fresh client, replacing the one left in the field by the previous check.
     */
    private void checkUpdate(final Context ctx) {
        client = new AsyncHttpClient();
        client.addHeader("User-Agent", "sample_games/" + "1.0");
        client.addHeader("content-type", "application/json");

        JSONObject jsonObject = SysInfoUtils.getAppInfo(ctx);
        if (jsonObject != null) {
            // getAppInfo always returns an object, so the appinfo header is always added; it reads
            // like platform=android&product=...& with a trailing ampersand.
            client.addHeader("appinfo", parseHeader(jsonObject));
            LogUtil.d(TAG, "appinfo:" + parseHeader(jsonObject));
        }
        client.get(AppConfig.UPDATE_URL, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A missing update key leaves 0, so the check ends without an update screen;
                // referrer and apk_url replace their current values only when non-empty.
                int update = 0;
                if (response != null && response.has("update")) {
                    update = response.optInt("update");
                }

                if (response != null && response.has("referrer")) {
                    String tmp = response.optString("referrer");
                    if (!TextUtils.isEmpty(tmp)) {
                        updateInfo.referrer = tmp;
                    }
                }

                if (response != null && response.has("apk_url")) {
                    String tmp = response.optString("apk_url");
                    if (!TextUtils.isEmpty(tmp)) {
                        updateInfo.apkUrl = tmp;
                    }
                }
                updateInfo.update = update;
                // force follows each answer: only update 2 forces the update.
                updateInfo.force = update == 2;

                // update_msg must be an object; otherwise getJSONObject throws, the catch swallows
                // it and the texts keep their current values. Its referrer is read after the
                // top-level one, so it wins when both are present.
                if (response != null && response.has("update_msg")) {
                    try {
                        JSONObject updateMsgJson = response.getJSONObject("update_msg");
                        // Each field is read on its own: a missing one keeps its current value. The
                        // cancel text is not read from the response.
                        String tmp = updateMsgJson.optString("title");
                        if (!TextUtils.isEmpty(tmp)) {
                            updateInfo.updateTitle = tmp;
                        }

                        tmp = updateMsgJson.optString("content");
                        if (!TextUtils.isEmpty(tmp)) {
                            updateInfo.updateContent = tmp;
                        }

                        tmp = updateMsgJson.optString("confirm_btn");
                        if (!TextUtils.isEmpty(tmp)) {
                            updateInfo.confirmBtnText = tmp;
                        }

                        tmp = updateMsgJson.optString("referrer");
                        if (!TextUtils.isEmpty(tmp)) {
                            updateInfo.referrer = tmp;
                        }
                    } catch (Exception ex) {
                        //IGNORE Json
                    }
                }

                // Runs on every successful reply, even one with no update data, which then only
                // logs.
                runUpdate(ctx);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Appends every key and value as key=value& in the object's iteration order, so
     * {"os":"android","ver_code":"12"} gives os=android&ver_code=12&; a key whose value cannot be
     * read is skipped.
     */
    private String parseHeader(JSONObject jsonObject) {
        StringBuilder paramStr = new StringBuilder();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                Object value = jsonObject.get(key);
                paramStr.append(key).append("=").append(value).append("&");
            } catch (JSONException e) {
            }
        }
        return paramStr.toString();
    }

}
