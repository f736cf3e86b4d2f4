/*
 * Static helpers that share one application Context stored by init. They cover preferences in one
 * private file, short toasts, dp conversion, a cache folder, system properties, MD5 hex digests
 * and small HTTP calls. init must run before the preference, toast and cache helpers, which use
 * appContext directly. dp2px takes its own Context instead.
 */
package com.norsalor.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Static helpers used everywhere: preferences, toasts, sizes and files. Callers pass no Context,
 * so the Application hands its Context in through init before any screen runs.
 */
public class CommUtils {

    private static final String PREFS = "norsalor";
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application Context rather than the caller's, so no screen is held after it
        // closes.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    private static SharedPreferences prefs() {
        // All preferences share the one private file named by PREFS.
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Callers test the value with length() or equals() first, so a key never saved gives "".
     */
    public static String getPreference(String key) {
        return prefs().getString(key, "");
    }

    public static void savePreference(String key, String value) {
        // commit writes synchronously on the calling thread before returning.
        prefs().edit().putString(key, value).commit();
    }

    public static void savePreference(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static int getPreferenceInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void showToast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel. At density 1.5, 10 dp gives 15, and 3 dp gives 5 (4.5 +
        // 0.5).
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A folder the camera can write to: the external cache when there is one.
     */
    public static File getCacheDir() {
        File dir = appContext.getExternalCacheDir();
        if (dir == null) {
            dir = appContext.getCacheDir();
        }
        // Creates the folder when it is missing.
        dir.mkdirs();
        return dir;
    }

    /** An Android system property, "" when it isn't set. */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is hidden from apps, so it is reached by reflection. Any failure,
            // such as a missing class or method, returns "".
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always available on Android, so a failure here is rethrown as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static long getUrlFileSize(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("HEAD");
        try {
            // getContentLength returns -1 when the server sends no length.
            return conn.getContentLength();
        } finally {
            conn.disconnect();
        }
    }

    /** The body of a GET to url, or null when the server doesn't answer OK. */
    public static InputStream getDataFromServerByGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            return null;
        }
        // The connection stays open for the caller, who reads and closes the stream.
        return conn.getInputStream();
    }
}
