/*
 * The platform stand-in's memory: users and their sessions, money, benefits and records, the
 * seed data of stubs/server/resources/seed/, and the payment gateway's orders. Everything is
 * kept in memory for the life of the process; handlers run one at a time (PlatformServer locks it).
 */
package com.norsalor.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    /** One registered user and everything the platform keeps for them. */
    public static class User {
        public int id;
        public String username;
        public String phone;
        public String password;
        public String token;
        public String realName = "";
        public String idCard = "";
        public boolean authenticated;
        public boolean surveyed;
        public String riskType = "";
        public double balance;
        public double frozen;
        public int score;
        public String mail = "";
        public String avatar = "";
        public String referrer = "";
        /** The bound bank card (bankcode, cardno...) or null. */
        public JSONObject card;
        /** The contact address or null. */
        public JSONObject contact;
        public final List<JSONObject> reds = new ArrayList<JSONObject>();
        public final List<JSONObject> messages = new ArrayList<JSONObject>();
        /** Money records, each with a "type" (recharge, withdraw, invest, donate, ...). */
        public final List<JSONObject> records = new ArrayList<JSONObject>();
        /** Days signed in, as yyyy-MM-dd. */
        public final List<String> signDates = new ArrayList<String>();
        /** Anything else an area keeps per user, by its own key. */
        public final Map<String, Object> more = new HashMap<String, Object>();
    }

    public final PlatformServer server;
    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    /** Codes sent by SMS or mail, by phone number or mail address. */
    public final Map<String, String> sentCodes = new HashMap<String, String>();
    /** Anything else an area keeps for the whole platform, by its own key. */
    public final Map<String, Object> more = new HashMap<String, Object>();
    /** Gateway orders by id: what approval does. */
    private final Map<String, Runnable> orders = new HashMap<String, Runnable>();
    private boolean gatewayApproves;
    private int nextId = 1;

    State(PlatformServer server) {
        this.server = server;
    }

    public synchronized int nextId() {
        return nextId++;
    }

    public User userByToken(String token) {
        if (token == null || token.length() == 0) {
            return null;
        }
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    /** The user with that user name or phone number, or null. */
    public User userByName(String name) {
        for (User u : users.values()) {
            if (name.equals(u.username) || name.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public String newToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    /** Reads stubs/server/resources/seed/NAME.json. */
    public static JSONObject seed(String name) {
        try (InputStream in = State.class.getResourceAsStream("/seed/" + name + ".json")) {
            return new JSONObject(new String(PlatformServer.readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }

    public static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    /** Sends a code by SMS or mail: the stand-in writes it to its log instead. */
    public String sendCode(String to, String what) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        sentCodes.put(to, code);
        PlatformServer.log(what + " to " + to + ": code " + code);
        return code;
    }

    /**
     * A payment gateway order: the app posts postdata to submiturl. The gateway stand-in answers
     * unpaid unless a test has switched it to approve; then onApprove applies what was asked.
     */
    public JSONObject gatewayOrder(String what, Runnable onApprove) throws JSONException {
        String id = UUID.randomUUID().toString().replace("-", "");
        orders.put(id, onApprove);
        return new JSONObject().put("submiturl", server.baseUrl() + "huifu/pay")
                .put("postdata", "order=" + id + "&what=" + what);
    }

    /** Runs the order if the gateway approves; true when it was applied. */
    boolean pay(String orderId) {
        Runnable r = orders.get(orderId);
        if (r == null || !gatewayApproves) {
            return false;
        }
        orders.remove(orderId);
        r.run();
        return true;
    }

    /** Only a test's own call may switch the billing stand-in to approve. */
    public synchronized void setGatewayApproves(boolean approves) {
        gatewayApproves = approves;
    }
}
