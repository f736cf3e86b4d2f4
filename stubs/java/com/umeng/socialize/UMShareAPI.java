/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not to be had here. Only the
 * members the app calls. Nothing leaves the machine: the share board and the platform's share
 * screen are plain dialogs (see ShareAction).
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    /**
     * The context is ignored, while Umeng's get uses it to set up the SDK.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** The stand-in never goes through another app's screen, so no result is ever pending. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
