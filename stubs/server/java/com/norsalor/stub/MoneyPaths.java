/*
 * Part of the platform stand-in: the paths of the account tab's money jobs (account summary,
 * top-up, withdraw, bank card, records, avatar) and, beside it, the avatar's FTP server - an
 * embedded Apache FtpServer on 127.0.0.1 whose files this stand-in serves over HTTP.
 *
 * Everything is computed from State.User: balance, frozen, card, avatar and the records, each with
 * "type" ("recharge", "withdraw", "invest", "donate"), "amount", "time" (yyyy-MM-dd HH:mm:ss) and
 * "state". An invest record also has "loanid"; its invest list's state (1 收款中, 2 投标中, 3 已结清)
 * follows the loan's live status (else its own "state"), and what it lacks (title, rate, period...)
 * comes from the live loan of InvestPaths. Money moves only when the payment gateway approves.
 * The default card to bind comes from seed/money.json, bank names from seed/more.json.
 */
package com.norsalor.stub;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class MoneyPaths {

    /** The FTP folder of the avatars, served over HTTP under the same path. */
    static final String AVATARS = "headimg/";

    private static final JSONObject SEED = State.seed("money");
    private static State st;

    private static FtpServer ftp;
    private static File ftpHome;
    private static int ftpPort;

    static void register(final PlatformServer s) {
        st = s.state;
        startFtp();

        // The account tab, top-up and withdraw: the user's money.
        s.userPath("account/queryaccountinfo.json", req -> {
            State.User u = req.user;
            return new JSONObject().put("data", new JSONObject()
                    .put("uaname", u.username)
                    .put("uaheadimg", u.avatar)
                    .put("uaincomemoney", money(sum(u, "invest", 3, true)))
                    .put("uaisbindedbankcard", u.card != null ? 1 : 0)
                    .put("uaisbindedmail", u.mail.length() > 0 ? 1 : 0)
                    .put("uaisbindedmobile", u.phone != null && u.phone.length() > 0 ? 1 : 0)
                    .put("uaisprovenrealname", u.authenticated ? 1 : 0)
                    .put("ualastdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                    .put("uatotalmoney", money(u.balance + u.frozen + sum(u, "invest", 1, false) + sum(u, "invest", 2, false)))
                    .put("uauseablemoney", money(u.balance))
                    .put("uausedmoney", money(sum(u, "donate", -1, false)))
                    .put("uafrozenmoney", money(u.frozen)));
        });

        // My account: the figures behind the user's investments, donations, red packets and score.
        s.userPath("account/myaccount.json", req -> {
            State.User u = req.user;
            int reds = 0;
            double redAmount = 0;
            for (JSONObject red : u.reds) {
                if (red.optInt("rsstate") == ProfilePaths.RED_UNUSED) {
                    reds++;
                    redAmount += red.optDouble("rsvalidamount", 0);
                }
            }
            return new JSONObject().put("data", new JSONObject()
                    .put("username", u.username)
                    .put("receivedcapital", money(sum(u, "invest", 3, false)))
                    .put("receivedinterest", money(sum(u, "invest", 3, true)))
                    .put("isoncapital", money(sum(u, "invest", 1, false) + sum(u, "invest", 2, false)))
                    .put("isoninterest", money(sum(u, "invest", 1, true) + sum(u, "invest", 2, true)))
                    .put("donationamount", money(sum(u, "donate", -1, false)))
                    .put("rednumber", String.valueOf(reds))
                    .put("redamount", money(redAmount))
                    .put("userscore", String.valueOf(u.score))
                    .put("outamount", money(sum(u, "donate", -1, false)))
                    .put("inamount", money(0)));
        });

        // Trading records: each investment (money out) and, once settled, its capital and interest back.
        s.userPath("account/deallist.json", req -> {
            JSONArray results = new JSONArray();
            for (JSONObject r : records(req.user, "invest")) {
                JSONObject loan = loan(r);
                int state = investState(r);
                int loanStatus = state == 2 ? 0 : state == 1 ? 2 : 3;
                if (state == 3) {
                    if (interest(r) > 0) {
                        results.put(deal(loan, loanStatus, incomeDate(r), 3, interest(r)));
                    }
                    results.put(deal(loan, loanStatus, incomeDate(r), 2, r.optDouble("amount", 0)));
                }
                results.put(deal(loan, loanStatus, r.optString("time"), 0, r.optDouble("amount", 0)));
            }
            return new JSONObject().put("results", results);
        });

        s.userPath("account/rechargelist.json", req -> new JSONObject().put("results", moneyList(req.user, "recharge")));
        s.userPath("account/tocashlist.json", req -> new JSONObject().put("results", moneyList(req.user, "withdraw")));

        // Invest records by state, newest first, a page at a time.
        s.userPath("account/investlist.json", req -> {
            JSONObject d = req.data();
            int state = d.optInt("state", 1);
            int page = Math.max(1, d.optInt("page", 1));
            int size = Math.max(1, d.optInt("size", 5));
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject r : records(req.user, "invest")) {
                if (investState(r) == state) {
                    mine.add(r);
                }
            }
            JSONArray results = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                JSONObject r = mine.get(i);
                JSONObject loan = loan(r);
                double amount = r.optDouble("amount", 0);
                results.put(new JSONObject()
                        .put("loanid", r.optInt("loanid"))
                        .put("loanno", r.optString("loanno", loan.optString("loantitle")))
                        .put("loancategory", r.optInt("loancategory", loan.optInt("loancategory")))
                        .put("loanrate", r.optString("loanrate", loan.optString("loanrate")))
                        .put("ininvestmoney", money(amount))
                        .put("expectedearnings", money(interest(r)))
                        .put("increatetime", r.optString("time"))
                        .put("incomedate", incomeDate(r))
                        .put("loanprogress", r.optString("loanprogress", progress(loan)))
                        .put("rebackmoney", money(state == 3 ? amount + interest(r) : 0)));
            }
            return new JSONObject().put("results", results);
        });

        // Donations, as the trading records show them: all money out (type 0).
        s.userPath("donate/donatehistory.json", req -> {
            JSONArray results = new JSONArray();
            for (JSONObject r : records(req.user, "donate")) {
                results.put(new JSONObject()
                        .put("donateno", r.optString("donateno", r.optString("seqno")))
                        .put("donatemoney", money(r.optDouble("amount", 0)))
                        .put("donatecreatetime", r.optString("time"))
                        .put("donaterate", r.optString("donaterate", ""))
                        .put("loanexpiredate", r.optString("loanexpiredate", ""))
                        .put("type", 0)
                        .put("success", 1)
                        .put("state", r.optInt("state", 1)));
            }
            return new JSONObject().put("results", results);
        });

        // Top-up: on approval the money comes in and a recharge record is added.
        s.userPath("financial/accountrecharge.json", req -> {
            final State.User u = req.user;
            final BigDecimal amount = amount(req.param("amount"));
            final String bank = req.param("bankcode");
            if (amount == null || amount.compareTo(BigDecimal.ONE) < 0) {
                return PlatformServer.fail("充值金额不能少于1元");
            }
            if (bank.length() == 0) {
                return PlatformServer.fail("请选择银行");
            }
            return PlatformServer.ok("请在支付页面完成充值").put("data", s.state.gatewayOrder("recharge", () -> {
                u.balance += amount.doubleValue();
                u.records.add(record("recharge", amount.doubleValue(), "bankcode", bank));
            }));
        });

        // Withdraw: on approval the money goes out to the bound card and a withdraw record is added.
        s.userPath("financial/accountwithdrawing.json", req -> {
            final State.User u = req.user;
            final BigDecimal amount = amount(req.param("amount"));
            if (u.card == null) {
                return PlatformServer.fail("请先绑定银行卡");
            }
            if (amount == null || amount.compareTo(new BigDecimal("2")) < 0) {
                return PlatformServer.fail("提现金额不能少于2元");
            }
            if (amount.doubleValue() > u.balance) {
                return PlatformServer.fail("可用余额不足");
            }
            return PlatformServer.ok("请在支付页面完成提现").put("data", s.state.gatewayOrder("withdraw", () -> {
                if (amount.doubleValue() > u.balance) {
                    PlatformServer.log("withdraw of " + amount + " refused: balance " + u.balance);
                    return;
                }
                u.balance -= amount.doubleValue();
                u.records.add(record("withdraw", amount.doubleValue(), "cardno", u.card.optString("cardno")));
            }));
        });

        // The bound card; "no card" is a plain failure, which the app takes as "none bound".
        s.userPath("bank/bankinfo.json", req -> {
            JSONObject card = req.user.card;
            if (card == null) {
                return PlatformServer.fail("尚未绑定银行卡");
            }
            return new JSONObject().put("data", new JSONObject()
                    .put("bankno", card.getString("cardno"))
                    .put("bankname", card.getString("bankname"))
                    .put("bankimage", card.getString("bankcode")));
        });

        // Binding a card happens on the gateway's page; the card it binds is the bank of the
        // user's last top-up, or the seed's default bank, with a number made from the user's id.
        s.userPath("bank/bindcard.json", req -> {
            final State.User u = req.user;
            return PlatformServer.ok("请在支付页面绑定银行卡").put("data", s.state.gatewayOrder("bindcard", () -> {
                List<JSONObject> recharges = records(u, "recharge");
                String code = recharges.isEmpty() ? SEED.optString("defaultBank")
                        : recharges.get(0).optString("bankcode", SEED.optString("defaultBank"));
                try {
                    String name = MorePaths.banks().get(code);
                    u.card = new JSONObject().put("bankcode", code).put("bankname", name == null ? code : name)
                            .put("cardno", SEED.optString("cardPrefix") + String.format("%013d", u.id));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }));
        });

        // The avatar: the app has put the picture on the FTP server and sends its URL.
        s.userPath("user/uploadimg.json", req -> {
            if (req.param("imgurl").length() == 0) {
                return PlatformServer.fail("头像地址为空");
            }
            req.user.avatar = req.param("imgurl");
            return PlatformServer.ok("头像上传成功");
        });

        // The avatars on the FTP server, over HTTP.
        s.page(AVATARS, (req, ex) -> {
            File f = new File(ftpHome, req.path).getCanonicalFile();
            if (!f.getPath().startsWith(ftpHome.getCanonicalPath() + File.separator) || !f.isFile()) {
                PlatformServer.send(ex, 404, "text/plain", ("no such file: " + req.path).getBytes("UTF-8"));
                return;
            }
            String type = f.getName().endsWith(".png") ? "image/png" : "image/jpeg";
            PlatformServer.send(ex, 200, type, Files.readAllBytes(f.toPath()));
        });
    }

    /**
     * Starts the FTP server once per process: 127.0.0.1, port from the system property
     * norsalor_ftp_port (default 8721; 0 picks a free port, which is then written back to that
     * property for the app), account from norsalor_ftp_user / norsalor_ftp_password (default
     * norsalor / norsalor), home folder under a temp folder.
     */
    static synchronized void startFtp() {
        if (ftp != null) {
            return;
        }
        try {
            ftpHome = Files.createTempDirectory("norsalor-ftp").toFile().getCanonicalFile();
            FtpServerFactory factory = new FtpServerFactory();
            ListenerFactory listenerFactory = new ListenerFactory();
            listenerFactory.setServerAddress("127.0.0.1");
            listenerFactory.setPort(Integer.parseInt(System.getProperty("norsalor_ftp_port", "8721")));
            Listener listener = listenerFactory.createListener();
            factory.addListener("default", listener);
            BaseUser user = new BaseUser();
            user.setName(System.getProperty("norsalor_ftp_user", "norsalor"));
            user.setPassword(System.getProperty("norsalor_ftp_password", "norsalor"));
            user.setHomeDirectory(ftpHome.getPath());
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
            factory.getUserManager().save(user);
            FtpServer server = factory.createServer();
            server.start();
            ftp = server;
            ftpPort = listener.getPort();
            if ("0".equals(System.getProperty("norsalor_ftp_port"))) {
                System.setProperty("norsalor_ftp_port", String.valueOf(ftpPort));
            }
            PlatformServer.log("avatar FTP stand-in on 127.0.0.1:" + ftpPort + ", files in " + ftpHome);
        } catch (Exception e) {
            PlatformServer.log("avatar FTP stand-in not started: " + e);
        }
    }

    /** The FTP server's port (the bound one when 0 was asked for). */
    static int ftpPort() {
        return ftpPort;
    }

    /** The FTP server's home folder. */
    static File ftpHome() {
        return ftpHome;
    }

    /** A new record of the given type and amount, done now (state 1), with one more field. */
    static JSONObject record(String type, double amount, String key, Object value) {
        Date now = new Date();
        try {
            return new JSONObject().put("type", type).put("amount", amount).put("state", 1)
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now))
                    .put("seqno", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(now))
                    .put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's records of a type, newest first. */
    static List<JSONObject> records(State.User u, String type) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = u.records.size() - 1; i >= 0; i--) {
            if (type.equals(u.records.get(i).optString("type"))) {
                l.add(u.records.get(i));
            }
        }
        return l;
    }

    /** Recharge or withdraw records as the app's RechargeVo / CashVo read them. */
    private static JSONArray moneyList(State.User u, String type) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject r : records(u, type)) {
            results.put(new JSONObject()
                    .put("state", r.optInt("state", 1))
                    .put("amount", money(r.optDouble("amount", 0)))
                    .put("seqno", r.optString("seqno"))
                    .put("dealdate", r.optString("time")));
        }
        return results;
    }

    /** Sum of the amounts (or, for invest records, the interest) of a type; state -1 = any. */
    private static double sum(State.User u, String type, int state, boolean interest) {
        double total = 0;
        for (JSONObject r : records(u, type)) {
            int s = type.equals("invest") ? investState(r) : r.optInt("state", 1);
            if (state == -1 || s == state) {
                total += interest ? interest(r) : r.optDouble("amount", 0);
            }
        }
        return total;
    }

    /**
     * The invest list's state of an invest record: 1 收款中 (loan repaying, 15), 2 投标中 (open,
     * full or under review), 3 已结清 (repaid or failed) - from the loan's live status, else from
     * the record's own "state" (1-3, or a loan status).
     */
    static int investState(JSONObject r) {
        int s = loan(r).optInt("loanstatus", r.optInt("state", -1));
        if (s >= 1 && s <= 3) {
            return s;
        }
        return s == 15 ? 1 : s >= 16 ? 3 : 2;
    }

    /** The live loan an invest record names (empty when unknown). */
    private static JSONObject loan(JSONObject r) {
        JSONObject loan = InvestPaths.loan(st, r.optInt("loanid"));
        return loan == null ? new JSONObject() : loan;
    }

    /** Expected interest: amount x yearly rate x period in days / 365; none on a failed loan (17). */
    private static double interest(JSONObject r) {
        if (loan(r).optInt("loanstatus") == 17) {
            return 0;
        }
        if (r.has("expectedearnings")) {
            return r.optDouble("expectedearnings", 0);
        }
        JSONObject loan = loan(r);
        double rate = Double.parseDouble(r.optString("loanrate", loan.optString("loanrate", "0")));
        double days = Double.parseDouble(r.optString("loanperiod", loan.optString("loanperiod", "0")));
        return r.optDouble("amount", 0) * rate / 100 * days / 365;
    }

    /** When the money comes back: the loan's expiry, else the invest time plus the period. */
    private static String incomeDate(JSONObject r) {
        JSONObject loan = loan(r);
        if (loan.has("expiredate")) {
            return loan.optString("expiredate");
        }
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.optString("time")));
        } catch (java.text.ParseException e) {
            // now
        }
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(r.optString("loanperiod", loan.optString("loanperiod", "0"))));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String progress(JSONObject loan) {
        double total = Double.parseDouble(loan.optString("loanmoney", "0"));
        return total <= 0 ? "100" : String.valueOf((int) (loan.optDouble("invested", 0) * 100 / total));
    }

    /** One trading-record row as the app's InvestVo reads it. */
    private static JSONObject deal(JSONObject loan, int loanStatus, String date, int type, double amount)
            throws JSONException {
        return new JSONObject()
                .put("loantitle", loan.optString("loantitle"))
                .put("loanstatus", loanStatus)
                .put("droperatedate", date)
                .put("drdetailtype", type)
                .put("drmoneyamount", money(amount))
                .put("drstate", 1);
    }

    /** A typed amount, or null when it isn't a plain decimal. */
    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Money as the app shows and parses it: a plain decimal with two places. */
    static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
