// Stand-in for the mall server: user account tags (SMS code, register, log in, user info).
package server;

import com.google.gson.JsonObject;

import java.util.Random;

public class UserHandlers {
    private static final Random RANDOM = new Random();

    static void register(MallServer s) {
        s.register("mall.user.sms-code.send", q -> {
            String mobile = mobile(q);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.putSmsCode(mobile, code);
            return null;
        });
        s.register("mall.user.regist", q -> {
            String mobile = mobile(q);
            if (s.find("users", "mobile", mobile) != null) throw new MallServer.Fail("6801002", "该手机号已注册");
            checkSms(s, mobile, q.s("smsCode"));
            String pwd = q.s("password");
            if (pwd == null || !pwd.matches("[0-9a-fA-F]{32}")) throw new MallServer.Fail("6101", "密码格式错误");
            long id = s.nextId("user");
            JsonObject u = new JsonObject();
            u.addProperty("userId", id);
            u.addProperty("mobile", mobile);
            u.addProperty("nickName", "用户" + mobile.substring(7));
            u.addProperty("isDefaultNickName", 1);
            u.addProperty("isDefaultHeadIcon", 1);
            u.addProperty("password", pwd.toLowerCase());
            s.list("users").add(u);
            JsonObject r = new JsonObject();
            r.addProperty("userId", id);
            return r;
        });
        s.register("mall.user.login", q -> {
            JsonObject u = s.find("users", "mobile", q.need("account"));
            if (u == null) throw new MallServer.Fail("6801000", "账号不存在");
            String pwd = q.s("password");
            if (!u.has("password") || pwd == null || !u.get("password").getAsString().equalsIgnoreCase(pwd.trim())) {
                throw new MallServer.Fail("6101", "账号或密码错误");
            }
            return info(s, u, s.login(u));
        });
        s.register("mall.user.sms-code-login", q -> {
            String mobile = mobile(q);
            JsonObject u = s.find("users", "mobile", mobile);
            checkSms(s, mobile, q.s("smsCode"));
            if (u == null) throw new MallServer.Fail("6801000", "账号不存在");
            return info(s, u, s.login(u));
        });
        s.register("mall.user.info.get", q -> info(s, q.needUser(), q.token));
        s.register("mall.user.info.ext", q -> {
            JsonObject u = q.needUser();
            JsonObject r = new JsonObject();
            JsonObject c = u.has("defaultCommunityId") ? s.find("communities", "communityId", u.get("defaultCommunityId").getAsString()) : null;
            if (c != null) {
                JsonObject d = new JsonObject();
                d.add("communityId", c.get("communityId"));
                d.add("logo", c.get("logo"));
                d.add("name", c.get("name"));
                r.add("defaultCommunity", d);
            }
            return r;
        });
    }

    private static String mobile(MallServer.Req q) {
        String m = q.s("mobile");
        if (m == null || !m.trim().matches("1\\d{10}")) throw new MallServer.Fail("1014", "手机号格式错误");
        return m.trim();
    }

    /** The code must be the last one sent to this number; it is used up once it matches. */
    private static void checkSms(MallServer s, String mobile, String code) {
        String sent = s.smsCode(mobile);
        if (sent == null || code == null || !sent.equals(code.trim())) throw new MallServer.Fail("6103", "验证码错误");
        s.putSmsCode(mobile, null);
    }

    /** RespUserInfo: the user's profile without the password, plus the session token. */
    static JsonObject info(MallServer s, JsonObject u, String token) {
        JsonObject r = u.deepCopy();
        r.remove("password");
        r.remove("defaultCommunityId");
        r.addProperty("hasPassword", u.has("password") ? 1 : 0);
        int addr = 0;
        for (com.google.gson.JsonElement e : s.list("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").equals(u.get("userId")) && a.has("isDefault") && a.get("isDefault").getAsInt() == 1) addr = 1;
        }
        r.addProperty("hasDefaultAddr", addr);
        r.addProperty("token", token);
        return r;
    }
}
