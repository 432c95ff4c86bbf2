// Stand-in for the mall server: colleague group buying (community) tags and the enterprise area check.
// Data: seed lists communities, users, goods, addresses and the part's own communityActives (ladder
// prices: from productNum copies on each costs productPrice) and communityGroups (who joined, how many).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ColleagueHandlers {

    static void register(MallServer s) {
        // the user's own company community; 6003 when the user has joined none
        s.register("mall.community.list", q -> {
            int id = CardHandlers.num(q.needUser(), "defaultCommunityId");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("communities")) if (CardHandlers.num(e.getAsJsonObject(), "communityId") == id) list.add(info(s, e.getAsJsonObject()));
            if (list.size() == 0) throw new MallServer.Fail("6003", "您当前还没加入圈子");
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });
        s.register("mall.community.info", q -> {
            JsonObject c = community(s, q);
            c.addProperty("browseCount", CardHandlers.num(c, "browseCount") + 1);
            return info(s, c);
        });
        s.register("mall.community.user-list", q -> {
            int id = CardHandlers.num(community(s, q), "communityId");
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (CardHandlers.num(u, "defaultCommunityId") == id) all.add(member(u, 0, false));
            }
            return q.page(all, false);
        });
        s.register("mall.community.group-list", q -> {
            int id = CardHandlers.num(community(s, q), "communityId");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("communityGroups")) {
                JsonObject g = e.getAsJsonObject();
                if (CardHandlers.num(g, "communityId") != id || CardHandlers.num(g, "groupStatus") != 1) continue;
                JsonObject a = active(s, CardHandlers.str(g, "activeCode"));
                JsonObject b = groupBrief(s, g, a);
                b.add("productInfo", product(s, a));
                b.add("activeStage", a.get("stages"));
                list.add(b);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });
        s.register("mall.community.hot-sale", q -> {
            int id = CardHandlers.num(community(s, q), "communityId");
            JsonObject best = null;
            int bestCount = -1;
            for (JsonElement e : s.list("communityActives")) {
                JsonObject a = e.getAsJsonObject();
                if (CardHandlers.num(a, "communityId") != id) continue;
                int n = 0;
                for (JsonElement g : s.list("communityGroups")) {
                    if (a.get("activeCode").getAsString().equals(CardHandlers.str(g.getAsJsonObject(), "activeCode"))) n += total(g.getAsJsonObject());
                }
                if (n > bestCount) {
                    best = a;
                    bestCount = n;
                }
            }
            if (best == null) throw new MallServer.Fail("6003", "暂无热销拼团");
            JsonObject r = new JsonObject();
            r.add("activeCode", best.get("activeCode"));
            r.addProperty("endPrice", lowest(best));
            r.addProperty("groupUserCount", bestCount);
            r.add("productInfo", product(s, best));
            return r;
        });
        s.register("mall.community.recommend-product-list-v2", q -> {
            int id = CardHandlers.num(community(s, q), "communityId");
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("communityActives")) {
                JsonObject a = e.getAsJsonObject();
                if (CardHandlers.num(a, "communityId") != id) continue;
                JsonObject r = new JsonObject();
                r.add("productInfo", product(s, a));
                r.add("activeStage", a.get("stages"));
                r.add("action", action("35", "{\"businessId\":\"" + a.get("activeCode").getAsString() + "\"}"));
                JsonObject g = openGroup(s, a);
                if (g != null) {
                    JsonObject rg = new JsonObject();
                    rg.addProperty("stage", stage(a, total(g)));
                    rg.addProperty("currentCount", total(g));
                    rg.add("users", members(s, g));
                    JsonObject f = s.find("users", "userId", g.get("founderId").getAsString());
                    if (f != null) rg.add("founder", member(f, countOf(g, f), true));
                    rg.add("action", action("38", "{\"businessId\":\"" + g.get("groupCode").getAsString() + "\"}"));
                    r.add("recommendGroup", rg);
                }
                all.add(r);
            }
            return q.page(all, true);
        });
        s.register("mall.community.user-group-list", q -> {
            JsonObject u = q.needUser();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("communityGroups")) {
                JsonObject g = e.getAsJsonObject();
                if (!joined(g, u)) continue;
                JsonObject a = active(s, CardHandlers.str(g, "activeCode"));
                JsonObject r = new JsonObject();
                r.add("groupInfo", groupBrief(s, g, a));
                r.add("productInfo", product(s, a));
                r.add("action", action("38", "{\"businessId\":\"" + g.get("groupCode").getAsString() + "\"}"));
                list.add(r);
            }
            JsonObject r = new JsonObject();
            r.add("list", q.page(list, true).get("list"));
            return r;
        });
        s.register("mall.community.active-info", q -> activeInfo(s, active(s, q.need("activeCode"))));
        s.register("mall.community.active-group-list", q -> {
            JsonObject a = active(s, q.need("activeCode"));
            JsonArray all = new JsonArray();
            for (JsonElement e : s.list("communityGroups")) {
                JsonObject g = e.getAsJsonObject();
                if (!a.get("activeCode").getAsString().equals(CardHandlers.str(g, "activeCode")) || CardHandlers.num(g, "groupStatus") != 1) continue;
                JsonObject r = new JsonObject();
                r.add("groupCode", g.get("groupCode"));
                r.addProperty("currentCount", total(g));
                r.addProperty("stage", stage(a, total(g)));
                r.add("activeStageInfo", a.get("stages"));
                r.addProperty("groupBeginTime", CardHandlers.seconds(g, "beginTime"));
                r.addProperty("groupEndTime", CardHandlers.seconds(g, "endTime"));
                r.add("users", members(s, g));
                all.add(r);
            }
            JsonObject r = new JsonObject();
            r.add("list", q.page(all, true).get("list"));
            return r;
        });
        s.register("mall.community.group-info", q -> {
            JsonObject u = q.user();
            JsonObject g = group(s, q.need("groupCode"));
            JsonObject a = active(s, CardHandlers.str(g, "activeCode"));
            int total = total(g);
            int stage = stage(a, total);
            JsonObject r = new JsonObject();
            r.add("groupCode", g.get("groupCode"));
            r.add("activeInfo", activeInfo(s, a));
            r.add("activeStageInfo", a.get("stages"));
            r.add("communityInfo", info(s, s.find("communities", "communityId", g.get("communityId").getAsString())));
            r.add("productInfo", product(s, a));
            r.addProperty("stage", stage);
            r.addProperty("currentCount", total);
            r.add("users", members(s, g));
            r.add("groupStatus", g.get("groupStatus"));
            r.addProperty("groupBeginTime", CardHandlers.seconds(g, "beginTime"));
            r.addProperty("groupEndTime", CardHandlers.seconds(g, "endTime"));
            r.add("groupMaxBuy", a.get("groupMaxBuy"));
            JsonObject next = nextStage(a, total);
            r.addProperty("nextStagePrice", next == null ? 0 : CardHandlers.num(next, "productPrice"));
            r.addProperty("differNextStageNum", next == null ? 0 : CardHandlers.num(next, "productNum") - total);
            JsonArray st = a.getAsJsonArray("stages");
            r.addProperty("differMaxStageNum", Math.max(0, CardHandlers.num(st.get(st.size() - 1).getAsJsonObject(), "productNum") - total));
            r.addProperty("userRemainCount", Math.max(0, CardHandlers.num(a, "groupMaxBuy") - total));
            r.addProperty("isQuit", u != null && quit(g, u) ? 1 : 0);
            r.addProperty("isSendSms", CardHandlers.num(g, "smsSent") > 0 ? 1 : 0);
            r.addProperty("surplusRemindCount", Math.max(0, 3 - CardHandlers.num(g, "smsSent")));
            JsonArray labels = new JsonArray();
            labels.add("同事拼团");
            labels.add("阶梯降价");
            r.add("serviceLabel", labels);
            if (u != null && joined(g, u)) {
                JsonObject o = new JsonObject();
                o.addProperty("count", countOf(g, u));
                o.addProperty("price", currentPrice(a, total));
                r.add("currentUserOrderInfo", o);
            }
            return r;
        });
        s.register("mall.community.group-address", q -> {
            JsonObject g = group(s, q.need("groupCode"));
            JsonObject a = s.find("addresses", "userId", g.get("founderId").getAsString());
            if (a == null) throw new MallServer.Fail("6003", "团长未设置收货地址");
            return a;
        });
        s.register("mall.community.user-info", q -> {
            JsonObject u = q.needUser();
            JsonObject r = new JsonObject();
            r.addProperty("name", u.has("communityName") ? u.get("communityName").getAsString() : "");
            return r;
        });
        s.register("mall.community.set-user-info", q -> {
            q.needUser().addProperty("communityName", q.need("name"));
            return null;
        });
        s.register("mall.community.quit-group", q -> {
            JsonObject u = q.needUser();
            JsonObject g = group(s, q.need("groupCode"));
            if (!joined(g, u)) throw new MallServer.Fail("1", "您不在该团中");
            if (CardHandlers.num(g, "groupStatus") != 1) throw new MallServer.Fail("1", "拼团已结束，不能退出");
            if (g.get("founderId").getAsLong() == CardHandlers.uid(u)) throw new MallServer.Fail("1", "团长不能退出拼团");
            JsonArray left = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("users")) {
                if (e.getAsJsonObject().get("userId").getAsLong() != CardHandlers.uid(u)) left.add(e);
            }
            g.add("users", left);
            if (!g.has("quitBy")) g.add("quitBy", new JsonArray());
            g.getAsJsonArray("quitBy").add(u.get("userId"));
            // quitting refunds the user's orders in the group
            for (JsonElement e : s.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("userId").getAsLong() == CardHandlers.uid(u) && o.has("activeInfo")
                        && g.get("groupCode").getAsString().equals(CardHandlers.str(o.getAsJsonObject("activeInfo"), "groupCode"))) o.addProperty("orderStatus", 14);
            }
            return new JsonObject();
        });
        s.register("mall.community.group-send-sms", q -> {
            JsonObject u = q.needUser();
            JsonObject g = group(s, q.need("groupCode"));
            if (g.get("founderId").getAsLong() != CardHandlers.uid(u)) throw new MallServer.Fail("1", "只有团长可以提醒");
            if (CardHandlers.num(g, "smsSent") >= 3) throw new MallServer.Fail("1", "提醒次数已用完");
            g.addProperty("smsSent", CardHandlers.num(g, "smsSent") + 1);
            return new JsonObject();
        });
        // the enterprise welfare page: open to users whose company community is in the business city
        s.register("mall.product.company-area.check", q -> {
            JsonObject u = q.needUser();
            JsonObject c = u.has("defaultCommunityId") ? s.find("communities", "communityId", u.get("defaultCommunityId").getAsString()) : null;
            if (c == null) throw new MallServer.Fail("1", "当前账号未加入企业");
            return action("1", "{}");
        });
    }

    /**
     * A paid colleague order joins the group its activeInfo names with the copies it bought, or
     * starts one with the buyer as founder when it names none or that group no longer forms.
     */
    static void join(MallServer s, JsonObject order) {
        JsonObject info = order.getAsJsonObject("activeInfo");
        JsonObject a = active(s, CardHandlers.str(info, "activeCode"));
        JsonObject g = s.find("communityGroups", "groupCode", CardHandlers.str(info, "groupCode"));
        long uid = order.get("userId").getAsLong();
        if (g == null || CardHandlers.num(g, "groupStatus") != 1) {
            g = new JsonObject();
            g.addProperty("groupCode", "GC" + s.nextId("communityGroup"));
            g.add("activeCode", a.get("activeCode"));
            g.add("communityId", a.get("communityId"));
            g.addProperty("founderId", uid);
            g.addProperty("groupStatus", 1);
            g.addProperty("beginTime", String.valueOf(System.currentTimeMillis() / 1000));
            g.add("endTime", a.get("endTime"));
            g.add("users", new JsonArray());
            s.list("communityGroups").add(g);
            info.add("groupCode", g.get("groupCode"));
        }
        int count = 0;
        for (JsonElement e : order.getAsJsonArray("skuList")) count += CardHandlers.num(e.getAsJsonObject(), "count");
        JsonObject m = null;
        for (JsonElement e : g.getAsJsonArray("users")) if (e.getAsJsonObject().get("userId").getAsLong() == uid) m = e.getAsJsonObject();
        if (m == null) {
            m = new JsonObject();
            m.addProperty("userId", uid);
            g.getAsJsonArray("users").add(m);
        }
        m.addProperty("count", CardHandlers.num(m, "count") + count);
    }

    /** Each copy's price for an order in the group named (the first stage's for a new group). */
    static int price(MallServer s, JsonObject activeInfo) {
        JsonObject g = s.find("communityGroups", "groupCode", CardHandlers.str(activeInfo, "groupCode"));
        return currentPrice(active(s, CardHandlers.str(activeInfo, "activeCode")), g == null || CardHandlers.num(g, "groupStatus") != 1 ? 0 : total(g));
    }

    static JsonObject community(MallServer s, MallServer.Req q) {
        JsonObject c = s.find("communities", "communityId", q.need("communityId"));
        if (c == null) throw new MallServer.Fail("1", "社区不存在");
        return c;
    }

    static JsonObject info(MallServer s, JsonObject c) {
        JsonObject r = new JsonObject();
        if (c == null) return r;
        r.add("communityId", c.get("communityId"));
        r.add("name", c.get("name"));
        r.addProperty("logo", CardHandlers.str(c, "logo"));
        r.addProperty("address", CardHandlers.str(c, "address"));
        r.addProperty("provinceName", CardHandlers.str(c, "provinceName"));
        r.addProperty("cityName", CardHandlers.str(c, "cityName"));
        r.addProperty("districtName", CardHandlers.str(c, "districtName"));
        int users = 0, groups = 0;
        for (JsonElement e : s.list("users")) if (CardHandlers.num(e.getAsJsonObject(), "defaultCommunityId") == CardHandlers.num(c, "communityId")) users++;
        for (JsonElement e : s.list("communityGroups")) if (CardHandlers.num(e.getAsJsonObject(), "communityId") == CardHandlers.num(c, "communityId")) groups++;
        r.addProperty("userCount", users);
        r.addProperty("groupCount", groups);
        r.addProperty("browseCount", CardHandlers.num(c, "browseCount"));
        return r;
    }

    static JsonObject active(MallServer s, String code) {
        JsonObject a = s.find("communityActives", "activeCode", code);
        if (a == null) throw new MallServer.Fail("1", "拼团活动不存在");
        return a;
    }

    static JsonObject group(MallServer s, String code) {
        JsonObject g = s.find("communityGroups", "groupCode", code);
        if (g == null) throw new MallServer.Fail("1", "拼团不存在");
        return g;
    }

    static JsonObject activeInfo(MallServer s, JsonObject a) {
        JsonObject r = new JsonObject();
        r.add("activeCode", a.get("activeCode"));
        r.addProperty("productId", a.get("productId").getAsString());
        r.addProperty("activeStartTime", CardHandlers.seconds(a, "startTime"));
        r.addProperty("activeEndTime", CardHandlers.seconds(a, "endTime"));
        r.add("groupMaxBuy", a.get("groupMaxBuy"));
        r.add("activeStageInfo", a.get("stages"));
        return r;
    }

    static JsonObject product(MallServer s, JsonObject a) {
        JsonObject g = s.find("goods", "productId", a.get("productId").getAsString());
        JsonObject r = new JsonObject();
        r.addProperty("productId", a.get("productId").getAsString());
        r.addProperty("masterName", g == null ? "" : CardHandlers.str(g, "masterName"));
        r.addProperty("slaveName", g == null ? "" : CardHandlers.str(g, "slaveName"));
        r.addProperty("imgUrl", g != null && g.has("images") && g.getAsJsonArray("images").size() > 0 ? g.getAsJsonArray("images").get(0).getAsString() : "");
        return r;
    }

    static JsonObject action(String type, String data) {
        JsonObject r = new JsonObject();
        r.addProperty("actionType", type);
        r.addProperty("actionData", data);
        r.addProperty("handlerName", "");
        return r;
    }

    static int total(JsonObject g) {
        int n = 0;
        for (JsonElement e : g.getAsJsonArray("users")) n += CardHandlers.num(e.getAsJsonObject(), "count");
        return n;
    }

    /** The highest stage reached by the copies bought so far (0 before the first). */
    static int stage(JsonObject a, int total) {
        int st = 0;
        for (JsonElement e : a.getAsJsonArray("stages")) {
            JsonObject o = e.getAsJsonObject();
            if (total >= CardHandlers.num(o, "productNum")) st = Math.max(st, CardHandlers.num(o, "stage"));
        }
        return st;
    }

    static JsonObject nextStage(JsonObject a, int total) {
        for (JsonElement e : a.getAsJsonArray("stages")) {
            if (CardHandlers.num(e.getAsJsonObject(), "productNum") > total) return e.getAsJsonObject();
        }
        return null;
    }

    static int lowest(JsonObject a) {
        int p = Integer.MAX_VALUE;
        for (JsonElement e : a.getAsJsonArray("stages")) p = Math.min(p, CardHandlers.num(e.getAsJsonObject(), "productPrice"));
        return p;
    }

    /** Each copy's price now: that of the stage reached, else the first stage's. */
    static int currentPrice(JsonObject a, int total) {
        int st = stage(a, total);
        JsonArray stages = a.getAsJsonArray("stages");
        for (JsonElement e : stages) {
            if (CardHandlers.num(e.getAsJsonObject(), "stage") == st) return CardHandlers.num(e.getAsJsonObject(), "productPrice");
        }
        return CardHandlers.num(stages.get(0).getAsJsonObject(), "productPrice");
    }

    static boolean joined(JsonObject g, JsonObject u) {
        return countOf(g, u) > 0;
    }

    static int countOf(JsonObject g, JsonObject u) {
        for (JsonElement e : g.getAsJsonArray("users")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("userId").getAsLong() == CardHandlers.uid(u)) return CardHandlers.num(m, "count");
        }
        return 0;
    }

    static boolean quit(JsonObject g, JsonObject u) {
        if (!g.has("quitBy")) return false;
        for (JsonElement e : g.getAsJsonArray("quitBy")) if (e.getAsLong() == CardHandlers.uid(u)) return true;
        return false;
    }

    static JsonObject openGroup(MallServer s, JsonObject a) {
        for (JsonElement e : s.list("communityGroups")) {
            JsonObject g = e.getAsJsonObject();
            if (a.get("activeCode").getAsString().equals(CardHandlers.str(g, "activeCode")) && CardHandlers.num(g, "groupStatus") == 1) return g;
        }
        return null;
    }

    static JsonObject member(JsonObject u, int count, boolean founder) {
        JsonObject m = new JsonObject();
        m.add("userId", u.get("userId"));
        m.addProperty("nickname", CardHandlers.str(u, "nickName"));
        m.addProperty("headIcon", CardHandlers.str(u, "headIcon"));
        String mobile = CardHandlers.str(u, "mobile");
        m.addProperty("mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
        m.addProperty("count", count);
        m.addProperty("isFounder", founder ? 1 : 0);
        return m;
    }

    static JsonArray members(MallServer s, JsonObject g) {
        JsonArray r = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("users")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject u = s.find("users", "userId", m.get("userId").getAsString());
            if (u != null) r.add(member(u, CardHandlers.num(m, "count"), m.get("userId").getAsLong() == g.get("founderId").getAsLong()));
        }
        return r;
    }

    static JsonObject groupBrief(MallServer s, JsonObject g, JsonObject a) {
        int total = total(g);
        JsonObject r = new JsonObject();
        r.add("groupCode", g.get("groupCode"));
        r.add("activeCode", g.get("activeCode"));
        r.add("groupStatus", g.get("groupStatus"));
        r.addProperty("count", total);
        r.addProperty("groupEndTime", CardHandlers.seconds(g, "endTime"));
        r.addProperty("groupExpireTime", Math.max(0, CardHandlers.seconds(g, "endTime") - System.currentTimeMillis() / 1000));
        JsonObject next = nextStage(a, total);
        r.addProperty("nextStagePrice", next == null ? 0 : CardHandlers.num(next, "productPrice"));
        r.addProperty("differNextStageNum", next == null ? 0 : CardHandlers.num(next, "productNum") - total);
        r.addProperty("nextReturnPrice", next == null ? 0 : currentPrice(a, total) - CardHandlers.num(next, "productPrice"));
        r.add("users", members(s, g));
        return r;
    }
}
