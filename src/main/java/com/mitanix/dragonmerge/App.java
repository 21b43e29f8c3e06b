package com.mitanix.dragonmerge;

import android.app.Application;

import com.mitanix.dragonmerge.utils.UmengUtils;

public class App extends Application {
    public static App mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: LogUtil, SpUtils and Utils read it.
        mInstance = this;
        UmengUtils.initUM(this, AppConfig.UMENG_KEY, AppConfig.UMENG_CHANNEL);
    }
}
