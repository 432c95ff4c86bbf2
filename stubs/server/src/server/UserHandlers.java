// Stand-in for the mall server: user account tags (SMS code, captcha, register, log in, WeChat login and
// binding, profile, identity, addresses, messages, points balance, welfare codes, feedback, image upload).
// Recognising an ID card photo (mall.user.identity-check) is not rebuilt: the stand-in reads no photo.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
            checkSms(s, mobile, q.param("smsCode"));
            String pwd = q.param("password");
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
            String pwd = q.param("password");
            if (!u.has("password") || pwd == null || !u.get("password").getAsString().equalsIgnoreCase(pwd.trim())) {
                throw new MallServer.Fail("6101", "账号或密码错误");
            }
            return info(s, u, s.login(u));
        });
        s.register("mall.user.sms-code-login", q -> {
            String mobile = mobile(q);
            JsonObject u = s.find("users", "mobile", mobile);
            checkSms(s, mobile, q.param("smsCode"));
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
        account(s);
        profile(s);
        addresses(s);
        messages(s);
        assets(s);
    }

    private static String mobile(MallServer.Req q) {
        String m = q.param("mobile");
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
        r.remove("wechatOpenId");
        r.remove("identity");
        r.remove("permissions");
        r.addProperty("thirdAccount", u.has("wechatOpenId") ? "wechat" : "");
        int addr = 0;
        for (com.google.gson.JsonElement e : s.list("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").equals(u.get("userId")) && a.has("isDefault") && a.get("isDefault").getAsInt() == 1) addr = 1;
        }
        r.addProperty("hasDefaultAddr", addr);
        r.addProperty("token", token);
        return r;
    }

    // ---- captcha, WeChat login and binding ----

    private static void account(MallServer s) {
        s.register("mall.user.captcha", q -> {
            JsonObject c = new JsonObject();
            c.addProperty("imgKey", Long.toHexString(RANDOM.nextLong()));
            c.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
            s.list("captchas").add(c);
            JsonObject r = new JsonObject();
            r.add("imgKey", c.get("imgKey"));
            r.addProperty("imgUrl", q.base() + "/web/captcha/" + c.get("imgKey").getAsString());
            r.addProperty("length", 4);
            return r;
        });
        // A WeChat auth code stands for the WeChat account (openid) in this stand-in.
        s.register("mall.user.third.login", q -> {
            String code = q.need("code");
            JsonObject u = s.find("users", "wechatOpenId", code);
            if (u != null) return info(s, u, s.login(u));
            JsonObject k = new JsonObject();
            k.addProperty("key", "wx-" + code);
            throw new MallServer.Fail("6801020", "请绑定手机号", k);
        });
        s.register("mall.user.third.bind", q -> {
            String mobile = mobile(q);
            String key = q.need("key");
            if (!key.startsWith("wx-")) throw new MallServer.Fail("1", "授权已失效，请重新登录");
            checkCaptcha(s, q);
            checkSms(s, mobile, q.param("smsCode"));
            String openId = key.substring(3);
            JsonObject other = s.find("users", "wechatOpenId", openId);
            JsonObject u = s.find("users", "mobile", mobile);
            if (other != null && other != u) throw new MallServer.Fail("6801011", "该微信已绑定其他账号");
            if (u == null) {
                u = new JsonObject();
                u.addProperty("userId", s.nextId("user"));
                u.addProperty("mobile", mobile);
                u.addProperty("nickName", "用户" + mobile.substring(7));
                u.addProperty("isDefaultNickName", 1);
                u.addProperty("isDefaultHeadIcon", 1);
                s.list("users").add(u);
            } else if (u.has("wechatOpenId") && !openId.equals(u.get("wechatOpenId").getAsString())) {
                throw new MallServer.Fail("6801011", "该手机号已绑定其他微信");
            }
            u.addProperty("wechatOpenId", openId);
            return info(s, u, s.login(u));
        });
        s.register("mall.user.thirduser-bind", q -> {
            JsonObject u = q.needUser();
            String code = q.need("code");
            JsonObject other = s.find("users", "wechatOpenId", code);
            if (other != null && other != u) throw new MallServer.Fail("6801011", "该微信已绑定其他账号");
            u.addProperty("wechatOpenId", code);
            return null;
        });
        s.register("mall.user.openid-unbind", q -> {
            JsonObject u = q.needUser();
            q.need("platformType");
            if (!u.has("wechatOpenId")) throw new MallServer.Fail("1", "未绑定微信");
            u.remove("wechatOpenId");
            return null;
        });
        s.register("mall.third.fenqile-login", q -> {
            q.needUser();
            JsonObject r = new JsonObject();
            r.addProperty("attach", q.base() + "/web/fenqile");
            return r;
        });
    }

    /** An image captcha is checked only when the request carries its key. */
    private static void checkCaptcha(MallServer s, MallServer.Req q) {
        String key = q.param("imgKey");
        if (key == null || key.isEmpty()) return;
        JsonObject c = s.find("captchas", "imgKey", key);
        String code = q.param("imgCode");
        if (c == null || code == null || !c.get("code").getAsString().equals(code.trim())) {
            throw new MallServer.Fail("6007", "图形验证码错误");
        }
        s.list("captchas").remove(c);
    }

    // ---- profile, identity, feedback, upload ----

    private static void profile(MallServer s) {
        s.register("mall.user.page.data", q -> {
            JsonObject u = q.needUser();
            JsonObject r = new JsonObject();
            // counted as the order tabs list them: 2 待付款, 10 待发货, 6 待收货
            int[] tabs = {2, 10, 6}, orders = new int[tabs.length];
            for (JsonElement e : s.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.get("userId").equals(u.get("userId")) || !o.has("orderStatus") || o.has("deleted")) continue;
                for (int i = 0; i < tabs.length; i++) if (OrderHandlers.inType(tabs[i], o.get("orderStatus").getAsInt())) orders[i]++;
            }
            r.addProperty("payOrderCount", orders[0]);
            r.addProperty("shareOrderCount", 0);
            r.addProperty("deliveryOrderCount", orders[1]);
            r.addProperty("receiveGoodsCount", orders[2]);
            r.addProperty("refundCount", owned(s, "afterSales", u).size());
            r.addProperty("availableBalance", balance(s, u));
            r.addProperty("cardsCount", owned(s, "cards", u).size());
            int lucky = 0;
            for (JsonElement e : owned(s, "redPackets", u)) lucky += e.getAsJsonObject().get("balance").getAsInt();
            r.addProperty("luckyMoneyAmount", lucky);
            int coupons = 0;
            for (JsonElement e : owned(s, "coupons", u)) if (e.getAsJsonObject().get("status").getAsInt() == 1) coupons++;
            r.addProperty("couponCount", coupons);
            return r;
        });
        s.register("mall.user.update", q -> {
            JsonObject u = q.needUser();
            String nick = q.param("nickName");
            if (nick != null) {
                if (nick.trim().isEmpty() || nick.trim().length() > 20) throw new MallServer.Fail("1", "昵称为1-20个字符");
                u.addProperty("nickName", nick.trim());
                u.addProperty("isDefaultNickName", 0);
            }
            if (q.param("headIcon") != null) {
                u.addProperty("headIcon", q.param("headIcon"));
                u.addProperty("isDefaultHeadIcon", q.param("headIcon").isEmpty() ? 1 : 0);
            }
            if (q.param("gender") != null) {
                long g = q.number("gender", 0);
                if (g < 0 || g > 2) throw new MallServer.Fail("1", "性别错误");
                u.addProperty("gender", g);
            }
            String birthday = q.param("birthday");
            if (birthday != null) {
                if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) throw new MallServer.Fail("1", "生日格式错误");
                u.addProperty("birthday", birthday);
            }
            return null;
        });
        s.register("mall.user.identity-info", q -> {
            JsonObject u = q.needUser();
            return u.has("identity") ? u.get("identity") : new JsonObject();
        });
        s.register("mall.user.save-identity", q -> {
            JsonObject u = q.needUser();
            String name = q.need("realName");
            String id = q.need("identity").replace(" ", "").toUpperCase();
            if (!id.matches("\\d{17}[\\dX]")) throw new MallServer.Fail("1", "身份证号码格式错误");
            if (!q.files.containsKey("identityFrontFile") || !q.files.containsKey("identityBackFile")) {
                throw new MallServer.Fail("1", "请上传身份证正反面照片");
            }
            // the record is updated: what the app does not send (the back's authority and validity) stays
            JsonObject r = u.has("identity") ? u.getAsJsonObject("identity").deepCopy() : new JsonObject();
            r.addProperty("realName", name);
            r.addProperty("identity", id);
            r.addProperty("identityFrontUrl", upload(s, q, q.files.get("identityFrontFile")));
            r.addProperty("identityBackUrl", upload(s, q, q.files.get("identityBackFile")));
            u.add("identity", r);
            return r;
        });
        // Photos are not recognised (see the top): the side the request names is answered, as the app
        // reads it, with the identity the account has on record; a card the account has none of is unread.
        s.register("mall.user.identity-check", q -> {
            JsonObject u = q.needUser();
            byte[] photo = q.files.get("identityFile");
            if (photo == null || photo.length == 0) throw new MallServer.Fail("1", "请上传身份证照片");
            String side = q.need("idCardSide");
            if (!side.equals("front") && !side.equals("back")) throw new MallServer.Fail("1", "参数错误: idCardSide");
            JsonObject id = u.has("identity") ? u.getAsJsonObject("identity") : new JsonObject();
            JsonObject r = new JsonObject();
            if (side.equals("front") && id.has("realName") && id.has("identity")) {
                r.add("name", id.get("realName"));
                r.add("idNumber", id.get("identity"));
            } else if (side.equals("back") && id.has("signOrganiz") && id.has("validityTime")) {
                r.add("signOrganiz", id.get("signOrganiz"));
                r.add("validityTime", id.get("validityTime"));
            } else {
                throw new MallServer.Fail("1", "未能识别身份证，请重新拍摄");
            }
            return r;
        });
        s.register("mall.img.upload", q -> {
            byte[] f = q.files.get("file");
            if (f == null || f.length == 0) throw new MallServer.Fail("1", "请选择图片");
            JsonObject r = new JsonObject();
            r.addProperty("imgUrl", upload(s, q, f));
            r.addProperty("mimeType", "image/jpeg");
            return r;
        });
        s.register("mall.cfg.user.feedback", q -> {
            String content = q.param("content");
            if (content == null || content.trim().isEmpty()) throw new MallServer.Fail("1", "请输入反馈内容");
            JsonObject f = new JsonObject();
            f.addProperty("content", content.trim());
            f.addProperty("appVersion", q.param("appVersion"));
            f.addProperty("contactWay", q.param("contactWay"));
            JsonObject u = q.user();
            f.addProperty("userId", u == null ? 0 : u.get("userId").getAsLong());
            s.list("feedbacks").add(f);
            return null;
        });
    }

    /** Keeps an uploaded file's size under a new name and returns the URL it is known by. */
    private static String upload(MallServer s, MallServer.Req q, byte[] bytes) {
        JsonObject f = new JsonObject();
        long id = s.nextId("upload");
        f.addProperty("id", id);
        f.addProperty("size", bytes.length);
        s.list("uploads").add(f);
        return q.base() + "/files/upload/" + id + ".jpg";
    }

    static JsonArray owned(MallServer s, String list, JsonObject u) {
        JsonArray r = new JsonArray();
        for (JsonElement e : s.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("userId") && o.get("userId").equals(u.get("userId"))) r.add(o);
        }
        return r;
    }

    // ---- addresses ----

    private static void addresses(MallServer s) {
        s.register("mall.user.address.list", q -> owned(s, "addresses", q.needUser()));
        s.register("mall.user.address.info", q -> address(s, q.needUser(), q.number("addressId", 0)));
        s.register("mall.user.address.default", q -> {
            for (JsonElement e : owned(s, "addresses", q.needUser())) {
                if (e.getAsJsonObject().get("isDefault").getAsInt() == 1) return e;
            }
            return null;
        });
        s.register("mall.user.address.add", q -> {
            JsonObject u = q.needUser();
            JsonObject a = new JsonObject();
            a.addProperty("addressId", s.nextId("address"));
            a.add("userId", u.get("userId"));
            fillAddress(s, q, a);
            boolean first = owned(s, "addresses", u).size() == 0;
            s.list("addresses").add(a);
            if (first || a.get("isDefault").getAsInt() == 1) setDefault(s, u, a);
            JsonObject r = new JsonObject();
            r.add("addressId", a.get("addressId"));
            return r;
        });
        s.register("mall.user.address.update", q -> {
            JsonObject u = q.needUser();
            JsonObject a = address(s, u, q.number("addressId", 0));
            boolean wasDefault = a.get("isDefault").getAsInt() == 1;
            fillAddress(s, q, a);
            if (a.get("isDefault").getAsInt() == 1) setDefault(s, u, a);
            else if (wasDefault) a.addProperty("isDefault", 0);
            return null;
        });
        s.register("mall.user.address.delete", q -> {
            JsonObject u = q.needUser();
            JsonObject a = address(s, u, q.number("addressId", 0));
            s.list("addresses").remove(a);
            return null;
        });
        s.register("mall.user.address.change-default", q -> {
            JsonObject u = q.needUser();
            setDefault(s, u, address(s, u, q.number("addressId", 0)));
            return null;
        });
        s.register("mall.user.address.express-resolve", q -> resolve(s, q.need("text")));
        s.register("mall.user.address.gps.add", q -> {
            JsonObject u = q.needUser();
            JsonObject a = new JsonObject();
            a.addProperty("addressId", s.nextId("address"));
            a.add("userId", u.get("userId"));
            a.addProperty("name", u.has("nickName") ? u.get("nickName").getAsString() : "");
            a.addProperty("phone", u.get("mobile").getAsString());
            a.addProperty("countryId", 0);
            region(s, a, "province", q.number("provinceId", 0), 1);
            region(s, a, "city", q.number("cityId", 0), 2);
            region(s, a, "district", q.number("districtId", 0), 3);
            a.addProperty("address", q.param("address") == null ? "" : q.param("address"));
            a.addProperty("standardAddress", q.param("standardAddress") == null ? "" : q.param("standardAddress"));
            a.addProperty("houseNum", q.param("houseNum") == null ? "" : q.param("houseNum"));
            a.addProperty("lo", Double.parseDouble(q.need("lo")));
            a.addProperty("la", Double.parseDouble(q.need("la")));
            a.addProperty("isDefault", 0);
            a.addProperty("gps", 1);
            s.list("addresses").add(a);
            JsonObject r = new JsonObject();
            r.add("addressId", a.get("addressId"));
            return r;
        });
    }

    private static JsonObject address(MallServer s, JsonObject u, long id) {
        JsonObject a = s.find("addresses", "addressId", id);
        if (a == null || !a.get("userId").equals(u.get("userId"))) throw new MallServer.Fail("1", "地址不存在");
        return a;
    }

    private static void setDefault(MallServer s, JsonObject u, JsonObject def) {
        for (JsonElement e : owned(s, "addresses", u)) e.getAsJsonObject().addProperty("isDefault", 0);
        def.addProperty("isDefault", 1);
    }

    /** Checks and copies the fields of an add or update; the region names come from the city data. */
    private static void fillAddress(MallServer s, MallServer.Req q, JsonObject a) {
        String name = q.need("name");
        String phone = q.need("phone");
        if (!phone.matches("1\\d{10}")) throw new MallServer.Fail("1014", "手机号格式错误");
        String detail = q.need("address");
        String idCard = q.param("idCard");
        if (idCard != null && !idCard.isEmpty() && !idCard.matches("\\d{17}[\\dXx]")) {
            throw new MallServer.Fail("1", "身份证号码格式错误");
        }
        a.addProperty("name", name);
        a.addProperty("phone", phone);
        a.addProperty("countryId", q.number("countryId", 0));
        region(s, a, "province", q.number("provinceId", 0), 1);
        region(s, a, "city", q.number("cityId", 0), 2);
        region(s, a, "district", q.number("districtId", 0), 3);
        a.addProperty("address", detail);
        a.addProperty("standardAddress", a.get("provinceName").getAsString() + a.get("cityName").getAsString() + a.get("districtName").getAsString());
        a.addProperty("postCode", q.param("postCode") == null ? "" : q.param("postCode"));
        a.addProperty("idCard", idCard == null ? "" : idCard.toUpperCase());
        a.addProperty("isDefault", q.number("isDefault", 0) == 1 ? 1 : 0);
        a.addProperty("lo", q.param("lo") == null ? 0 : Double.parseDouble(q.param("lo")));
        a.addProperty("la", q.param("la") == null ? 0 : Double.parseDouble(q.param("la")));
    }

    private static void region(MallServer s, JsonObject a, String key, long id, int level) {
        JsonObject r = cityItem(s, "id", String.valueOf(id));
        if (r == null || r.get("level").getAsInt() != level) throw new MallServer.Fail("1", "请选择所在地区");
        a.addProperty(key + "Id", id);
        a.addProperty(key + "Name", r.get("name").getAsString());
    }

    private static JsonObject cityItem(MallServer s, String key, String value) {
        JsonObject city = s.data().getAsJsonObject("city");
        if (city == null || !city.has("list")) return null;
        for (JsonElement e : city.getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** Pasted text: a mobile number, the region names found in the city data, the rest as name and street. */
    static JsonObject resolve(MallServer s, String text) {
        JsonObject r = new JsonObject();
        String rest = text.replaceAll("[,，;；\\n\\t]", " ");
        Matcher m = Pattern.compile("1\\d{10}").matcher(rest);
        if (m.find()) {
            r.addProperty("phone", m.group());
            rest = rest.replace(m.group(), " ");
        }
        JsonObject city = s.data().getAsJsonObject("city");
        long parent = 0;
        String[] keys = {"province", "city", "district"};
        for (int level = 1; level <= 3 && city != null; level++) {
            JsonObject found = null;
            for (JsonElement e : city.getAsJsonArray("list")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("level").getAsInt() == level && (level == 1 || o.get("parent_id").getAsLong() == parent)
                        && rest.contains(o.get("name").getAsString())) {
                    found = o;
                    break;
                }
            }
            if (found == null) break;
            r.add(keys[level - 1] + "Id", found.get("id"));
            r.add(keys[level - 1] + "Name", found.get("name"));
            parent = found.get("id").getAsLong();
            rest = rest.replaceFirst(Pattern.quote(found.get("name").getAsString()), " ");
        }
        String[] words = rest.trim().split("\\s+");
        String name = "", street = "";
        for (String w : words) {
            if (w.isEmpty()) continue;
            if (name.isEmpty() && w.length() <= 4) name = w;
            else street += w;
        }
        if (!r.has("phone") && !r.has("provinceId")) throw new MallServer.Fail("1", "未识别到地址信息");
        r.addProperty("name", name);
        r.addProperty("address", street);
        r.addProperty("postCode", "");
        r.addProperty("lo", 0);
        r.addProperty("la", 0);
        return r;
    }

    // ---- messages ----

    private static void messages(MallServer s) {
        s.register("mall.msg.type-list", q -> {
            JsonObject u = q.needUser();
            JsonArray r = new JsonArray();
            for (int type = 1; type <= 5; type++) {
                JsonObject c = new JsonObject();
                c.addProperty("type", type);
                int unread = 0;
                JsonObject recent = null;
                for (JsonElement e : owned(s, "messages", u)) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("type").getAsInt() != type) continue;
                    if (m.get("read").getAsInt() == 0) unread++;
                    if (recent == null || seconds(m) > seconds(recent)) recent = m;
                }
                c.addProperty("unread", unread);
                // the app reads recentMsg of every kind: a kind with no message has an empty one
                JsonObject none = new JsonObject();
                none.addProperty("title", "");
                none.addProperty("createdAt", 0);
                c.add("recentMsg", recent != null ? message(recent) : none);
                r.add(c);
            }
            return r;
        });
        s.register("mall.msg.msg-list", q -> {
            JsonObject u = q.needUser();
            long type = q.number("type", 0);
            JsonArray all = new JsonArray();
            for (JsonElement e : owned(s, "messages", u)) {
                if (e.getAsJsonObject().get("type").getAsInt() == type) all.add(message(e.getAsJsonObject()));
            }
            JsonObject page = q.page(all, false);
            JsonObject r = new JsonObject();
            r.add("messageInfos", page.get("list"));
            r.addProperty("total", all.size());
            return r;
        });
        s.register("mall.msg.batch-read", q -> {
            JsonObject u = q.needUser();
            long type = q.number("type", 0);
            for (JsonElement e : owned(s, "messages", u)) {
                if (e.getAsJsonObject().get("type").getAsInt() == type) e.getAsJsonObject().addProperty("read", 1);
            }
            return null;
        });
        s.register("mall.msg.personalization-set", q -> {
            JsonObject u = q.needUser();
            String type = q.need("type");
            long permission = q.number("permission", -1);
            // 1 on, 2 off, as the app sends them
            if (permission != 1 && permission != 2) throw new MallServer.Fail("1", "参数错误: permission");
            if (!u.has("permissions")) u.add("permissions", new JsonObject());
            u.getAsJsonObject("permissions").addProperty(type, permission);
            return null;
        });
    }

    /** MessageInfo: createdAt in seconds, isRead from the stored read flag. */
    private static JsonObject message(JsonObject m) {
        JsonObject r = m.deepCopy();
        r.remove("userId");
        r.remove("read");
        r.addProperty("isRead", m.get("read").getAsInt());
        r.addProperty("createdAt", seconds(m));
        return r;
    }

    private static long seconds(JsonObject m) {
        JsonElement t = m.get("createdAt");
        if (t == null) return 0;
        if (t.getAsJsonPrimitive().isNumber()) return t.getAsLong();
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t.getAsString()).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- points balance and welfare codes ----

    private static void assets(MallServer s) {
        s.register("mall.asset.balance.info", q -> {
            JsonObject u = q.needUser();
            JsonArray records = owned(s, "balanceRecords", u);
            JsonObject r = new JsonObject();
            r.addProperty("balanceStatus", records.size() == 0 ? 1 : 0);
            r.addProperty("availableAmount", balance(s, u));
            JsonArray batches = new JsonArray();
            long now = System.currentTimeMillis() / 1000;
            for (JsonElement e : records) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("endTime") && o.get("endTime").getAsLong() > now && o.get("balanceAmount").getAsInt() > 0) {
                    JsonObject b = new JsonObject();
                    b.add("amount", o.get("balanceAmount"));
                    b.add("endTime", o.get("endTime"));
                    batches.add(b);
                }
            }
            r.add("batchList", batches);
            r.addProperty("text", batches.size() > 0 ? "有积分即将到期" : "");
            return r;
        });
        s.register("mall.asset.balance.record", q -> {
            JsonObject u = q.needUser();
            JsonArray records = owned(s, "balanceRecords", u);
            JsonArray sorted = new JsonArray();
            for (int i = records.size() - 1; i >= 0; i--) sorted.add(records.get(i));
            int num = (int) Math.max(1, q.number("pageNumber", 1)), size = (int) Math.max(1, q.number("pageSize", 10));
            JsonArray part = new JsonArray();
            int remain = balance(s, u);
            for (int i = 0; i < sorted.size(); i++) {
                JsonObject o = sorted.get(i).getAsJsonObject().deepCopy();
                o.addProperty("remainAmount", remain);
                remain -= o.get("balanceAmount").getAsInt();
                if (i >= (num - 1) * size && i < num * size) {
                    o.remove("userId");
                    part.add(o);
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("pageNum", num);
            page.addProperty("pageSize", size);
            page.addProperty("total", sorted.size());
            JsonObject r = new JsonObject();
            r.add("page", page);
            r.add("record", part);
            return r;
        });
        s.register("mall.asset.balance.trade-detail", q -> {
            JsonObject u = q.needUser();
            String seq = q.need("tradeSeq");
            int after = 0;
            JsonObject found = null;
            for (JsonElement e : owned(s, "balanceRecords", u)) {
                after += e.getAsJsonObject().get("balanceAmount").getAsInt();
                if (e.getAsJsonObject().get("tradeSeq").getAsString().equals(seq)) {
                    found = e.getAsJsonObject();
                    break;
                }
            }
            if (found == null) throw new MallServer.Fail("1", "交易不存在");
            JsonObject r = new JsonObject();
            r.add("tradeSeq", found.get("tradeSeq"));
            r.add("type", found.get("type"));
            r.add("typeText", found.get("remark"));
            int amount = found.get("balanceAmount").getAsInt();
            r.addProperty("balanceType", amount >= 0 ? 0 : 1);
            r.addProperty("balanceAmount", Math.abs(amount));
            r.addProperty("availableBalanceAmount", after);
            r.add("createdAt", found.get("createdAt"));
            r.add("productList", found.has("productList") ? found.get("productList") : new JsonArray());
            return r;
        });
        s.register("mall.asset.welfare.unactivated-count", q -> {
            JsonObject u = q.needUser();
            int n = 0;
            for (JsonElement e : owned(s, "welfareCodes", u)) if (!e.getAsJsonObject().has("activatedAt")) n++;
            JsonObject r = new JsonObject();
            r.addProperty("total", n);
            return r;
        });
        s.register("mall.asset.welfare.activate.v2", q -> {
            JsonObject u = q.needUser();
            JsonObject w = s.find("welfareCodes", "welfareCode", q.need("welfareCode").toUpperCase());
            if (w == null) throw new MallServer.Fail("1", "福利码不存在");
            if (w.has("activatedAt")) throw new MallServer.Fail("1", "该福利码已被使用");
            if (w.has("userId") && !w.get("userId").equals(u.get("userId"))) throw new MallServer.Fail("1", "该福利码不属于当前账号");
            long now = System.currentTimeMillis() / 1000;
            boolean first = owned(s, "balanceRecords", u).size() == 0;
            w.add("userId", u.get("userId"));
            w.addProperty("activatedAt", now);
            int amount = w.get("amount").getAsInt();
            int type = w.get("welfareType").getAsInt();
            if (type == 1) {
                JsonObject rec = new JsonObject();
                rec.addProperty("tradeSeq", "T" + s.nextId("trade"));
                rec.add("userId", u.get("userId"));
                rec.addProperty("type", 1);
                rec.addProperty("remark", "福利码充值");
                rec.addProperty("balanceAmount", amount);
                rec.addProperty("createdAt", now);
                rec.addProperty("endTime", now + 365L * 86400);
                s.list("balanceRecords").add(rec);
            }
            JsonObject r = new JsonObject();
            r.addProperty("welfareType", type);
            r.addProperty("amount", amount);
            r.addProperty("firstRecharge", first ? 1 : 0);
            r.addProperty("rechargeTime", now);
            r.add("welfareNotice", w.get("notice"));
            return r;
        });
    }

    /** Points available: the sum of the user's records that have not expired. */
    static int balance(MallServer s, JsonObject u) {
        long now = System.currentTimeMillis() / 1000;
        int sum = 0;
        for (JsonElement e : owned(s, "balanceRecords", u)) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("endTime") || o.get("endTime").getAsLong() > now || o.get("balanceAmount").getAsInt() < 0) {
                sum += o.get("balanceAmount").getAsInt();
            }
        }
        return Math.max(0, sum);
    }
}
