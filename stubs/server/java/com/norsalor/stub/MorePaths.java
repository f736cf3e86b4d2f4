/*
 * Part of the platform stand-in: the paths of the "more" tab and the pages the app's web views
 * load - system settings (system/findconfigkey.json, allconfigkeys.json) whose values are the
 * URLs of the info pages and the bank picker, those pages, and the feedback box
 * (message/addmsg.json). Settings and page texts come from seed/more.json.
 */
package com.norsalor.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MorePaths {

    private static final String PAGES = "more/pages/";
    private static final JSONObject SEED = State.seed("more");

    static void register(final PlatformServer s) {
        // The settings: key -> page path below the stand-in's base URL; kept in the state so a
        // test may change one.
        final Map<String, String> config = new LinkedHashMap<String, String>();
        try {
            JSONObject keys = SEED.getJSONObject("configkeys");
            for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
                String k = it.next();
                config.put(k, keys.getString(k));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("seed more", e);
        }
        s.state.more.put("configkeys", config);

        // One setting's value: the page's full URL.
        s.publicPath("system/findconfigkey.json", req -> {
            String path = config.get(req.param("asckey"));
            if (path == null) {
                return PlatformServer.fail("没有该配置项：" + req.param("asckey"));
            }
            return PlatformServer.ok("查询成功").put("data", s.baseUrl() + path);
        });

        // All settings, as the app's AsckeyVo reads them.
        s.publicPath("allconfigkeys.json", req -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> e : config.entrySet()) {
                list.put(new JSONObject().put("ascKey", e.getKey()).put("ascValue", s.baseUrl() + e.getValue()));
            }
            return PlatformServer.ok("查询成功").put("asckeylist", list);
        });

        // Feedback. The app posts to "message/addmsg.json?": the empty query is no part of the
        // path the server sees. The form carries "userid" twice; the last (the argument) wins.
        s.userPath("message/addmsg.json", req -> {
            String content = req.param("content").trim();
            if (content.length() == 0) {
                return PlatformServer.fail("反馈内容不能为空");
            }
            List<JSONObject> feedback = feedback(req.user);
            feedback.add(new JSONObject().put("content", content)
                    .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
            PlatformServer.log("feedback from user " + req.user.id + ": " + content);
            return PlatformServer.ok("提交成功，感谢您的反馈");
        });

        // The info pages and the bank picker.
        s.page(PAGES, (req, ex) -> {
            String name = req.path.substring(PAGES.length()).replace(".html", "");
            if (name.equals("banks")) {
                PlatformServer.sendHtml(ex, bankPage());
            } else if (SEED.getJSONObject("pages").has(name)) {
                PlatformServer.sendHtml(ex, infoPage(SEED.getJSONObject("pages").getJSONObject(name)));
            } else {
                PlatformServer.send(ex, 404, "text/plain", ("no such page: " + req.path).getBytes("UTF-8"));
            }
        });
    }

    /** The feedback a user sent, oldest first. */
    @SuppressWarnings("unchecked")
    static List<JSONObject> feedback(State.User u) {
        List<JSONObject> l = (List<JSONObject>) u.more.get("feedback");
        if (l == null) {
            l = new ArrayList<JSONObject>();
            u.more.put("feedback", l);
        }
        return l;
    }

    /** Bank code -> bank name, in the picker's order. */
    static Map<String, String> banks() throws Exception {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (JSONObject b : State.list(SEED.getJSONArray("banks"))) {
            m.put(b.getString("code"), b.getString("name"));
        }
        return m;
    }

    private static String head(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body style=\"font-size:15px;color:#333;padding:12px\">";
    }

    /** A plain info page; with a "button", it hands back to the app through showResult.showResult(). */
    private static String infoPage(JSONObject page) throws Exception {
        StringBuilder html = new StringBuilder(head(page.getString("title")));
        html.append("<h3>").append(page.getString("title")).append("</h3>");
        JSONArray ps = page.getJSONArray("paragraphs");
        for (int i = 0; i < ps.length(); i++) {
            html.append("<p>").append(ps.getString(i)).append("</p>");
        }
        if (page.has("button")) {
            html.append("<button id=\"go\" onclick=\"window.showResult.showResult()\">")
                    .append(page.getString("button")).append("</button>");
        }
        return html.append("</body></html>").toString();
    }

    /** The bank picker: the chosen bank's code goes to AndroidWebView.showInfoFromJs, "nobank" when none. */
    private static String bankPage() throws Exception {
        StringBuilder html = new StringBuilder(head("选择银行"));
        html.append("<form id=\"banks\">");
        for (Map.Entry<String, String> b : banks().entrySet()) {
            html.append("<p><label><input type=\"radio\" name=\"bank\" value=\"").append(b.getKey()).append("\"> ")
                    .append(b.getValue()).append("</label></p>");
        }
        html.append("</form><button id=\"ok\" onclick=\"pick()\">确定</button>")
                .append("<script>function pick(){var c=document.querySelector('input[name=bank]:checked');")
                .append("window.AndroidWebView.showInfoFromJs(c?c.value:'nobank');}</script>");
        return html.append("</body></html>").toString();
    }
}
