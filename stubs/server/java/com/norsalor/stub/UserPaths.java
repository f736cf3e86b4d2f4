/*
 * Part of the platform stand-in: the paths of the user area of the app (register, log in and out,
 * session check, picture and SMS codes, passwords, real name). Users log in with their user name
 * or phone; a user keeps one token until logout. SMS codes go to the log (State.sendCode).
 * seed/user.json holds users that exist from the start.
 */
package com.norsalor.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class UserPaths {

    /** Key in State.more: the picture code last made for each phone. */
    static final String IMG_CODES = "imgCodes";

    private static final String IMG_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String PHONE = "1\\d{10}";

    static void register(final PlatformServer s) {
        final State st = s.state;
        JSONArray seed = State.seed("user").optJSONArray("users");
        for (int i = 0; i < seed.length(); i++) {
            String phone = seed.optJSONObject(i).optString("phone");
            addUser(st, phone, phone, seed.optJSONObject(i).optString("password"));
        }

        // success = the phone is already registered
        s.publicPath("user/checktelephone.json", req ->
                st.userByName(req.param("telephone").trim()) != null
                        ? PlatformServer.ok("该手机号码已注册")
                        : PlatformServer.fail("该手机号码未注册"));

        // The picture code, as text (the app colours it itself); remembered for the phone.
        s.publicPath("user/sendImgCode.json", req -> {
            String phone = req.param("telephone").trim();
            if (phone.length() == 0) {
                return PlatformServer.fail("手机号码不能为空");
            }
            StringBuilder code = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 5; i++) {
                code.append(IMG_CHARS.charAt(random.nextInt(IMG_CHARS.length())));
            }
            imgCodes(st).put(phone, code.toString());
            return new JSONObject().put("data", code.toString());
        });

        // Sends the SMS code once the picture code for that phone is typed right (used up then).
        s.publicPath("user/sendvalidcode.json", req -> {
            String phone = req.param("telephone").trim();
            if (!phone.matches(PHONE)) {
                return PlatformServer.fail("请输入正确的手机号码");
            }
            String img = imgCodes(st).get(phone);
            if (img == null || !img.equalsIgnoreCase(req.param("imgcode").trim())) {
                return PlatformServer.fail("图形验证码错误");
            }
            imgCodes(st).remove(phone);
            st.sendCode(phone, "SMS");
            return PlatformServer.ok("验证码已发送，请注意查收短信");
        });

        s.publicPath("user/checkvalidcode.json", req ->
                smsCodeOk(st, req.param("telephone").trim(), req.param("verifycode"))
                        ? PlatformServer.ok("验证成功")
                        : PlatformServer.fail("短信验证码错误"));

        // success = the user name is still free
        s.publicPath("user/verifyusername.json", req -> {
            String name = req.param("username").trim();
            if (name.length() == 0) {
                return PlatformServer.fail("用户名不能为空");
            }
            return st.userByName(name) == null
                    ? PlatformServer.ok("用户名可用")
                    : PlatformServer.fail("该用户名已被注册");
        });

        // Two uses, told by "catalog": "028" only asks an SMS code for the phone, "029" registers.
        s.publicPath("user/register.json", req -> {
            String phone = req.param("phone").trim();
            if (!phone.matches(PHONE)) {
                return PlatformServer.fail("请输入正确的手机号码");
            }
            if (st.userByName(phone) != null) {
                return PlatformServer.fail("该手机号码已注册");
            }
            if (req.param("catalog").equals("028")) {
                st.sendCode(phone, "SMS");
                return PlatformServer.ok("验证码已发送，请注意查收短信");
            }
            if (!req.param("catalog").equals("029")) {
                return PlatformServer.fail("注册类型有误");
            }
            String name = req.param("username").trim();
            String password = req.param("password");
            String invite = req.param("invitecode").trim();
            if (name.length() > 0 && st.userByName(name) != null) {
                return PlatformServer.fail("该用户名已被注册");
            }
            if (password.length() < 6 || password.length() > 16) {
                return PlatformServer.fail("密码长度应为6-16位");
            }
            if (!smsCodeOk(st, phone, req.param("verifycode"))) {
                return PlatformServer.fail("短信验证码错误");
            }
            if (invite.length() > 0 && st.userByName(invite) == null) {
                return PlatformServer.fail("推荐人不存在");
            }
            st.sentCodes.remove(phone);
            State.User u = addUser(st, phone, name.length() > 0 ? name : phone, password);
            u.referrer = invite;
            st.newToken(u);
            HomePaths.message(u, "欢迎注册", "恭喜您注册成功！完成风险评估问卷和实名认证后即可投资。");
            return PlatformServer.ok("注册成功").put("data", userData(u));
        });

        s.publicPath("user/login.json", req -> {
            State.User u = st.userByName(req.param("username").trim());
            if (u == null || !u.password.equals(req.param("password"))) {
                return PlatformServer.fail("用户名或密码错误");
            }
            if (u.token == null) {
                st.newToken(u);
            }
            return PlatformServer.ok("登录成功").put("data", userData(u));
        });

        s.userPath("user/verifytoken.json", req -> PlatformServer.ok("登录有效"));

        s.userPath("user/logout.json", req -> {
            req.user.token = null;
            return PlatformServer.ok("退出成功");
        });

        s.publicPath("user/findpassword.json", req -> {
            String phone = req.param("telephone").trim();
            State.User u = st.userByName(phone);
            if (u == null || !phone.equals(u.phone)) {
                return PlatformServer.fail("该手机号码未注册");
            }
            if (!smsCodeOk(st, phone, req.param("verifycode"))) {
                return PlatformServer.fail("短信验证码错误");
            }
            JSONObject bad = badNewPassword(req.param("newpass"), req.param("surepass"));
            if (bad != null) {
                return bad;
            }
            st.sentCodes.remove(phone);
            u.password = req.param("newpass");
            return PlatformServer.ok("密码重置成功");
        });

        s.userPath("user/modifyuserpwd.json", req -> {
            JSONObject bad = badNewPassword(req.param("newpwd"), req.param("surenewpwd"));
            if (bad != null) {
                return bad;
            }
            req.user.password = req.param("newpwd");
            return PlatformServer.ok("密码修改成功");
        });

        // "data" is read as text and parsed again; all six keys are needed.
        s.userPath("user/authenticationinfo.json", req -> {
            State.User u = req.user;
            return new JSONObject().put("data", new JSONObject()
                    .put("userrealname", u.realName)
                    .put("userphone", u.phone)
                    .put("username", u.username)
                    .put("userdocno", u.idCard)
                    .put("nameisproven", u.authenticated ? "1" : "0")
                    .put("userissurveyed", u.surveyed ? "1" : "0"));
        });

        // Real name is proven at the payment gateway: its approval records the name and ID.
        s.userPath("user/authentication.json", req -> {
            final State.User u = req.user;
            if (u.authenticated) {
                return PlatformServer.fail("您已完成实名认证");
            }
            JSONObject order = st.gatewayOrder("realname", () -> {
                if (u.realName.length() == 0) {
                    u.realName = "用户" + u.phone.substring(u.phone.length() - 4);
                }
                if (u.idCard.length() == 0) {
                    u.idCard = idCard(u.id);
                }
                u.authenticated = true;
            });
            return PlatformServer.ok("请在托管页面完成实名认证").put("data", order);
        });
    }

    /** Registers a user (user name, phone, password) and returns it; it has no token yet. */
    static State.User addUser(State st, String phone, String username, String password) {
        State.User u = new State.User();
        u.id = st.nextId();
        u.phone = phone;
        u.username = username;
        u.password = password;
        st.users.put(u.id, u);
        return u;
    }

    /** The keys of UserVo. */
    static JSONObject userData(State.User u) throws JSONException {
        return new JSONObject()
                .put("userid", String.valueOf(u.id))
                .put("usertype", 1)
                .put("userphone", u.phone)
                .put("username", u.username)
                .put("phonevalidateflag", 1)
                .put("emailvalidateflag", u.mail.length() > 0 ? 1 : 0)
                .put("token", u.token);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> imgCodes(State st) {
        Map<String, String> codes = (Map<String, String>) st.more.get(IMG_CODES);
        if (codes == null) {
            codes = new HashMap<String, String>();
            st.more.put(IMG_CODES, codes);
        }
        return codes;
    }

    /** Whether code is the SMS code last sent to phone. */
    private static boolean smsCodeOk(State st, String phone, String code) {
        String sent = st.sentCodes.get(phone);
        return sent != null && sent.equals(code.trim());
    }

    /** The refusal for a new password and its confirmation, or null when they are fine. */
    private static JSONObject badNewPassword(String password, String confirm) throws JSONException {
        if (password.length() == 0 || confirm.length() == 0) {
            return PlatformServer.fail("密码不能为空");
        }
        if (!password.equals(confirm)) {
            return PlatformServer.fail("两次输入的密码不一致");
        }
        if (password.length() < 6 || password.length() > 16) {
            return PlatformServer.fail("密码长度应为6-16位");
        }
        return null;
    }

    /** An 18-digit ID number made from the user id, with its proper check digit. */
    private static String idCard(int id) {
        String body = "11010119900101" + String.format("%03d", id % 1000);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }
}
