/*
 * Part of the platform stand-in: the invest area's paths - the loan list with its filters, a
 * loan's details and invest records, the red packets a user may use on a loan, expected earnings,
 * and investing through the payment gateway stand-in (plus the loan contract page).
 *
 * Loans: seed/invest.json, loaded once into state.more under LOANS. Each loan holds the keys
 * LoanVo and LoanDetailVo read (loanid, loantitle, loancategory, loanstatus, loantopflag,
 * loanrate, loanperiod, loanmoney, loanmininvest, loanmaxinvest, loanpaytype, loanstarttime,
 * loaninvestendtime, expiredate, loanuse, loannote, loanborrowerintroduction,
 * loanriskintroduction, contractname, clickable), and:
 *   invested  the amount invested so far (number). loanprogress (whole percent), caninvestmoney,
 *             loanopenvalidinvest and loancurrentvalidinvest are worked out from it.
 *   opensin   seed only: the loan opens that many seconds after the stand-in starts. Kept as
 *             opensat (epoch ms); remainingtime (whole seconds) and showclock come from it.
 *   startin, endin, records' investin: seed only, days from the stand-in's start, giving
 *             loanstarttime, loaninvestendtime, expiredate (endin + loanperiod) and investtime.
 *   records   the loan's invest records {investor, investtime, investmoney}, newest first.
 * loanstatus: 9 open, 10 full, 11/12/14 under review, 15 repaying, 16 repaid, 17 failed.
 * loans(st) and loan(st, id) give the loans with the worked-out keys brought up to date.
 *
 * Keys this file relies on in objects of other areas:
 *   State.User.reds (made by the profile area with RedVo's keys): rsvalidamount (amount text),
 *     rsclosetime ("yyyy-MM-dd", last day of use), rsstate (ProfilePaths.RED_UNUSED 1,
 *     RED_USED 0) and rsid (int, the id LoanVailableRedVo reads; ProfilePaths.addRed gives it).
 *     Investing sets rsstate to RED_USED.
 *   State.User.records, one per investment approved by the gateway: type "invest", loanid,
 *     loantitle, loancategory, loanrate, loanperiod, amount ("1000.00"), time
 *     ("yyyy-MM-dd HH:mm:ss"), state (2, the invest list's "tendering"), expectedearnings,
 *     incomedate (the loan's expiredate), redamount ("5.00").
 */
