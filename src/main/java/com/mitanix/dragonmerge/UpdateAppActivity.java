/*
 * Shows the prompt held in the UpdateAppUtils singleton's UpdateInfo. The title, content and
 * button texts come straight from it, and the two buttons act on its apkUrl, referrer and force
 * fields. UpdateAppUtils must have filled that info before launch is called, because onCreate
 * reads it as soon as the screen is created.
 */
package com.mitanix.dragonmerge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitanix.dragonmerge.model.UpdateInfo;
import com.mitanix.dragonmerge.utils.UpdateAppUtils;
import com.mitanix.dragonmerge.utils.Utils;

/**
 * Shows the update prompt from UpdateAppUtils. Confirm opens the apk page when the server gave one,
 * else the store. Cancel closes the screen, or exits the app when the update is forced.
 */
public class UpdateAppActivity extends Activity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, UpdateAppActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        // Captured once, so both listeners act on the info present at creation even if the
        // singleton is later given another UpdateInfo.
        final UpdateInfo updateInfo = UpdateAppUtils.getInstance().updateInfo;

        ((TextView) findViewById(R.id.update_title)).setText(updateInfo.updateTitle);
        ((TextView) findViewById(R.id.update_content)).setText(updateInfo.updateContent);
        Button cancel = findViewById(R.id.update_cancel);
        Button confirm = findViewById(R.id.update_confirm);
        cancel.setText(updateInfo.cancelBtnText);
        confirm.setText(updateInfo.confirmBtnText);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty apkUrl takes precedence over the store. UpdateTest checks that
                // confirm then opens exactly that URL.
                if (!TextUtils.isEmpty(updateInfo.apkUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.apkUrl)));
                } else {
                    // Passes the server's referrer along. UpdateTest shows this prefers the store
                    // app and, when only a browser can open the link, uses the https store page
                    // with the same referrer.
                    Utils.gotoGplay(UpdateAppActivity.this, getPackageName(), updateInfo.referrer);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the update is forced, cancel leaves the whole app through Utils.exitApp,
                // and UpdateTest checks that the app task is finished and removed. Otherwise only
                // this screen closes and the game beneath stays.
                if (updateInfo.force) {
                    Utils.exitApp();
                } else {
                    finish();
                }
            }
        });
    }
}
