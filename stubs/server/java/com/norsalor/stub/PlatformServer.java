/*
 * Stand-in for the app's platform server, which can't be had here. A small JDK HTTP server on
 * 127.0.0.1 that keeps its state in memory (State) and computes every answer from the requests it
 * got. Each area's paths live in an XxxPaths class that registers its handlers in start().
 * Started by StartApp (the README's start command) or in-process by the tests.
 */
package com.norsalor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class PlatformServer {

    /** Answers one request; the server adds success/resultcode/resultmessage where missing. */
    public interface Handler {
        JSONObject handle(Req req) throws Exception;
    }

    /** A page (HTML or a file) rather than a JSON reply. */
    public interface PageHandler {
        void handle(Req req, HttpExchange exchange) throws Exception;
    }

    /** One request: its form fields and the user its token names (null when unknown). */
    public static class Req {
        public final String path;
        public final Map<String, String> params;
        public final State.User user;

        Req(String path, Map<String, String> params, State.User user) {
            this.path = path;
            this.params = params;
            this.user = user;
        }

        /** A form field, "" when missing. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The JSON that some requests send as the form field "data" (empty when missing). */
        public JSONObject data() throws JSONException {
            String d = param("data");
            return d.length() == 0 ? new JSONObject() : new JSONObject(d);
        }
    }

    public final State state;
    private final HttpServer http;
    private final Map<String, Handler> publicPaths = new HashMap<String, Handler>();
    private final Map<String, Handler> userPaths = new HashMap<String, Handler>();
    private final Map<String, PageHandler> pages = new LinkedHashMap<String, PageHandler>();

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        state = new State(this);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 picks a free port). */
    public static PlatformServer start(int port) throws IOException {
        PlatformServer s = new PlatformServer(port);
        CorePaths.register(s);
        s.http.start();
        log("platform stand-in listening on " + s.baseUrl());
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the app's server setting must hold to reach this stand-in. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** A path any caller may use. */
    public void publicPath(String path, Handler h) {
        publicPaths.put(path, h);
    }

    /** A path that needs a known token: otherwise it answers resultcode "202". */
    public void userPath(String path, Handler h) {
        userPaths.put(path, h);
    }

    /** A page under the given path prefix. */
    public void page(String prefix, PageHandler h) {
        pages.put(prefix, h);
    }

    /** The stand-in's log: where the SMS and mails it would send are written. */
    public static void log(String line) {
        System.out.println("[platform] " + line);
    }

    public static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("success", true).put("resultcode", "200").put("resultmessage", message);
    }

    public static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("success", false).put("resultcode", "201").put("resultmessage", message);
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    public static void sendHtml(HttpExchange ex, String html) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            Req req;
            synchronized (state) {
                req = new Req(path, params, state.userByToken(params.get("token")));
            }
            for (Map.Entry<String, PageHandler> e : pages.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    synchronized (state) {
                        e.getValue().handle(req, ex);
                    }
                    return;
                }
            }
            JSONObject reply;
            synchronized (state) {
                if (publicPaths.containsKey(path)) {
                    reply = publicPaths.get(path).handle(req);
                } else if (userPaths.containsKey(path)) {
                    reply = req.user == null
                            ? new JSONObject().put("success", false).put("resultcode", "202")
                                    .put("resultmessage", "登录已失效，请重新登录")
                            : userPaths.get(path).handle(req);
                } else {
                    send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (!reply.has("success")) {
                reply.put("success", true);
            }
            if (!reply.has("resultcode")) {
                reply.put("resultcode", reply.getBoolean("success") ? "200" : "201");
            }
            if (!reply.has("resultmessage")) {
                reply.put("resultmessage", reply.getBoolean("success") ? "成功" : "失败");
            }
            log(path + " " + params + " -> " + reply);
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (body == null || body.length() == 0) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The README's way to run the stand-in alone: port from -Dnorsalor.stub.port (default 8765). */
    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("norsalor.stub.port", 8765));
    }
}
