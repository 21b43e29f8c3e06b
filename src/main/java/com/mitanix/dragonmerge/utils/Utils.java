/*
 * Two app-level actions: exitApp closes every task of the app through ActivityManager, or ends the
 * process on versions before Lollipop, and gotoGplay opens a package's store page with an optional
 * referrer, in the Play Store app when it is installed and in a browser otherwise.
 */
package com.mitanix.dragonmerge.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.mitanix.dragonmerge.App;

import java.util.List;

public class Utils {
    /**
     * On Lollipop and later each app task is finished and removed from recents; this branch does
     * not end the process itself.
     */
    public static void exitApp() {
        ActivityManager manager = (ActivityManager) App.mInstance.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                task.finishAndRemoveTask();
            }
        } else {
            System.exit(0);
        }
    }

    public static void gotoGplay(final Context context, final String packageName, String referrer) {
        Uri.Builder marketUri = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageName);
        // The referrer comes percent-encoded and appendQueryParameter encodes it again, so it is
        // decoded first: the link carries it encoded once, as the browser link does.
        if (!TextUtils.isEmpty(referrer))
            marketUri.appendQueryParameter("referrer", Uri.decode(referrer));
        Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri.build());
        marketIntent.setPackage("com.android.vending");

        // NO_HISTORY keeps the store out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        marketIntent.addFlags(flags);

        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // No Play Store app: open the store page in a browser instead
            String url = "https://play.google.com/store/apps/details?id=" + packageName;
            if (!TextUtils.isEmpty(referrer))
                url += "&referrer=" + referrer;
            // If no app handles this URL either, the second startActivity throws out of the
            // method.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        }
    }
}
