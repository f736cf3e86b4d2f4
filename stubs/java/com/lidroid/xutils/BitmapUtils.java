/*
 * Stand-in for xUtils' image loader (com.lidroid.xutils.BitmapUtils, 2.x), which is not to be
 * had here. Only the members the app calls: it really fetches the image URL off the main thread,
 * keeps the file in the app's cache folder (so "clean cache" empties it) and shows it in the
 * ImageView, or as the background of any other view.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /** The URL each view was last asked to show, so a late image never replaces a newer one. */
    private final Map<View, String> wanted = new WeakHashMap<View, String>();

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public <T extends View> void display(final T container, final String uri) {
        wanted.put(container, uri);
        if (uri == null || uri.length() == 0) {
            return;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                // Every display reads and decodes the cached file again; xUtils' BitmapUtils also
                // keeps decoded bitmaps in a memory cache.
                final Bitmap bitmap = load(uri);
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(wanted.get(container))) {
                            return;
                        }
                        if (container instanceof ImageView) {
                            ((ImageView) container).setImageBitmap(bitmap);
                        } else {
                            container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
                        }
                    }
                });
            }
        });
    }

    /** The image from the cache folder, fetched first when it is not there. Null on failure. */
    private Bitmap load(String uri) {
        File dir = new File(context.getCacheDir(), "xBitmapCache");
        File file = new File(dir, key(uri));
        try {
            if (!file.exists()) {
                dir.mkdirs();
                File part = new File(dir, file.getName() + ".part");
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                try {
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + uri);
                        return null;
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } finally {
                    conn.disconnect();
                }
                if (!part.renameTo(file)) {
                    return null;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = bitmapConfig;
            // The file is decoded at full size, whereas xUtils first scales it down to a maximum
            // size taken from the view or screen.
            return BitmapFactory.decodeFile(file.getPath(), options);
        } catch (IOException e) {
            Log.w(TAG, "cannot load " + uri, e);
            return null;
        }
    }

    private static String key(String uri) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(uri.hashCode());
        }
    }
}
