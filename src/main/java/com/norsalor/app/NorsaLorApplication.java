/*
 * Application class that hands its Context to CommUtils.init once, at process start.
 */
package com.norsalor.app;

import android.app.Application;

import com.norsalor.common.util.CommUtils;

/**
 * Gives CommUtils the app's Context before any screen runs.
 */
public class NorsaLorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CommUtils.init(this);
    }
}
