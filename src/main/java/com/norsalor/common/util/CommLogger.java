/*
 * Writes debug messages to the Android log under one static tag shared by all callers. The tag is
 * "NorsaLor" until initLogger replaces it.
 */
package com.norsalor.common.util;

import android.util.Log;

/**
 * Debug log under the tag of the screen that was created last.
 */
public class CommLogger {

    private static String tag = "NorsaLor";

    public static void initLogger(String logTag) {
        tag = logTag;
    }

    public static void d(String msg) {
        Log.d(tag, msg);
    }
}
