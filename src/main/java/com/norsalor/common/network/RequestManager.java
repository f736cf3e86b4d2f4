/*
 * requestByPost runs the post on a shared thread pool and stores the answer body in dataString. It
 * then posts to the main thread's Handler either onSuccess with this manager, from which the
 * callback reads the body, or onFailed with a reason. Concurrent posts on one instance share that
 * single field, so each request needs its own instance.
 */
package com.norsalor.common.network;

import android.os.Handler;
import android.os.Looper;

import com.norsalor.common.util.CommLogger;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts one HttpIntent as a url-encoded form off the main thread and hands the answer, or the
 * reason it failed, to the callback on the main thread.
 */
public class RequestManager implements IRequest {

    /**
     * A cached pool reuses idle threads and makes a new one when none is free.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread requestByPost
     * was called from.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String dataString;

    public void requestByPost(final HttpIntent intent, final IRequestCallBack callBack) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                String failReason = null;
                try {
                    // Written on the worker thread. The callback reads it only after MAIN.post
                    // hands control to the main thread.
                    dataString = post(intent);
                } catch (IOException e) {
                    failReason = "网络连接失败：" + e.getMessage();
                }
                // Copied into a final local so the inner Runnable can use it.
                final String reason = failReason;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reason == null) {
                            callBack.onSuccess(RequestManager.this);
                        } else {
                            callBack.onFailed(reason);
                        }
                    }
                });
            }
        });
    }

    /** The body of the server's answer. */
    public String getDataString() {
        return dataString;
    }

    private static String post(HttpIntent intent) throws IOException {
        StringBuilder form = new StringBuilder();
        for (NameValuePair p : intent.getParams()) {
            // Fields are joined as name=value&name=value, and a null value is sent as an empty
            // one.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        // The url comes from the extra that HttpIntent stores under the same key.
        HttpURLConnection conn = (HttpURLConnection) new URL(intent.getStringExtra("urL")).openConnection();
        try {
            // Gives up after 15 s without a connection, or after 30 s of silence while reading.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 fails the request, with the status in the message, for
            // example "HTTP 500".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            String answer = body.toString("UTF-8");
            CommLogger.d("answer====" + answer);
            return answer;
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            conn.disconnect();
        }
    }
}
