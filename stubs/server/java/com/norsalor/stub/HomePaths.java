/*
 * Part of the platform stand-in: the home area's paths - the home data (worked out from the invest
 * area's loans), banners (pictures drawn here), articles and their pages, each user's messages,
 * the charity projects and supporting one through the payment gateway stand-in, daily sign-in with
 * its gifts, the lottery, and the app version. Seed: seed/home.json (version, banners, articles,
 * sign-in and lottery rules, charity projects).
 *
 * Keys this file keeps in objects of other areas:
 *   State.User.messages: msgid, sysmessagetitle, sysmessagecontent, sysmessagedate
 *     ("yyyy-MM-dd HH:mm:ss"), sysread (0 unread, 1 read), sysuserName. message(u, title, content)
 *     adds one (the user area calls it at register).
 *   State.User.signDates ("yyyy-MM-dd"); State.User.score, changed through ProfilePaths.addScore.
 *   State.User.records, one per donation the gateway approved, with MoneyPaths' record keys (type
 *     "donate", amount, time, state 1) and donateno, donaterate, loanexpiredate, loanid, loantitle:
 *     MoneyPaths' donate/donatehistory.json answers them with DonateVo's keys.
 *   State.User.more: LUCKY_TIMES (Integer), DRAWS (List of {createtime, subjectname, subjectscore}),
 *     SIGN_GIFTS (List of "yyyy-MM:flag" claimed).
 *   State.more: CHARITY (the projects), BANNERS (the banners, {title, color}), VERSION
 *     ({version, url, tips}), TODAY (optional "yyyy-MM-dd": the stand-in's date for sign-in; a
 *     test may set it).
 */
