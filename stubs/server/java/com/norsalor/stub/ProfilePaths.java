/*
 * Part of the platform stand-in: the paths of the profile area of the app (contact address, mail
 * binding, red packets, credits, risk survey). Provinces and the score-for-red-packet rule come
 * from seed/profile.json.
 */
package com.norsalor.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ProfilePaths {

    /** Red packet states (rsstate), as the red packet list shows them. */
    public static final int RED_USED = 0;
    public static final int RED_UNUSED = 1;
    public static final int RED_EXPIRED = 2;

    /** Key in User.more: the user's score changes, oldest first. */
    static final String SCORE_HISTORY = "scoreHistory";

    private static final AtomicInteger nextRedId = new AtomicInteger(1);

    static void register(final PlatformServer s) {
        final JSONObject seed = State.seed("profile");

        // Province names: the app reads "results" as text like ["A","B"].
        s.publicPath("contact/queryprovince.json", req ->
                new JSONObject().put("results", seed.getJSONArray("provinces")));

        s.userPath("contact/viewcontact.json", req -> {
            State.User u = req.user;
            JSONObject contact = u.contact != null ? u.contact : new JSONObject().put("ucuserid", u.id);
            return new JSONObject().put("data", contact);
        });

        s.userPath("contact/savecontact.json", req -> {
            State.User u = req.user;
            JSONObject d = req.data();
            u.contact = new JSONObject()
                    .put("ucuserid", u.id)
                    .put("ucphone", d.optString("ucphone"))
                    .put("uccity", d.optString("uccity"))
                    .put("ucpost", d.optString("ucpost"))
                    .put("ucaddress", d.optString("ucaddress"))
                    .put("ucname", d.optString("ucname"));
            return PlatformServer.ok("保存成功");
        });

        // No mail bound yet: refused, and the app shows the binding form.
        s.userPath("mail/viewusermail.json", req -> {
            State.User u = req.user;
            if (u.mail.length() == 0) {
                return PlatformServer.fail("您还没有绑定邮箱");
            }
            return new JSONObject().put("data", mailData(u));
        });

        s.userPath("mail/sendmailcode.json", req -> {
            String mail = req.param("usermail").trim();
            if (mail.length() == 0) {
                return PlatformServer.fail("邮箱地址不能为空");
            }
            s.state.sendCode(mail, "mail");
            return PlatformServer.ok("验证码已发送至您的邮箱，请查收");
        });

        s.userPath("mail/insertormodifymail.json", req -> {
            State.User u = req.user;
            String mail = req.param("usermail").trim();
            String code = s.state.sentCodes.get(mail);
            if (code == null || !code.equals(req.param("verifycode").trim())) {
                return PlatformServer.fail("邮箱验证码错误");
            }
            s.state.sentCodes.remove(mail);
            u.mail = mail;
            return PlatformServer.ok("邮箱绑定成功").put("data", mailData(u));
        });

        s.userPath("red/queryredsend.json", req -> {
            State.User u = req.user;
            expireReds(u);
            JSONArray results = new JSONArray();
            for (int i = u.reds.size() - 1; i >= 0; i--) {
                results.put(u.reds.get(i));
            }
            return new JSONObject().put("results", results);
        });

        s.userPath("red/sendscoreredconfig.json", req ->
                new JSONObject().put("results", seed.getJSONArray("scoreconfig")));

        // The app sends no rule id: the first rule of the seed is the exchange.
        s.userPath("red/sendscorered.json", req -> {
            State.User u = req.user;
            JSONObject rule = seed.getJSONArray("scoreconfig").getJSONObject(0);
            int cost = Integer.parseInt(rule.getString("scmaxscore"));
            if (u.score < cost) {
                return PlatformServer.fail("积分不足，兑换红包需要" + cost + "积分");
            }
            addScore(u, -cost, "兑换红包");
            addRed(u, rule.getString("scscorecash"), "积分兑换",
                    Integer.parseInt(rule.getString("scredclosetime")));
            return PlatformServer.ok("兑换成功");
        });

        s.userPath("sign/findscoretotal.json", req -> {
            State.User u = req.user;
            return new JSONObject().put("data", new JSONObject()
                    .put("username", u.username)
                    .put("resultscoretotal", String.valueOf(u.score)));
        });

        // The app shows every entry as a gain ("+" value), so the history lists the gains.
        s.userPath("score/queryscorehistory.json", req -> {
            List<JSONObject> history = scoreHistory(req.user);
            JSONArray results = new JSONArray();
            for (int i = history.size() - 1; i >= 0; i--) {
                if (history.get(i).getInt("scorevalue") > 0) {
                    results.put(history.get(i));
                }
            }
            return new JSONObject().put("results", results);
        });

        // The same bands as the survey screen's dialog.
        s.userPath("user/savesurvey.json", req -> {
            State.User u = req.user;
            int score;
            try {
                score = Integer.parseInt(req.param("score").trim());
            } catch (NumberFormatException e) {
                return PlatformServer.fail("问卷得分无效");
            }
            u.riskType = score <= 14 ? "保守型" : score <= 25 ? "谨慎型" : score <= 36 ? "稳健型"
                    : score <= 47 ? "进取型" : "激进型";
            u.surveyed = true;
            return PlatformServer.ok("提交成功");
        });
    }

    private static JSONObject mailData(State.User u) throws JSONException {
        return new JSONObject().put("username", u.username).put("useremail", u.mail);
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> scoreHistory(State.User u) {
        List<JSONObject> history = (List<JSONObject>) u.more.get(SCORE_HISTORY);
        if (history == null) {
            history = new ArrayList<JSONObject>();
            u.more.put(SCORE_HISTORY, history);
        }
        return history;
    }

    /** Changes the user's score and records why (sign-in, lottery, exchange...). */
    public static void addScore(State.User u, int delta, String reason) {
        u.score += delta;
        try {
            scoreHistory(u).add(new JSONObject()
                    .put("scorename", reason)
                    .put("scorevalue", String.valueOf(delta))
                    .put("scorecreatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the user an unused red packet of amount (text like "5.00") that closes after days.
     * It carries the keys of both the red packet list and the invest screen's usable packets.
     */
    public static JSONObject addRed(State.User u, String amount, String theme, int days) {
        Calendar close = Calendar.getInstance();
        close.add(Calendar.DAY_OF_MONTH, days);
        try {
            JSONObject red = new JSONObject()
                    .put("rsid", nextRedId.getAndIncrement())
                    .put("rsvalidamount", amount)
                    .put("rstheme", theme)
                    .put("rsclosetime", new SimpleDateFormat("yyyy-MM-dd").format(close.getTime()))
                    .put("rsstate", RED_UNUSED);
            u.reds.add(red);
            return red;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Marks the unused packets whose close day has passed as expired. */
    static void expireReds(State.User u) throws JSONException {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JSONObject red : u.reds) {
            if (red.getInt("rsstate") == RED_UNUSED && red.getString("rsclosetime").compareTo(today) < 0) {
                red.put("rsstate", RED_EXPIRED);
            }
        }
    }
}
