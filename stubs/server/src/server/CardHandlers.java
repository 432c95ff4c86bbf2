// Stand-in for the mall server: cards, red packets and coupons tags. Card numbers, "number|md5(password)"
// pairs and unique ids arrive RSA-encrypted with the mall's public key (the app's RSAEncryption); the
// matching private key is held here. Data: seed lists cards, redPackets, coupons, stores, cinemas and the
// part's own cardBrands, cardBills, cardHelps, couponCodes, luckyActives.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class CardHandlers {
    /** Private half of the mall key pair (PKCS#8, Base64); the public half is the app's string mall_rsa_public_key. */
    static final String MALL_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALgiWCLUL3GWWTbRZDo/8i+he4ON4moa7r9+hiCpBx0S89S0qNxk/Mt7/rEk/LjS6nZzCVGUbitVOLj+NAfXcFIceAreFS/gRGkpjBd4Orkby/TDynK2o4hcjq5RSLy3rTGGHCsPVsbd9fDSiiN5DXRbcS6uXJ3SuZe+luIgwpDhAgMBAAECgYBnnEO1zWmo463tr6NTN5pCfP4wR01I4UDIlhxJEnODQ5/aZ5HA+j5ZDbuB2EswgNYXsqFiuz/GuFyDk96ZLvvu8zmkgJJgkeTc+ShP2cbCwKru8q/EejLFSGZU/1jRA7Vw+z+N9iip1dDmBTgzxaF4+8I8anWPP3quN8E1woRZhQJBAOoAq8NkR4BK8tHdOZh91lAUa0o8VfmToGEoc03TraiAkAQDWfiT5PfHH26xTyNTiKjSVNnQ/dnOkCBFRkyRUcMCQQDJcZOq5eGQG3VJhPjAtbYO/ndPbRaKIIIShNP9VCpGc0ZZGcmEZhiCLacekHdTwMZudmRIloaesYY8x+A8uWSLAkBoIZxN+xYGdVPRKE01GuqAAFYuVuM7iQJZuhJ1k7k3vt5XqtYi1E2UJbxLGgRJiCbMWa0AsQwGHPHuKmW6NQDZAkEAnS9UrGuIIGxsjpuFhsnDb9u7uWxDxDAtjsm6qNe9zQ8x+2CV0AviX+HDn6PWmLG5pIQZKFLcZIPdXRwRqxB2lQJBAMDKtoGZ9Kly5C0/tCVOggz8z74zWJ6rJ6V/5RQTW2zoJDlpEm9qqHi0mc1cmboL1+wcLNUi6SfEKbMtRBkETXI=";

    /** Card auth tokens handed out by mall.user.card.token-v2, by user id. */
    private static final Map<String, String> cardTokens = new HashMap<>();

    static void register(MallServer s) {
        cards(s);
        redPackets(s);
        coupons(s);
    }

    // ---- RSA ----

    static String decrypt(String base64) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(MALL_PRIVATE_KEY)));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            byte[] in = Base64.getMimeDecoder().decode(base64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i += 128) out.write(c.doFinal(in, i, Math.min(128, in.length - i)));
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            throw new MallServer.Fail("3", "解密失败");
        }
    }

    // ---- cards ----

    static long seconds(JsonObject o, String k) {
        if (!o.has(k)) return 0;
        String v = o.get(k).getAsString();
        if (v.matches("\\d+")) return Long.parseLong(v);
        return LocalDate.parse(v).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    static long uid(JsonObject u) {
        return u.get("userId").getAsLong();
    }

    static boolean mine(JsonObject o, JsonObject u) {
        return u != null && o.has("userId") && o.get("userId").getAsLong() == uid(u);
    }

    /** validFlag as the app reads it: 1 usable, 2 expired, 3 used up. */
    static int validFlag(JsonObject c) {
        if (num(c, "validFlag") != 1) return num(c, "validFlag");
        if (seconds(c, "endDate") < System.currentTimeMillis() / 1000) return 2;
        if (tickets(c) ? num(c, "count") <= 0 : num(c, "cardBalance") <= 0) return 3;
        return 1;
    }

    /** A card counted in tickets (displayType 1 in the app) rather than a balance (displayType 2). */
    static boolean tickets(JsonObject c) {
        return c.has("count");
    }

    /** A card in the shape of CardList / CardDetail. */
    static JsonObject cardOut(JsonObject c, JsonObject u) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"uniqueCardId", "cardNum", "cardName", "unit", "unitType", "isFilmExchange", "brandStoreAttr", "ticketInfo"}) {
            if (c.has(k)) r.add(k, c.get(k));
        }
        r.addProperty("displayType", tickets(c) ? 1 : 2);
        r.addProperty("cardBalance", num(c, "cardBalance"));
        r.addProperty("count", num(c, "count"));
        r.addProperty("startDate", seconds(c, "startDate"));
        r.addProperty("endDate", seconds(c, "endDate"));
        int flag = validFlag(c);
        r.addProperty("validFlag", flag);
        r.addProperty("checkMsg", flag == 1 ? "" : flag == 2 ? "该卡已过期" : "该卡余额不足");
        r.addProperty("bindFlag", num(c, "userId") == 0 ? 0 : mine(c, u) ? 1 : 2);
        r.addProperty("canUnbind", 1);
        r.addProperty("usageText", tickets(c) ? "可兑换电影票" : "可在商城抵扣");
        r.addProperty("cardRemark", str(c, "cardName"));
        JsonObject cat = new JsonObject();
        cat.addProperty("categoryId", tickets(c) ? "3" : "1");
        cat.addProperty("showPrice", num(c, "cardBalance"));
        cat.addProperty("showText", tickets(c) ? "电影票" : "全场通用");
        cat.addProperty("categoryBlackListType", 0);
        r.add("category", cat);
        JsonObject action = new JsonObject();
        action.addProperty("actionType", "1");
        action.addProperty("actionData", "{}");
        r.add("action", action);
        return r;
    }

    /** A bill (CardConsumeItem) of the card for the order: what it paid (sign -1, a consume) or got back when the order was cancelled (sign 1, a refund). */
    static JsonObject bill(MallServer s, JsonObject c, JsonObject order, int count, int amount, int sign) {
        JsonArray goods = order.getAsJsonArray("skuList");
        int items = 0;
        for (JsonElement e : goods) items += num(e.getAsJsonObject(), "count");
        JsonObject info = new JsonObject();
        info.add("orderId", order.get("orderId"));
        info.addProperty("itemType", 0);
        info.addProperty("consumeType", 1);
        info.add("productName", goods.get(0).getAsJsonObject().get("productName"));
        info.addProperty("itemCount", items);
        info.addProperty("cardCount", count);
        info.addProperty("cardCategoryAmount", amount);
        info.addProperty("discountType", 1);
        info.addProperty("hasCashValue", 1);
        info.addProperty("cardAmount", amount);
        info.addProperty("billAmount", amount);
        JsonObject b = new JsonObject();
        b.addProperty("billSeq", "B" + s.nextId("cardBill"));
        b.addProperty("cardNum", str(c, "cardNum"));
        // a consume is bill type 1 of business type 1, a refund bill type 2 of business type 4
        b.addProperty("billType", sign < 0 ? 1 : 2);
        b.addProperty("businessType", sign < 0 ? 1 : 4);
        b.add("businessName", info.get("productName"));
        b.addProperty("cardType", tickets(c) ? 1 : 2);
        b.addProperty("unit", tickets(c) ? 1 : 0);
        b.addProperty("cardCount", count);
        b.addProperty("cardCategoryAmount", sign * amount);
        b.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        b.addProperty("remark", sign < 0 ? "商城消费" : "订单取消");
        b.add("orderInfo", info);
        return b;
    }

    /** The card a ReqValidity {type, content} names: 1 number or code, 2 "number|md5(password)", 3 unique id, 4 electronic code. */
    static JsonObject findCard(MallServer s, MallServer.Req q) {
        int type = (int) q.number("type", 0);
        String content = decrypt(q.need("content"));
        JsonObject c;
        if (type == 1 || type == 4) {
            // a card number, or the code printed under the scratch strip / of an electronic card
            c = s.find("cards", "cardNum", content);
            if (c == null) c = s.find("cards", "code", content);
        } else if (type == 2) {
            String[] p = content.split("\\|", 2);
            c = s.find("cards", "cardNum", p[0]);
            if (c != null && (p.length < 2 || !str(c, "password").equalsIgnoreCase(p[1]))) throw new MallServer.Fail("6811001", "卡号或密码错误");
        } else if (type == 3) {
            c = s.find("cards", "uniqueCardId", content);
        } else {
            throw new MallServer.Fail("1", "参数错误: type");
        }
        if (c == null) throw new MallServer.Fail("6811001", type == 2 ? "卡号或密码错误" : "卡券不存在");
        return c;
    }

    /** The pay code screens name a card by its unique id (the card detail hands that on), else by its number. */
    static JsonObject codeCard(MallServer s, String id) {
        JsonObject c = s.find("cards", "uniqueCardId", id);
        return c != null ? c : s.find("cards", "cardNum", id);
    }

    static JsonObject ownedCard(MallServer s, MallServer.Req q, JsonObject u) {
        JsonObject c = findCard(s, q);
        if (!mine(c, u)) throw new MallServer.Fail("6811002", "该卡未绑定在当前账号");
        return c;
    }

    static JsonArray userCards(MallServer s, JsonObject u, boolean valid) {
        JsonArray r = new JsonArray();
        for (JsonElement e : s.list("cards")) {
            JsonObject c = e.getAsJsonObject();
            if (mine(c, u) && (validFlag(c) == 1) == valid) r.add(cardOut(c, u));
        }
        return r;
    }

    static JsonArray listOf(JsonObject page) {
        return page.getAsJsonArray("list");
    }

    private static void cards(MallServer s) {
        s.register("mall.user.card.count", q -> {
            JsonObject u = q.needUser();
            JsonObject r = new JsonObject();
            int valid = userCards(s, u, true).size();
            r.addProperty("validCardCount", valid);
            r.addProperty("totalCardCount", valid + userCards(s, u, false).size());
            return r;
        });
        s.register("mall.user.card.list", q -> listOf(q.page(userCards(s, q.needUser(), q.number("validFlag", 1) == 1), true)));
        s.register("mall.user.card.detail", q -> cardOut(findCard(s, q), q.needUser()));
        s.register("mall.user.card.detail-unique-code", q -> cardOut(findCard(s, q), q.needUser()));
        s.register("mall.user.card.binding", q -> {
            JsonObject u = q.needUser();
            JsonObject c = findCard(s, q);
            if (mine(c, u)) throw new MallServer.Fail("6811003", "您已绑定过该卡");
            if (num(c, "userId") != 0) throw new MallServer.Fail("6811004", "该卡已被其他账号绑定");
            if (validFlag(c) != 1) throw new MallServer.Fail("6811005", "该卡已失效，无法绑定");
            c.add("userId", u.get("userId"));
            JsonObject r = new JsonObject();
            r.addProperty("changePassNotify", 0);
            r.addProperty("uniqueCardId", str(c, "uniqueCardId"));
            return r;
        });
        s.register("mall.user.card.changePassNotify", q -> {
            JsonObject c = s.find("cards", "cardNum", q.need("cardNum"));
            JsonObject r = new JsonObject();
            r.addProperty("changePassNotify", c != null && num(c, "changePassNotify") == 1 ? 1 : 0);
            return r;
        });
        s.register("mall.user.card.token-v2", q -> {
            JsonObject u = q.needUser();
            if (q.number("authType", 0) == 1) {
                String code = s.smsCode(str(u, "mobile"));
                if (code == null || !code.equals(q.param("smsCode"))) throw new MallServer.Fail("6102", "验证码错误");
            } else {
                String pwd = q.need("payPassword");
                String own = u.has("payPassword") ? str(u, "payPassword") : str(u, "password");
                if (!own.equalsIgnoreCase(pwd)) throw new MallServer.Fail("6101", "支付密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            cardTokens.put(String.valueOf(uid(u)), token);
            JsonObject r = new JsonObject();
            r.addProperty("cardAuthToken", token);
            return r;
        });
        s.register("mall.user.card.password", q -> {
            JsonObject u = q.needUser();
            checkToken(q, u);
            JsonObject c = ownedCard(s, q, u);
            JsonObject r = new JsonObject();
            r.addProperty("cardNum", str(c, "cardNum"));
            r.addProperty("code", str(c, "uniqueCardId"));
            r.addProperty("pass", str(c, "plainPassword").isEmpty() ? "******" : str(c, "plainPassword"));
            return r;
        });
        s.register("mall.user.card.remove-binding", q -> {
            JsonObject u = q.needUser();
            checkToken(q, u);
            ownedCard(s, q, u).addProperty("userId", 0);
            return "ok";
        });
        s.register("mall.user.card.get-payment-code", q -> {
            JsonObject u = q.needUser();
            JsonObject c = codeCard(s, decrypt(q.need("content")));
            if (c == null || !mine(c, u)) throw new MallServer.Fail("6811002", "该卡未绑定在当前账号");
            if (validFlag(c) != 1) throw new MallServer.Fail("6811005", "该卡已失效");
            JsonObject brand = s.find("cardBrands", "brandId", q.need("brandId"));
            if (brand == null) throw new MallServer.Fail("1", "品牌不存在");
            String old = q.param("paymentCode");
            JsonObject bill = old == null ? null : s.find("cardBills", "paymentCode", old);
            JsonObject r = new JsonObject();
            if (bill != null && num(bill, "consumeStatus") == 1) {
                // the cached code was used at the till: report it as consumed
                r.addProperty("billSeq", str(bill, "billSeq"));
                r.addProperty("paymentCode", old);
                r.addProperty("paymentCodeCreateStatus", 0);
                r.addProperty("paymentCodeConsumeStatus", 1);
                r.addProperty("endTime", num(bill, "endTime"));
                return r;
            }
            JsonObject b = new JsonObject();
            b.addProperty("billSeq", "B" + s.nextId("cardBill"));
            b.addProperty("paymentCode", String.format("%018d", Math.abs(UUID.randomUUID().getMostSignificantBits()) % 1000000000000000000L));
            b.addProperty("cardNum", str(c, "cardNum"));
            b.addProperty("brandId", q.need("brandId"));
            b.addProperty("consumeStatus", 0);
            b.addProperty("endTime", System.currentTimeMillis() / 1000 + 60);
            s.list("cardBills").add(b);
            r.add("billSeq", b.get("billSeq"));
            r.add("paymentCode", b.get("paymentCode"));
            r.addProperty("paymentCodeCreateStatus", 0);
            r.addProperty("paymentCodeConsumeStatus", 0);
            r.add("endTime", b.get("endTime"));
            return r;
        });
        s.register("mall.card.city-brand-list", q -> {
            decrypt(q.need("content"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("cardBrands")) {
                JsonObject b = e.getAsJsonObject();
                if (q.param("cityId") == null || str(b, "cityId").equals(q.param("cityId")) || num(b, "cityId") == 0) list.add(b);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });
        s.register("mall.card.nearest-store", q -> {
            JsonArray stores = s.list("stores");
            if (stores.size() == 0) throw new MallServer.Fail("6003", "附近没有门店");
            return stores.get(0);
        });
        s.register("mall.asset.card.payment-code-consume-record", q -> {
            JsonObject c = codeCard(s, decrypt(q.need("content")));
            String cardNum = c == null ? "" : str(c, "cardNum");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("cardBills")) {
                JsonObject b = e.getAsJsonObject();
                if (cardNum.equals(str(b, "cardNum")) && b.has("paymentCode") && q.need("brandId").equals(str(b, "brandId"))) list.add(b);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });
        s.register("mall.user.card.bill-list", q -> {
            JsonObject u = q.needUser();
            JsonObject c = s.find("cards", "cardNum", q.need("cardNum"));
            if (c == null || !mine(c, u)) throw new MallServer.Fail("6811002", "该卡未绑定在当前账号");
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("cardBills")) {
                JsonObject b = e.getAsJsonObject();
                if (str(c, "cardNum").equals(str(b, "cardNum")) && b.has("businessType")) all.add(b);
            }
            JsonObject p = q.page(all, true);
            JsonObject r = new JsonObject();
            r.add("page", p.get("page"));
            r.add("billList", p.get("list"));
            return r;
        });
        s.register("mall.user.card.bill-record", q -> {
            JsonObject b = s.find("cardBills", "billSeq", q.need("billSeq"));
            if (b == null || !decrypt(q.need("content")).equals(str(b, "cardNum"))) throw new MallServer.Fail("6003", "没有消费记录");
            JsonArray list = new JsonArray();
            list.add(b);
            JsonObject r = new JsonObject();
            r.add("page", q.page(list, false).get("page"));
            r.add("billList", list);
            return r;
        });
        s.register("mall.asset.card.delay", q -> {
            JsonObject u = q.needUser();
            JsonObject c = ownedCard(s, q, u);
            JsonObject r = new JsonObject();
            r.addProperty("type", q.number("type", 0));
            r.addProperty("content", q.param("content"));
            r.addProperty("cardNum", str(c, "cardNum"));
            r.addProperty("postponeDay", 30);
            r.addProperty("unit", 1);
            r.addProperty("originStartDate", seconds(c, "startDate"));
            r.addProperty("originEndDate", seconds(c, "endDate"));
            r.addProperty("newEndDate", seconds(c, "endDate") + 30 * 86400L);
            r.addProperty("isCashPay", 1);
            r.addProperty("isCardPay", 0);
            return r;
        });
        s.register("mall.asset.card.delay-list", q -> {
            q.needUser();
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("cardDelays")) {
                if (q.need("cardNum").equals(str(e.getAsJsonObject(), "cardNum"))) all.add(e);
            }
            return q.page(all, true);
        });
        s.register("mall.card.limit.city", q -> {
            JsonArray r = new JsonArray();
            for (JsonElement e : s.data().getAsJsonObject("filmTicket").getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("cityId", c.get("cityId"));
                o.add("cityName", c.get("name"));
                o.add("pinyin", c.get("pinyin"));
                r.add(o);
            }
            return r;
        });
        s.register("mall.card.city.limit.cinema", q -> {
            int city = (int) q.number("cityId", 0);
            JsonObject region = new JsonObject();
            region.addProperty("regionId", 0);
            region.addProperty("regionName", "全部");
            JsonArray cinemas = new JsonArray();
            for (JsonElement e : s.list("cinemas")) {
                JsonObject c = e.getAsJsonObject();
                if (city != 0 && num(c, "cityId") != city) continue;
                JsonObject o = new JsonObject();
                o.add("cinemaId", c.get("cinemaId"));
                o.add("cinemaName", c.get("cinemaName"));
                o.add("address", c.get("address"));
                o.addProperty("gpsAddress", str(c, "lo") + ":" + str(c, "la"));
                o.add("ticketTypes", new JsonArray());
                cinemas.add(o);
            }
            if (cinemas.size() == 0) throw new MallServer.Fail("6003", "当前城市没有可兑换影院");
            region.add("cinemas", cinemas);
            JsonArray r = new JsonArray();
            r.add(region);
            return r;
        });
        s.register("mall.cfg.config.attr-list", q -> {
            JsonArray list = new JsonArray();
            if (q.number("type", 0) == 10) {
                JsonObject a = new JsonObject();
                a.addProperty("attrKey", "serviceTime");
                a.addProperty("attrValue", "09:00-21:00");
                list.add(a);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });
        s.register("mall.cfg.help.list", q -> {
            JsonObject r = new JsonObject();
            r.add("list", s.list("cardHelps"));
            return r;
        });
        // choosing cards when paying an order: the user's usable cards
        s.register("mall.order.card.personal-match.v2", q -> listOf(q.page(payCards(s, q.needUser()), true)));
        s.register("mall.order.card.match.v2", q -> {
            JsonObject u = q.needUser();
            JsonArray r = new JsonArray();
            JsonElement list = q.body.get("cardList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject v = e.getAsJsonObject();
                    String id = decrypt(v.get("content").getAsString());
                    JsonObject c = v.get("type").getAsInt() == 3 ? s.find("cards", "uniqueCardId", id) : s.find("cards", "cardNum", id);
                    if (c != null && mine(c, u)) r.add(payCard(c, u));
                }
            }
            return r;
        });
    }

    private static void checkToken(MallServer.Req q, JsonObject u) {
        String t = cardTokens.get(String.valueOf(uid(u)));
        if (t == null || !t.equals(q.param("cardAuthToken"))) throw new MallServer.Fail("6811006", "身份验证已失效，请重新验证");
    }

    static JsonObject payCard(JsonObject c, JsonObject u) {
        JsonObject o = cardOut(c, u);
        o.addProperty("canSelectCount", tickets(c) ? num(c, "count") : 1);
        o.addProperty("code", str(c, "uniqueCardId"));
        return o;
    }

    static JsonArray payCards(MallServer s, JsonObject u) {
        JsonArray r = new JsonArray();
        for (JsonElement e : s.list("cards")) {
            JsonObject c = e.getAsJsonObject();
            if (mine(c, u) && validFlag(c) == 1) r.add(payCard(c, u));
        }
        return r;
    }

    // ---- red packets ----

    /** luckyMoneyStatus: 1 usable, 2 used up, 3 expired. */
    static int packStatus(JsonObject p) {
        if (num(p, "status") != 1) return num(p, "status");
        if (seconds(p, "endDate") < System.currentTimeMillis() / 1000) return 3;
        return num(p, "balance") > 0 ? 1 : 2;
    }

    static JsonObject packOut(JsonObject p) {
        JsonObject r = new JsonObject();
        r.add("luckyMoneyId", p.get("redPackId"));
        r.addProperty("luckyMoneyCode", "LM" + str(p, "redPackId"));
        r.addProperty("title", str(p, "name"));
        r.addProperty("luckyMoneyStatus", packStatus(p));
        r.addProperty("totalAmount", num(p, "amount"));
        r.addProperty("availableAmount", num(p, "balance"));
        r.addProperty("canUseAmount", num(p, "balance"));
        r.addProperty("displayAmount", num(p, "balance"));
        r.addProperty("orderAmountLimit", num(p, "minAmount"));
        r.addProperty("scopeType", 1);
        r.addProperty("scopeDescribe", "全场通用");
        r.addProperty("effectStartTime", seconds(p, "startDate"));
        r.addProperty("effectEndTime", seconds(p, "endDate"));
        boolean grows = num(p, "canAddAmount") == 1 && packStatus(p) == 1;
        r.addProperty("canAddAmount", grows ? 1 : 2);
        r.addProperty("isAddAmountLuckyMoney", num(p, "canAddAmount") == 1 ? 1 : 2);
        r.addProperty("incrementEndTime", seconds(p, "endDate"));
        r.addProperty("addAmountEndTime", seconds(p, "endDate"));
        r.add("userId", p.get("userId"));
        return r;
    }

    static JsonObject ownedPack(MallServer s, JsonObject u, String id) {
        JsonObject p = s.find("redPackets", "redPackId", id);
        if (p == null || !mine(p, u)) throw new MallServer.Fail("1", "红包不存在");
        return p;
    }

    static JsonObject listObj(JsonArray list) {
        JsonObject r = new JsonObject();
        r.add("list", list);
        return r;
    }

    static JsonObject prize(JsonObject p) {
        JsonObject o = packOut(p);
        o.addProperty("title", str(p, "name"));
        return o;
    }

    private static void redPackets(MallServer s) {
        s.register("mall.asset.lucky-money.list", q -> {
            JsonObject u = q.needUser();
            int want = (int) q.number("luckyMoneyStatus", 1);
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("redPackets")) {
                JsonObject p = e.getAsJsonObject();
                int st = packStatus(p);
                if (mine(p, u) && (want == 1 ? st == 1 : st != 1)) all.add(packOut(p));
            }
            return listObj(listOf(q.page(all, true)));
        });
        s.register("mall.asset.lucky-money.detail", q -> {
            JsonObject p = packOut(ownedPack(s, q.needUser(), q.need("luckyMoneyId")));
            p.addProperty("qrcode", q.base() + "/web/redpack.html?id=" + p.get("luckyMoneyId").getAsString());
            return p;
        });
        s.register("mall.asset.lucky-money.bill-list", q -> {
            JsonObject p = ownedPack(s, q.needUser(), q.need("luckyMoneyId"));
            return listObj(listOf(q.page(p.has("bills") ? p.getAsJsonArray("bills") : new JsonArray(), true)));
        });
        s.register("mall.asset.lucky-money.increment-history", q -> {
            JsonObject p = ownedPack(s, q.needUser(), q.need("luckyMoneyId"));
            return listObj(listOf(q.page(p.has("increments") ? p.getAsJsonArray("increments") : new JsonArray(), true)));
        });
        s.register("mall.market-active.welfare-lucky-money", q -> {
            JsonObject u = q.needUser();
            JsonObject a = active(s, "welfare");
            return activeOut(a, u);
        });
        s.register("mall.market-active.coupon", q -> {
            JsonObject u = q.needUser();
            JsonObject a = active(s, "newUser");
            JsonObject r = activeOut(a, u);
            if (joined(a, u)) throw new MallServer.Fail("6003", "已领取过新人红包");
            // the new-user packet is handed out when it is shown
            JsonObject p = grant(s, a, u);
            r.add("prizeInfo", prize(p));
            return r;
        });
        s.register("mall.market-active.draw", q -> {
            JsonObject u = q.needUser();
            JsonObject a = s.find("luckyActives", "activeCode", q.need("activeCode"));
            if (a == null) throw new MallServer.Fail("1", "活动不存在");
            long now = System.currentTimeMillis() / 1000;
            if (now < seconds(a, "startTime") || now > seconds(a, "endTime")) throw new MallServer.Fail("1", "活动未开始或已结束");
            if (joined(a, u)) throw new MallServer.Fail("1", "您已抢过该红包");
            if (num(a, "stock") <= 0) throw new MallServer.Fail("1", "红包已抢完");
            JsonObject p = grant(s, a, u);
            JsonObject r = new JsonObject();
            r.addProperty("activeSeq", "A" + s.nextId("activeSeq"));
            r.addProperty("prizeType", 1);
            r.add("prizeInfo", prize(p));
            return r;
        });
        s.register("mall.order.lucky-money-list", q -> {
            JsonObject u = q.needUser();
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("redPackets")) {
                JsonObject p = e.getAsJsonObject();
                if (mine(p, u) && packStatus(p) == 1) {
                    JsonObject o = packOut(p);
                    o.addProperty("deductionValue", num(p, "balance"));
                    all.add(o);
                }
            }
            return listObj(listOf(q.page(all, true)));
        });
        s.register("mall.asset.lucky-money.batch-query", q -> {
            JsonObject u = q.needUser();
            JsonArray r = new JsonArray();
            JsonElement ids = q.body.get("luckyMoneyIds");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject p = s.find("redPackets", "redPackId", id.getAsString());
                    if (p != null && mine(p, u)) r.add(packOut(p));
                }
            }
            return listObj(r);
        });
    }

    static JsonObject active(MallServer s, String kind) {
        for (JsonElement e : s.list("luckyActives")) {
            if (kind.equals(str(e.getAsJsonObject(), "kind"))) return e.getAsJsonObject();
        }
        throw new MallServer.Fail("6003", "暂无活动");
    }

    static boolean joined(JsonObject a, JsonObject u) {
        if (!a.has("joinedBy")) return false;
        for (JsonElement e : a.getAsJsonArray("joinedBy")) if (e.getAsLong() == uid(u)) return true;
        return false;
    }

    /** Gives the user the activity's red packet and takes one from its stock. */
    static JsonObject grant(MallServer s, JsonObject a, JsonObject u) {
        if (!a.has("joinedBy")) a.add("joinedBy", new JsonArray());
        a.getAsJsonArray("joinedBy").add(u.get("userId"));
        a.addProperty("stock", num(a, "stock") - 1);
        JsonObject p = new JsonObject();
        p.addProperty("redPackId", s.nextId("redPack"));
        p.add("userId", u.get("userId"));
        p.add("name", a.get("prizeTitle"));
        p.add("amount", a.get("prizeAmount"));
        p.add("balance", a.get("prizeAmount"));
        p.add("canAddAmount", a.get("canAddAmount"));
        p.addProperty("startDate", LocalDate.now().toString());
        p.addProperty("endDate", LocalDate.now().plusDays(30).toString());
        p.addProperty("status", 1);
        s.list("redPackets").add(p);
        return p;
    }

    static JsonObject activeOut(JsonObject a, JsonObject u) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject r = new JsonObject();
        r.add("activeCode", a.get("activeCode"));
        r.add("activeTitle", a.get("activeTitle"));
        r.addProperty("startTime", seconds(a, "startTime"));
        r.addProperty("endTime", seconds(a, "endTime"));
        r.addProperty("activeStatus", now < seconds(a, "startTime") ? 0 : now > seconds(a, "endTime") ? 2 : 1);
        boolean joined = joined(a, u);
        r.addProperty("joinStatus", joined ? 2 : num(a, "stock") > 0 ? 1 : 0);
        r.addProperty("receiveStatus", joined ? 2 : 1);
        r.addProperty("joinCount", joined ? 1 : 0);
        r.addProperty("prizeType", 1);
        JsonObject pi = new JsonObject();
        pi.add("title", a.get("prizeTitle"));
        pi.add("totalAmount", a.get("prizeAmount"));
        pi.add("availableAmount", a.get("prizeAmount"));
        pi.addProperty("canAddAmount", num(a, "canAddAmount") == 1 ? 1 : 2);
        pi.addProperty("effectEndTime", now + 30 * 86400L);
        r.add("prizeInfo", pi);
        JsonObject stock = new JsonObject();
        stock.addProperty("remainCount", Math.max(0, num(a, "stock")));
        stock.addProperty("soldCount", a.has("joinedBy") ? a.getAsJsonArray("joinedBy").size() : 0);
        r.add("stockInfo", stock);
        return r;
    }

    // ---- cash coupons ----

    /** type / state: 1 usable, 2 used, 3 expired. */
    static int couponState(JsonObject c) {
        if (num(c, "status") != 1) return num(c, "status");
        return seconds(c, "endDate") < System.currentTimeMillis() / 1000 ? 3 : 1;
    }

    static JsonObject couponOut(JsonObject c) {
        JsonObject r = new JsonObject();
        r.addProperty("couponsCodeId", str(c, "couponId"));
        r.addProperty("title", str(c, "name"));
        r.addProperty("discountAmount", num(c, "amount"));
        r.addProperty("limitAmount", num(c, "minAmount"));
        r.addProperty("endTime", seconds(c, "endDate"));
        r.addProperty("remark", num(c, "minAmount") > 0 ? "订单满" + num(c, "minAmount") / 100 + "元可用" : "无门槛");
        r.addProperty("actionType", "1");
        r.addProperty("actionData", "{}");
        if (c.has("label")) {
            JsonObject l = new JsonObject();
            l.add("text", c.get("label"));
            r.add("label", l);
        }
        return r;
    }

    private static void coupons(MallServer s) {
        s.register("mall.asset.coupon.list", q -> {
            JsonObject u = q.needUser();
            int want = (int) q.number("type", 1);
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (mine(c, u) && couponState(c) == want) all.add(couponOut(c));
            }
            return listObj(listOf(q.page(all, true)));
        });
        s.register("mall.asset.coupon.binding", q -> {
            JsonObject u = q.needUser();
            JsonObject code = s.find("couponCodes", "couponCode", q.need("couponCode").toUpperCase());
            if (code == null) throw new MallServer.Fail("6812001", "券码不存在");
            if (code.has("usedBy")) throw new MallServer.Fail("6812002", "该券码已被使用");
            code.add("usedBy", u.get("userId"));
            JsonObject c = new JsonObject();
            c.addProperty("couponId", s.nextId("coupon"));
            c.add("userId", u.get("userId"));
            c.add("name", code.get("name"));
            c.add("amount", code.get("amount"));
            c.add("minAmount", code.get("minAmount"));
            c.addProperty("status", 1);
            c.addProperty("startDate", LocalDate.now().toString());
            c.add("endDate", code.get("endDate"));
            s.list("coupons").add(c);
            return couponOut(c);
        });
        s.register("mall.order.coupon-list.v2", q -> {
            JsonObject u = q.needUser();
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (mine(c, u) && couponState(c) == 1) all.add(couponOut(c));
            }
            return listObj(listOf(q.page(all, true)));
        });
        s.register("mall.asset.coupon.batch-query", q -> {
            JsonObject u = q.needUser();
            JsonArray r = new JsonArray();
            JsonElement ids = q.body.get("couponCodeIdList");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject c = s.find("coupons", "couponId", id.getAsString());
                    if (c != null && mine(c, u)) r.add(couponOut(c));
                }
            }
            return listObj(r);
        });
    }
}