package com.norsalor.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InvestPaths {

    static final String LOANS = "invest.loans";
    private static final long DAY = 24L * 3600 * 1000;

    static void register(final PlatformServer s) {
        final State st = s.state;
        loans(st);

        s.publicPath("invest/loanlist.json", req -> {
            JSONObject data = req.data();
            int page = data.optInt("page", 1);
            int size = data.optInt("size", 5);
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject loan : loans(st)) {
                if (matches(loan, data)) {
                    found.add(loan);
                }
            }
            JSONArray results = new JSONArray();
            for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
                results.put(listItem(found.get(i)));
            }
            return new JSONObject().put("results", results);
        });

        s.publicPath("invest/loandetail.json", req -> {
            JSONObject loan = loan(st, intParam(req, "loanid"));
            if (loan == null) {
                return PlatformServer.fail("标的不存在");
            }
            JSONObject data = new JSONObject();
            for (String key : new String[] {"loantitle", "loanmininvest", "loancategory", "loanid", "loannote",
                    "loanmoney", "loanuse", "loanprogress", "loancurrentvalidinvest", "loanperiod",
                    "loanopenvalidinvest", "loanstarttime", "loanrate", "loanpaytype", "loanborrowerintroduction",
                    "loanmaxinvest", "loanriskintroduction", "expiredate", "loaninvestendtime", "contractname",
                    "clickable"}) {
                data.put(key, loan.opt(key));
            }
            data.put("loanstate", loan.getInt("loanstatus"));
            data.put("contracturl", s.baseUrl() + "contract/loan.html?loanid=" + loan.getInt("loanid"));
            return new JSONObject().put("data", data);
        });

        s.publicPath("invest/loaninvestrecord.json", req -> {
            JSONObject loan = loan(st, intParam(req, "loanid"));
            if (loan == null) {
                return PlatformServer.fail("标的不存在");
            }
            return new JSONObject().put("results", loan.getJSONArray("records"));
        });

        // Expected earnings = money * rate * days / 36000, to 2 decimals.
        s.publicPath("invest/expectedearnings.json", req -> {
            JSONObject data = req.data();
            String earning = earnings(new BigDecimal(data.optString("investmoney", "0")),
                    data.optString("loanrate", "0"), data.optString("investdays", "0"));
            return new JSONObject().put("data", new JSONObject().put("expectedearning", earning));
        });

        s.userPath("red/findloanavailablered.json", req -> {
            if (loan(st, intParam(req, "loanid")) == null) {
                return PlatformServer.fail("标的不存在");
            }
            JSONArray results = new JSONArray();
            for (JSONObject red : usableReds(req.user)) {
                results.put(new JSONObject().put("rsid", red.getInt("rsid"))
                        .put("rsvalidamount", money(new BigDecimal(red.getString("rsvalidamount"))))
                        .put("rsclosetime", red.getString("rsclosetime")));
            }
            return new JSONObject().put("results", results);
        });

        s.userPath("invest/affirminvest.json", req -> {
            JSONObject data = req.data();
            final State.User user = req.user;
            final JSONObject loan = loan(st, data.optInt("loanid"));
            if (loan == null) {
                return PlatformServer.fail("标的不存在");
            }
            if (loan.getInt("loanstatus") != 9 || loan.getInt("showclock") == 1) {
                return PlatformServer.fail("该标的当前不可投资");
            }
            final BigDecimal amount;
            try {
                amount = new BigDecimal(data.optString("investamount"));
            } catch (NumberFormatException e) {
                return PlatformServer.fail("投资金额有误");
            }
            BigDecimal open = new BigDecimal(loan.getString("loanopenvalidinvest"));
            BigDecimal min = new BigDecimal(loan.getString("loanmininvest"));
            if (amount.signum() <= 0) {
                return PlatformServer.fail("投资金额有误");
            }
            if (amount.compareTo(open) > 0) {
                return PlatformServer.fail("投资金额超过可投金额");
            }
            if (min.compareTo(open) < 0 && amount.compareTo(min) < 0) {
                return PlatformServer.fail("投资金额不能低于起投金额" + money(min) + "元");
            }
            if (amount.compareTo(BigDecimal.valueOf(user.balance)) > 0) {
                return PlatformServer.fail("账户余额不足");
            }
            // Red packets: the user's own unused ones, at most 5 yuan for each full 1000 yuan.
            final List<JSONObject> reds = new ArrayList<JSONObject>();
            BigDecimal redAmount = BigDecimal.ZERO;
            JSONArray redList = data.optJSONArray("userredlist");
            List<JSONObject> usable = usableReds(user);
            for (int i = 0; redList != null && i < redList.length(); i++) {
                JSONObject red = byRsid(usable, redList.getJSONObject(i).optInt("redid"));
                if (red == null || reds.contains(red)) {
                    return PlatformServer.fail("红包不可用");
                }
                reds.add(red);
                redAmount = redAmount.add(new BigDecimal(red.getString("rsvalidamount")));
            }
            BigDecimal redLimit = amount.divide(new BigDecimal("1000"), 0, RoundingMode.DOWN).multiply(new BigDecimal("5"));
            if (redAmount.compareTo(redLimit) > 0) {
                return PlatformServer.fail("红包超出可用额度");
            }
            final BigDecimal usedRed = redAmount;
            JSONObject order = st.gatewayOrder("invest", () -> {
                try {
                    approve(st, user, loan, amount, reds, usedRed);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            });
            return new JSONObject().put("data", order);
        });

        // The contract the invest screen links to (WebViewActivity opens it).
        s.page("contract/loan.html", (req, ex) -> {
            JSONObject loan = loan(st, intParam(req, "loanid"));
            PlatformServer.sendHtml(ex, "<html><head><meta charset=\"utf-8\"></head><body><h3>借款协议</h3><p>"
                    + (loan == null ? "" : loan.getString("loantitle") + "，借款金额" + loan.getString("loanmoney")
                    + "元，年化利率" + loan.getString("loanrate") + "%，期限" + loan.getString("loanperiod") + "天。")
                    + "</p></body></html>");
        });
    }

    /** The loans with their worked-out keys brought up to date; seeded on first use. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> loans(State st) {
        List<JSONObject> loans = (List<JSONObject>) st.more.get(LOANS);
        try {
            if (loans == null) {
                loans = State.list(State.seed("invest").getJSONArray("loans"));
                long now = System.currentTimeMillis();
                for (JSONObject loan : loans) {
                    if (loan.has("opensin")) {
                        loan.put("opensat", now + loan.getLong("opensin") * 1000);
                    }
                    long end = now + loan.getLong("endin") * DAY;
                    loan.put("loanstarttime", format("yyyy-MM-dd HH:mm:ss", now + loan.getLong("startin") * DAY));
                    loan.put("loaninvestendtime", format("yyyy-MM-dd HH:mm:ss", end));
                    loan.put("expiredate", format("yyyy-MM-dd", end + loan.getLong("loanperiod") * DAY));
                    for (JSONObject record : State.list(loan.getJSONArray("records"))) {
                        record.put("investtime", format("yyyy-MM-dd HH:mm:ss", now + record.getLong("investin") * DAY));
                        record.remove("investin");
                    }
                }
                st.more.put(LOANS, loans);
            }
            for (JSONObject loan : loans) {
                update(loan);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return loans;
    }

    /** The loan with that id (worked-out keys up to date), or null. */
    public static JSONObject loan(State st, int loanId) {
        for (JSONObject loan : loans(st)) {
            if (loan.optInt("loanid") == loanId) {
                return loan;
            }
        }
        return null;
    }

    private static void update(JSONObject loan) throws JSONException {
        BigDecimal money = new BigDecimal(loan.getString("loanmoney"));
        BigDecimal invested = new BigDecimal(loan.get("invested").toString());
        BigDecimal open = money.subtract(invested).max(BigDecimal.ZERO);
        loan.put("loanprogress", String.valueOf(money.signum() == 0 ? 0
                : invested.multiply(new BigDecimal("100")).divide(money, 0, RoundingMode.DOWN).min(new BigDecimal("100")).intValue()));
        loan.put("caninvestmoney", money(open));
        loan.put("loanopenvalidinvest", money(open));
        loan.put("loancurrentvalidinvest", money(invested));
        long remaining = 0;
        if (loan.has("opensat")) {
            remaining = Math.max(0, (loan.getLong("opensat") - System.currentTimeMillis() + 999) / 1000);
        }
        loan.put("remainingtime", String.valueOf(remaining));
        loan.put("showclock", remaining > 0 ? 1 : 0);
    }

    /**
     * Filters as the app sends them: loantype is the loan state (9, 15, 16); loanrate 1 under
     * 8%, 2 from 8% to under 12%, 3 from 12%; loanperiod 1 under 90 days, 2 from 90 to 180 days,
     * 3 over 180 days.
     */
    private static boolean matches(JSONObject loan, JSONObject filter) throws JSONException {
        if (filter.has("loantype") && loan.getInt("loanstatus") != filter.getInt("loantype")) {
            return false;
        }
        if (filter.has("loanrate")) {
            double rate = Double.parseDouble(loan.getString("loanrate"));
            int band = rate < 8 ? 1 : rate < 12 ? 2 : 3;
            if (band != filter.getInt("loanrate")) {
                return false;
            }
        }
        if (filter.has("loanperiod")) {
            int days = Integer.parseInt(loan.getString("loanperiod"));
            int band = days < 90 ? 1 : days <= 180 ? 2 : 3;
            if (band != filter.getInt("loanperiod")) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject listItem(JSONObject loan) throws JSONException {
        JSONObject item = new JSONObject();
        for (String key : new String[] {"loanrate", "loanmoney", "caninvestmoney", "loanprogress", "loanid",
                "loantitle", "loanperiod", "loancategory", "loanstatus", "remainingtime", "loantopflag", "showclock"}) {
            item.put(key, loan.get(key));
        }
        return item;
    }

    /** The user's unused red packets whose last day has not passed. */
    private static List<JSONObject> usableReds(State.User user) {
        String today = format("yyyy-MM-dd", System.currentTimeMillis());
        List<JSONObject> usable = new ArrayList<JSONObject>();
        for (JSONObject red : user.reds) {
            if (red.optInt("rsstate") == ProfilePaths.RED_UNUSED && red.optString("rsclosetime").compareTo(today) >= 0) {
                usable.add(red);
            }
        }
        return usable;
    }

    private static JSONObject byRsid(List<JSONObject> reds, int rsid) throws JSONException {
        for (JSONObject red : reds) {
            if (red.getInt("rsid") == rsid) {
                return red;
            }
        }
        return null;
    }

    /** What the gateway's approval does: checked again, as balance and loan may have changed. */
    private static void approve(State st, State.User user, JSONObject loan, BigDecimal amount,
            List<JSONObject> reds, BigDecimal redAmount) throws JSONException {
        update(loan);
        if (amount.compareTo(BigDecimal.valueOf(user.balance)) > 0
                || amount.compareTo(new BigDecimal(loan.getString("loanopenvalidinvest"))) > 0) {
            PlatformServer.log("invest of " + money(amount) + " on loan " + loan.getInt("loanid") + " refused at payment");
            return;
        }
        String now = format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        user.balance = BigDecimal.valueOf(user.balance).subtract(amount).doubleValue();
        loan.put("invested", new BigDecimal(loan.get("invested").toString()).add(amount));
        update(loan);
        if (new BigDecimal(loan.getString("loanopenvalidinvest")).signum() == 0) {
            loan.put("loanstatus", 10);
        }
        addRecord(loan, user, now, money(amount));
        for (JSONObject red : reds) {
            red.put("rsstate", ProfilePaths.RED_USED);
        }
        user.records.add(new JSONObject().put("type", "invest").put("loanid", loan.getInt("loanid"))
                .put("loantitle", loan.getString("loantitle")).put("loancategory", loan.getInt("loancategory"))
                .put("loanrate", loan.getString("loanrate")).put("loanperiod", loan.getString("loanperiod"))
                .put("amount", money(amount)).put("time", now).put("state", 2)
                .put("expectedearnings", earnings(amount, loan.getString("loanrate"), loan.getString("loanperiod")))
                .put("incomedate", loan.getString("expiredate")).put("redamount", money(redAmount)));
        PlatformServer.log("invest of " + money(amount) + " on loan " + loan.getInt("loanid") + " by user " + user.id);
    }

    /** Puts a record of the user's money first in a loan's (or charity project's) records. */
    static void addRecord(JSONObject target, State.User user, String time, String money) throws JSONException {
        String phone = user.phone == null ? "" : user.phone;
        String investor = phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : user.username;
        JSONArray records = target.getJSONArray("records");
        JSONArray newest = new JSONArray().put(new JSONObject().put("investor", investor).put("investtime", time)
                .put("investmoney", money));
        for (int i = 0; i < records.length(); i++) {
            newest.put(records.get(i));
        }
        target.put("records", newest);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static String earnings(BigDecimal amount, String rate, String days) {
        return amount.multiply(new BigDecimal(rate)).multiply(new BigDecimal(days))
                .divide(new BigDecimal("36000"), 2, RoundingMode.HALF_UP).toPlainString();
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