package com.norsalor.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class HomePaths {

    static final String CHARITY = "home.charity";
    public static final String BANNERS = "home.banners";
    public static final String VERSION = "home.version";
    public static final String TODAY = "home.today";
    static final String LUCKY_TIMES = "home.luckyTimes";
    static final String DRAWS = "home.draws";
    static final String SIGN_GIFTS = "home.signGifts";

    private static final AtomicInteger nextMsgId = new AtomicInteger(1);
    private static final Random random = new Random();

    static void register(final PlatformServer s) {
        final State st = s.state;
        final JSONObject seed = State.seed("home");
        final JSONObject signRules;
        final JSONObject lottery;
        try {
            signRules = seed.getJSONObject("sign");
            lottery = seed.getJSONObject("lottery");
            st.more.put(CHARITY, State.list(seed.getJSONArray("charity")));
            st.more.put(BANNERS, State.list(seed.getJSONArray("banners")));
            st.more.put(VERSION, new JSONObject(seed.getJSONObject("version").toString())
                    .put("url", s.baseUrl() + "home/download.html"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        // ---- home page ----

        // The recommended loan is the open one marked top, else the first open one; the totals
        // are the money invested in all loans and the interest it earns.
        s.publicPath("home/homedata.json", req -> {
            List<JSONObject> loans = InvestPaths.loans(st);
            BigDecimal traded = BigDecimal.ZERO;
            BigDecimal interest = BigDecimal.ZERO;
            JSONObject top = null;
            for (JSONObject loan : loans) {
                BigDecimal invested = new BigDecimal(loan.getString("loancurrentvalidinvest"));
                traded = traded.add(invested);
                interest = interest.add(invested.multiply(new BigDecimal(loan.getString("loanrate")))
                        .multiply(new BigDecimal(loan.getString("loanperiod"))).divide(new BigDecimal("36000"), 2, RoundingMode.HALF_UP));
                if (loan.getInt("loanstatus") == 9
                        && (top == null || top.getInt("loantopflag") != 1 && loan.getInt("loantopflag") == 1)) {
                    top = loan;
                }
            }
            if (top == null && !loans.isEmpty()) {
                top = loans.get(0);
            }
            JSONObject data = new JSONObject()
                    .put("transactionamount", money(traded))
                    .put("interestamount", money(interest))
                    .put("hasmsg", req.user != null && unread(req.user) > 0 ? 1 : 0)
                    .put("bannels", banners(s));
            if (top != null) {
                data.put("loanid", top.getInt("loanid"))
                        .put("loanno", "NO." + top.getInt("loanid"))
                        .put("loanproduct", top.getString("loantitle"))
                        .put("loanperiod", top.getString("loanperiod"))
                        .put("loanrate", top.getString("loanrate"))
                        .put("progress", top.getString("loanprogress"))
                        .put("remainingtime", top.getString("remainingtime"))
                        .put("showclock", top.getInt("showclock"));
            }
            return new JSONObject().put("data", data);
        });

        s.publicPath("banel/showbanel.json", req -> new JSONObject().put("bannels", banners(s)));

        // Pictures of one colour (banners, charity pictures): ?c=RRGGBB&w=..&h=..
        s.page("home/image/", (req, ex) -> {
            int w = intParam(req, "w") > 0 ? intParam(req, "w") : 600;
            int h = intParam(req, "h") > 0 ? intParam(req, "h") : 250;
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new Color(Integer.parseInt(req.param("c").length() == 6 ? req.param("c") : "999999", 16)));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            PlatformServer.send(ex, 200, "image/png", png.toByteArray());
        });

        // ---- articles ----

        s.publicPath("article/articlelist.json", req -> {
            JSONArray results = new JSONArray();
            for (JSONObject a : State.list(seed.getJSONArray("articles"))) {
                results.put(new JSONObject(a.toString()).put("articleurl", articleUrl(s, a.getInt("aiid"))));
            }
            return new JSONObject().put("results", results);
        });

        // The app opens the list's articleurl once this succeeds; the reply hands the same url.
        s.publicPath("article/articledetail.json", req -> {
            JSONObject a = article(seed, intParam(req, "articleid"));
            if (a == null) {
                return PlatformServer.fail("文章不存在");
            }
            return PlatformServer.ok("查询成功").put("data", articleUrl(s, a.getInt("aiid")));
        });

        s.page("article/page.html", (req, ex) -> {
            JSONObject a = article(seed, intParam(req, "id"));
            if (a == null) {
                PlatformServer.send(ex, 404, "text/plain", "no such article".getBytes("UTF-8"));
                return;
            }
            PlatformServer.sendHtml(ex, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>"
                    + a.getString("aiarticletitle") + "</title></head><body style=\"font-size:15px;color:#333;padding:12px\">"
                    + "<h3>" + a.getString("aiarticletitle") + "</h3><p style=\"color:#999\">" + a.getString("aiadddate")
                    + " " + a.optString("aiarticlesource") + "</p>" + a.getString("aiarticlecontent") + "</body></html>");
        });

        // ---- messages ----

        s.userPath("message/messagelist.json", req -> {
            JSONArray results = new JSONArray();
            for (int i = req.user.messages.size() - 1; i >= 0; i--) {
                results.put(req.user.messages.get(i));
            }
            return new JSONObject().put("results", results);
        });

        s.userPath("message/markreaded.json", req -> {
            JSONObject m = messageById(req.user, intParam(req, "msgid"));
            if (m == null) {
                return PlatformServer.fail("消息不存在");
            }
            m.put("sysread", 1);
            return PlatformServer.ok("已读");
        });

        // data {"flag":0,"msgid":N} deletes one message, {"flag":1} all of them.
        s.userPath("message/removemsg.json", req -> {
            JSONObject data = req.data();
            if (data.optInt("flag") == 1) {
                req.user.messages.clear();
                return PlatformServer.ok("已全部删除");
            }
            JSONObject m = messageById(req.user, data.optInt("msgid", -1));
            if (m == null) {
                return PlatformServer.fail("消息不存在");
            }
            req.user.messages.remove(m);
            return PlatformServer.ok("删除成功");
        });

        // ---- charity ----

        s.publicPath("donate/lovelist.json", req -> {
            JSONObject data = req.data();
            int page = data.optInt("page", 1);
            int size = data.optInt("size", 5);
            List<JSONObject> projects = charity(st);
            JSONArray results = new JSONArray();
            for (int i = (page - 1) * size; i >= 0 && i < projects.size() && i < page * size; i++) {
                JSONObject p = projects.get(i);
                results.put(new JSONObject()
                        .put("loanid", p.getInt("loanid"))
                        .put("loantitle", p.getString("loantitle"))
                        .put("loanmoney", p.getString("loanmoney"))
                        .put("loanprogress", progress(p))
                        .put("loancurrentinvest", money(donated(p)))
                        .put("isfull", p.getInt("isfull"))
                        .put("number", p.getJSONArray("records").length()));
            }
            return new JSONObject().put("results", results);
        });

        s.publicPath("donate/lovedetail.json", req -> {
            JSONObject p = project(st, intParam(req, "loanid"));
            if (p == null) {
                return PlatformServer.fail("项目不存在");
            }
            JSONObject data = new JSONObject()
                    .put("loanid", p.getInt("loanid"))
                    .put("loantitle", p.getString("loantitle"))
                    .put("loanmoney", p.getString("loanmoney"))
                    .put("loancurrentinvest", money(donated(p)))
                    .put("peramount", p.getString("peramount"))
                    .put("supportway", p.getString("supportway"))
                    .put("loanborrowerintroduction", p.getString("loanborrowerintroduction"))
                    .put("effectivedate", p.getString("effectivedate"))
                    .put("resultintroduction", p.getString("resultintroduction"))
                    .put("isfull", p.getInt("isfull"))
                    .put("loanimg", pictures(s, p.getJSONArray("images")))
                    .put("loanproof", pictures(s, p.getJSONArray("proofs")))
                    .put("loverecord", p.getJSONArray("records"));
            return new JSONObject().put("data", data);
        });

        // The support order; the gateway's approval takes the money and records the donation.
        s.userPath("donate/affirmsupport.json", req -> {
            JSONObject data = req.data();
            final State.User user = req.user;
            final JSONObject p = project(st, data.optInt("loanid", -1));
            if (p == null) {
                return PlatformServer.fail("项目不存在");
            }
            if (p.getInt("isfull") != 1) {
                return PlatformServer.fail("该项目当前不可支持");
            }
            final BigDecimal amount;
            try {
                amount = new BigDecimal(data.optString("investamount"));
            } catch (NumberFormatException e) {
                return PlatformServer.fail("支持金额有误");
            }
            if (amount.signum() <= 0) {
                return PlatformServer.fail("支持金额有误");
            }
            if (amount.compareTo(open(p)) > 0) {
                return PlatformServer.fail("支持金额超过项目剩余所需金额" + money(open(p)) + "元");
            }
            if (amount.compareTo(BigDecimal.valueOf(user.balance)) > 0) {
                return PlatformServer.fail("账户余额不足");
            }
            if (data.optString("name").length() == 0 || data.optString("phone").length() == 0
                    || data.optString("address").length() == 0) {
                return PlatformServer.fail("请填写完整的联系信息");
            }
            final JSONObject contact = new JSONObject().put("name", data.optString("name"))
                    .put("phone", data.optString("phone")).put("address", data.optString("address"))
                    .put("flag", data.optInt("flag"));
            JSONObject order = st.gatewayOrder("donate", () -> {
                try {
                    approveDonation(user, p, amount, contact);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            });
            return new JSONObject().put("data", order);
        });

        // ---- sign-in ----

        s.userPath("sign/viewsigninfo.json", req -> {
            State.User u = req.user;
            LocalDate today = today(st);
            LocalDate first = today.withDayOfMonth(1);
            List<Integer> days = signedDays(u, today);
            StringBuilder signDays = new StringBuilder();
            for (int d : days) {
                signDays.append(signDays.length() == 0 ? "" : ",").append(d);
            }
            // year, month, days in the month, blank cells before the 1st (Sunday first), today
            String signDate = today.getYear() + "," + today.getMonthValue() + "," + today.lengthOfMonth() + ","
                    + first.getDayOfWeek().getValue() % 7 + "," + today.getDayOfMonth();
            JSONObject data = new JSONObject()
                    .put("scoretotal", u.score)
                    .put("signcount", days.size())
                    .put("signdate", signDate)
                    .put("signdays", signDays.toString())
                    .put("issigntoday", days.contains(today.getDayOfMonth()) ? 1 : 0);
            String[] keys = {"issigntwodays", "issignsevendays", "issignfifteendays", "issigntwentyeightdays"};
            JSONArray milestones = signRules.getJSONArray("milestones");
            for (int i = 0; i < milestones.length(); i++) {
                data.put(keys[i], giftState(u, today, milestones.getJSONObject(i)));
            }
            return new JSONObject().put("data", data);
        });

        // signflag "1" signs today; "2".."5" claim the gifts for 2, 7, 15 and 28 days signed this month.
        s.userPath("sign/sendsignscore.json", req -> {
            State.User u = req.user;
            LocalDate today = today(st);
            String flag = req.param("signflag").length() == 0 ? "1" : req.param("signflag");
            if (flag.equals("1")) {
                if (signedDays(u, today).contains(today.getDayOfMonth())) {
                    return PlatformServer.fail("今日已签到，明天再来吧");
                }
                int score = signRules.getInt("dailyScore");
                u.signDates.add(today.toString());
                ProfilePaths.addScore(u, score, "签到");
                message(u, "签到奖励", "您已于" + today + "签到成功，获得" + score + "积分。");
                return PlatformServer.ok("签到成功，获得" + score + "积分");
            }
            JSONArray milestones = signRules.getJSONArray("milestones");
            for (int i = 0; i < milestones.length(); i++) {
                JSONObject m = milestones.getJSONObject(i);
                if (m.getString("flag").equals(flag)) {
                    int state = giftState(u, today, m);
                    if (state == 1) {
                        return PlatformServer.fail("该奖励已领取");
                    }
                    if (state == 0) {
                        return PlatformServer.fail("本月签到满" + m.getInt("days") + "天才能领取");
                    }
                    signGifts(u).add(month(today) + ":" + flag);
                    ProfilePaths.addScore(u, m.getInt("score"), "累计签到" + m.getInt("days") + "天奖励");
                    message(u, "签到奖励", "您本月累计签到满" + m.getInt("days") + "天，获得" + m.getInt("score") + "积分。");
                    return PlatformServer.ok("领取成功，获得" + m.getInt("score") + "积分");
                }
            }
            return PlatformServer.fail("签到类型有误");
        });

        s.userPath("sign/checksign.json", req -> {
            boolean signed = signedDays(req.user, today(st)).contains(today(st).getDayOfMonth());
            return PlatformServer.ok(signed ? "今日已签到" : "今日未签到").put("data", signed ? 1 : 0);
        });

        s.userPath("sign/viewsigncount.json", req -> {
            String count = String.valueOf(signedDays(req.user, today(st)).size());
            return PlatformServer.ok("查询成功").put("resultsigncount", count);
        });

        // ---- lottery ----

        s.userPath("game/lucytimes.json", req -> new JSONObject().put("data", luckyTimes(req.user)));

        s.userPath("game/scoretolucky.json", req -> {
            int cost = lottery.getInt("scorePerChance");
            if (req.user.score < cost) {
                return PlatformServer.fail("积分不足，兑换一次抽奖机会需要" + cost + "积分");
            }
            ProfilePaths.addScore(req.user, -cost, "兑换抽奖机会");
            req.user.more.put(LUCKY_TIMES, luckyTimes(req.user) + 1);
            return PlatformServer.ok("兑换成功，抽奖机会加1");
        });

        // data is read on failure too: it carries the reason.
        s.userPath("game/lottery.json", req -> {
            State.User u = req.user;
            if (luckyTimes(u) <= 0) {
                String reason = "您的抽奖次数不足，请先用积分兑换";
                return PlatformServer.fail(reason).put("data", reason);
            }
            u.more.put(LUCKY_TIMES, luckyTimes(u) - 1);
            JSONObject prize = drawPrize(lottery.getJSONArray("prizes"));
            if (prize.has("red")) {
                ProfilePaths.addRed(u, prize.getString("red"), "抽奖红包", 30);
            } else {
                ProfilePaths.addScore(u, prize.getInt("score"), "抽奖奖励");
            }
            draws(u).add(new JSONObject().put("createtime", now())
                    .put("subjectname", prize.getString("level")).put("subjectscore", prize.getString("prize")));
            String text = prize.getString("level") + "：" + prize.getString("prize");
            message(u, "抽奖结果", "恭喜您在积分抽奖中获得" + text + "。");
            return PlatformServer.ok("抽奖成功").put("data", text);
        });

        s.userPath("game/lucylist.json", req -> {
            JSONArray results = new JSONArray();
            List<JSONObject> draws = draws(req.user);
            for (int i = draws.size() - 1; i >= 0; i--) {
                results.put(draws.get(i));
            }
            return new JSONObject().put("results", results);
        });

        // ---- version ----

        s.publicPath("system/versioninfo.json", req ->
                new JSONObject().put("data", new JSONObject(st.more.get(VERSION).toString())));

        s.page("home/download.html", (req, ex) -> {
            JSONObject v = (JSONObject) st.more.get(VERSION);
            PlatformServer.sendHtml(ex, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>下载</title></head>"
                    + "<body><h3>新版本 " + v.getString("version") + "</h3><p>" + v.getString("tips").replace("\n", "<br>")
                    + "</p></body></html>");
        });
    }

    /** Leaves the user a message (unread). */
    public static void message(State.User u, String title, String content) {
        try {
            u.messages.add(new JSONObject()
                    .put("msgid", nextMsgId.getAndIncrement())
                    .put("sysmessagetitle", title)
                    .put("sysmessagecontent", content)
                    .put("sysmessagedate", now())
                    .put("sysread", 0)
                    .put("sysuserName", u.username == null ? "" : u.username));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int unread(State.User u) throws JSONException {
        int n = 0;
        for (JSONObject m : u.messages) {
            if (m.getInt("sysread") == 0) {
                n++;
            }
        }
        return n;
    }

    private static JSONObject messageById(State.User u, int msgId) throws JSONException {
        for (JSONObject m : u.messages) {
            if (m.getInt("msgid") == msgId) {
                return m;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static JSONArray banners(PlatformServer s) throws JSONException {
        JSONArray bannels = new JSONArray();
        for (JSONObject b : (List<JSONObject>) s.state.more.get(BANNERS)) {
            bannels.put(new JSONObject().put("banelurl", s.baseUrl() + "home/image/banner.png?c=" + b.getString("color")));
        }
        return bannels;
    }

    private static JSONArray pictures(PlatformServer s, JSONArray colors) throws JSONException {
        JSONArray pictures = new JSONArray();
        for (int i = 0; i < colors.length(); i++) {
            pictures.put(new JSONObject().put("banelurl",
                    s.baseUrl() + "home/image/picture.png?w=400&h=300&c=" + colors.getString(i)));
        }
        return pictures;
    }

    private static String articleUrl(PlatformServer s, int id) {
        return s.baseUrl() + "article/page.html?id=" + id;
    }

    private static JSONObject article(JSONObject seed, int id) throws JSONException {
        for (JSONObject a : State.list(seed.getJSONArray("articles"))) {
            if (a.getInt("aiid") == id) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static List<JSONObject> charity(State st) {
        return (List<JSONObject>) st.more.get(CHARITY);
    }

    private static JSONObject project(State st, int loanId) throws JSONException {
        for (JSONObject p : charity(st)) {
            if (p.getInt("loanid") == loanId) {
                return p;
            }
        }
        return null;
    }

    private static BigDecimal donated(JSONObject p) throws JSONException {
        return new BigDecimal(p.get("donated").toString());
    }

    /** What the project still needs. */
    private static BigDecimal open(JSONObject p) throws JSONException {
        return new BigDecimal(p.getString("loanmoney")).subtract(donated(p)).max(BigDecimal.ZERO);
    }

    /** Whole percent raised, 0 to 100. */
    private static int progress(JSONObject p) throws JSONException {
        BigDecimal money = new BigDecimal(p.getString("loanmoney"));
        return money.signum() == 0 ? 0 : donated(p).multiply(new BigDecimal("100"))
                .divide(money, 0, RoundingMode.DOWN).min(new BigDecimal("100")).intValue();
    }

    /** What the gateway's approval does: checked again, as balance and project may have changed. */
    private static void approveDonation(State.User user, JSONObject p, BigDecimal amount, JSONObject contact)
            throws JSONException {
        if (p.getInt("isfull") != 1 || amount.compareTo(BigDecimal.valueOf(user.balance)) > 0
                || amount.compareTo(open(p)) > 0) {
            PlatformServer.log("donation of " + money(amount) + " to project " + p.getInt("loanid") + " refused at payment");
            return;
        }
        String now = now();
        user.balance = BigDecimal.valueOf(user.balance).subtract(amount).doubleValue();
        p.put("donated", donated(p).add(amount));
        if (open(p).signum() == 0) {
            p.put("isfull", 3);
        }
        InvestPaths.addRecord(p, user, now, money(amount));
        user.records.add(new JSONObject().put("type", "donate")
                .put("donateno", "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + user.records.size())
                .put("amount", amount.doubleValue())
                .put("time", now)
                .put("donaterate", "0")
                .put("loanexpiredate", p.getString("effectivedate"))
                .put("state", 1)
                .put("loanid", p.getInt("loanid"))
                .put("loantitle", p.getString("loantitle"))
                .put("contact", contact));
        message(user, "爱心支持成功", "感谢您支持“" + p.getString("loantitle") + "”" + money(amount) + "元。");
        PlatformServer.log("donation of " + money(amount) + " to project " + p.getInt("loanid") + " by user " + user.id);
    }

    /** The stand-in's date: today, or the one a test set in state.more under TODAY. */
    static LocalDate today(State st) {
        Object today = st.more.get(TODAY);
        return today == null ? LocalDate.now() : LocalDate.parse(today.toString());
    }

    private static String month(LocalDate day) {
        return day.toString().substring(0, 7);
    }

    /** Days of today's month the user signed in, in order. */
    private static List<Integer> signedDays(State.User u, LocalDate today) {
        List<Integer> days = new ArrayList<Integer>();
        for (String d : u.signDates) {
            if (d.startsWith(month(today))) {
                int day = Integer.parseInt(d.substring(8, 10));
                if (!days.contains(day)) {
                    days.add(day);
                }
            }
        }
        java.util.Collections.sort(days);
        return days;
    }

    @SuppressWarnings("unchecked")
    private static List<String> signGifts(State.User u) {
        List<String> gifts = (List<String>) u.more.get(SIGN_GIFTS);
        if (gifts == null) {
            gifts = new ArrayList<String>();
            u.more.put(SIGN_GIFTS, gifts);
        }
        return gifts;
    }

    /** 1 claimed this month, 2 may be claimed, 0 not enough days signed this month. */
    private static int giftState(State.User u, LocalDate today, JSONObject milestone) throws JSONException {
        if (signGifts(u).contains(month(today) + ":" + milestone.getString("flag"))) {
            return 1;
        }
        return signedDays(u, today).size() >= milestone.getInt("days") ? 2 : 0;
    }

    private static int luckyTimes(State.User u) {
        Object times = u.more.get(LUCKY_TIMES);
        return times == null ? 0 : (Integer) times;
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> draws(State.User u) {
        List<JSONObject> draws = (List<JSONObject>) u.more.get(DRAWS);
        if (draws == null) {
            draws = new ArrayList<JSONObject>();
            u.more.put(DRAWS, draws);
        }
        return draws;
    }

    /** One prize, each as likely as its weight. */
    private static JSONObject drawPrize(JSONArray prizes) throws JSONException {
        int total = 0;
        for (int i = 0; i < prizes.length(); i++) {
            total += prizes.getJSONObject(i).getInt("weight");
        }
        int pick = random.nextInt(total);
        for (int i = 0; i < prizes.length(); i++) {
            pick -= prizes.getJSONObject(i).getInt("weight");
            if (pick < 0) {
                return prizes.getJSONObject(i);
            }
        }
        return prizes.getJSONObject(prizes.length() - 1);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int intParam(PlatformServer.Req req, String name) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
