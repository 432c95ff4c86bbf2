// Stand-in for the mall server: goods tags (home banners and topics, categories and lists, search,
// goods detail, buyer show, stores, scan, recharge and group buying), answered from the seed's
// "goods" and "categories" lists and the goods part's keys (goodsBanners, homeNotices, topics,
// hotWords, stores, buyers, buyerShows, productCoupons, qrcodes, rechargeProducts, groupActs).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoodsHandlers {
    static void register(MallServer s) {
        // ---- banners: type = position id; businessId narrows to one category/topic ----
        s.register("mall.cfg.head-banners.v2", q -> banners(s, "1", null));
        s.register("mall.cfg.banner.city-banner", q -> new JsonParser().parse(banners(s, q.need("type"), q.param("businessId")).toString().replace("{base}", q.base())));
        // a sub-category without banners answers no list: the category page then shows none
        s.register("mall.cfg.sub-category.banners", q -> {
            JsonArray b = banners(s, "sub-category", q.need("categoryId"));
            return b.size() == 0 ? null : b;
        });
        s.register("mall.cfg.search-page.banners", q -> {
            String wd = q.param("searchContent");
            JsonArray out = new JsonArray();
            for (JsonElement e : banners(s, "search", null))
                if (wd != null && !wd.isEmpty() && str(e.getAsJsonObject(), "keyword").contains(wd)) out.add(e);
            return out;
        });
        s.register("mall.common.district-control.home-page-control-list", q -> {
            JsonObject r = new JsonObject();
            r.add("list", q.page(s.list("homeNotices"), false).get("list"));
            return r;
        });

        // ---- topics ----
        s.register("mall.cfg.topic.gather-list", q -> {
            String type = q.need("businessType"), id = q.param("businessId");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("topics")) {
                JsonObject t = e.getAsJsonObject();
                if (!type.equals(str(t, "businessType")) || (id != null && !id.equals(str(t, "businessId")))) continue;
                JsonObject r = t.deepCopy();
                r.add("productList", goodsList(s, t.getAsJsonArray("productIds")));
                out.add(r);
            }
            return out;
        });
        s.register("mall.cfg.topic.details", q -> {
            JsonObject t = topic(s, q.need("topicId"));
            JsonObject r = new JsonObject();
            r.addProperty("masterTitle", str(t, "masterTitle"));
            r.add("bannerList", banners(s, "topic", str(t, "topicId")));
            return r;
        });
        s.register("mall.cfg.topic.product.list", q ->
                goodsPage(q, sorted(goodsList(s, topic(s, q.need("topicId")).getAsJsonArray("productIds")), q)));

        // ---- categories and lists ----
        s.register("mall.category.info", q -> category(s, q.number("categoryId", -1)));
        s.register("mall.category.list", q -> {
            long parent = q.number("parentId", 0);
            JsonObject r = new JsonObject();
            if (parent != 0) r.add("categoryInfo", category(s, parent));
            JsonArray children = new JsonArray();
            for (JsonElement e : s.list("categories"))
                if (e.getAsJsonObject().get("parentId").getAsLong() == parent) children.add(e);
            r.add("childList", children);
            return r;
        });
        s.register("mall.product.list", q -> goodsPage(q, sorted(inCategory(s, q.number("categoryId", 0)), q)));
        s.register("mall.product.list.v2", q -> {
            JsonArray list = inCategory(s, q.number("categoryId", 0));
            JsonObject range = q.body.has("condition") && q.body.get("condition").isJsonObject()
                    ? q.body.getAsJsonObject("condition").getAsJsonObject("priceRange") : null;
            if (range != null) {
                long min = range.has("minPrice") ? range.get("minPrice").getAsLong() : Long.MIN_VALUE;
                long max = range.has("maxPrice") ? range.get("maxPrice").getAsLong() : Long.MAX_VALUE;
                JsonArray in = new JsonArray();
                for (JsonElement e : list) {
                    long price = e.getAsJsonObject().getAsJsonObject("sku").get("price").getAsLong();
                    if (price >= min && price <= max) in.add(e);
                }
                list = in;
            }
            JsonObject r = goodsPage(q, sorted(list, q));
            // nothing matches: no list, which the category page reads as "no goods match the filter"
            if (list.size() == 0) r.remove("list");
            return r;
        });
        s.register("mall.product.filter", q -> {
            JsonArray list = new JsonArray();
            JsonArray ids = q.body.has("categoryIds") ? q.body.getAsJsonArray("categoryIds") : new JsonArray();
            if (ids.size() == 0) list = inCategory(s, 0);
            for (JsonElement id : ids) list.addAll(inCategory(s, id.getAsLong()));
            // the 分类 filter (key "category", see category.fitlers) keeps the goods of the sub-categories named
            for (JsonElement f : q.body.has("filterConditions") ? q.body.getAsJsonArray("filterConditions") : new JsonArray()) {
                if (!"category".equals(str(f.getAsJsonObject(), "key"))) continue;
                JsonArray in = new JsonArray();
                for (JsonElement e : list) {
                    JsonObject c = s.find("categories", "categoryId", product(s, str(e.getAsJsonObject(), "productId")).get("categoryId"));
                    if (c != null && f.getAsJsonObject().getAsJsonArray("values").contains(c.get("name"))) in.add(e);
                }
                list = in;
            }
            return goodsPage(q, sorted(list, q));
        });
        s.register("mall.product.option-product-list", q -> goodsPage(q, sorted(inCategory(s, q.number("categoryId", 0)), q)));
        s.register("mall.product.welfare-product-list", q -> goodsPage(q, inCategory(s, q.number("categoryId", 0))));
        s.register("mall.product.category.filters.v2", q -> {
            category(s, q.number("categoryId", -1));
            JsonObject r = new JsonObject();
            r.add("option", new JsonArray());
            JsonObject range = new JsonObject();
            range.addProperty("isSupportMinPrice", 1);
            range.addProperty("isSupportMaxPrice", 1);
            r.add("priceRange", range);
            return r;
        });
        s.register("mall.product.recommend-list", q -> {
            JsonArray all = bySales(inCategory(s, 0));
            String wd = q.param("wd");
            // type 2 (search found nothing): goods not matching the keyword, best sellers first
            if ("2".equals(q.param("type")) && wd != null) {
                JsonArray other = new JsonArray();
                for (JsonElement e : all) if (!matches(e.getAsJsonObject(), wd)) other.add(e);
                all = other;
            }
            return goodsPage(q, all);
        });
        s.register("mall.product.recommend", q -> goodsPage(q, bySales(inCategory(s, 0))));
        s.register("mall.product.hot-sale-list", q -> goodsPage(q, bySales(inCategory(s, 0))));
        s.register("mall.product.related-product", q -> {
            JsonObject p = product(s, q.need("productId"));
            JsonArray same = new JsonArray();
            for (JsonElement e : inCategory(s, p.get("categoryId").getAsLong()))
                if (!str(e.getAsJsonObject(), "productId").equals(str(p, "productId"))) same.add(e);
            return goodsPage(q, same);
        });

        // sub-categories as the one filter option of a category page, with the sorts it offers
        s.register("mall.product.category.fitlers", q -> {
            long id = q.number("categoryId", -1);
            category(s, id);
            JsonArray values = new JsonArray();
            for (JsonElement e : s.list("categories"))
                if (e.getAsJsonObject().get("parentId").getAsLong() == id) values.add(str(e.getAsJsonObject(), "name"));
            JsonObject option = new JsonObject();
            option.addProperty("key", "category");
            option.addProperty("name", "分类");
            option.add("values", values);
            JsonArray options = new JsonArray();
            options.add(option);
            JsonArray sortable = new JsonArray();
            for (String[] k : new String[][]{{"salesCount", "销量"}, {"price", "价格"}}) {
                JsonObject so = new JsonObject();
                so.addProperty("key", k[0]);
                so.addProperty("name", k[1]);
                sortable.add(so);
            }
            JsonObject r = new JsonObject();
            r.add("list", options);
            r.add("option", options);
            r.add("sortable", sortable);
            return r;
        });
        s.register("mall.product.category-options", q -> {
            long id = q.number("categoryId", -1);
            category(s, id);
            JsonArray names = new JsonArray();
            for (JsonElement e : s.list("categories"))
                if (e.getAsJsonObject().get("parentId").getAsLong() == id) names.add(str(e.getAsJsonObject(), "name"));
            JsonObject o = new JsonObject();
            o.addProperty("optionId", "category");
            o.addProperty("optionName", "分类");
            o.add("list", names);
            JsonArray out = new JsonArray();
            out.add(o);
            return out;
        });
        // a combination SKU is sold as its own goods: each asked SKU lists itself once
        s.register("mall.product.child-prodcuct-list", q -> {
            JsonArray items = new JsonArray();
            for (String id : q.need("skuIds").split(",")) {
                JsonObject sku = OrderHandlers.sku(s, Long.parseLong(id.trim()));
                if (sku == null) throw new MallServer.Fail("1", "商品不存在");
                JsonObject it = new JsonObject();
                it.addProperty("masterSkuId", id.trim());
                it.addProperty("optionValue", str(sku, "name"));
                JsonArray list = new JsonArray();
                list.add(goods(s, productOfSku(s, sku)));
                it.add("skuList", list);
                JsonObject count = new JsonObject();
                count.addProperty("skuId", id.trim());
                count.addProperty("count", 1);
                JsonArray counts = new JsonArray();
                counts.add(count);
                it.add("skuCountSet", counts);
                items.add(it);
            }
            JsonObject r = new JsonObject();
            r.add("list", items);
            return r;
        });

        // ---- search ----
        s.register("mall.search.keywords", q -> s.data().getAsJsonObject("hotWords"));
        s.register("mall.search.match-keywords", q -> {
            String wd = q.need("keyword");
            JsonArray names = new JsonArray();
            for (JsonElement e : s.list("goods")) {
                String name = str(e.getAsJsonObject(), "masterName");
                if (name.contains(wd) && !names.contains(e.getAsJsonObject().get("masterName"))) names.add(name);
            }
            JsonObject r = new JsonObject();
            r.add("list", names);
            return r;
        });
        s.register("mall.product.search.v3", q -> {
            String wd = q.param("keyword");
            JsonArray cats = q.body.has("categoryIds") ? q.body.getAsJsonArray("categoryIds") : new JsonArray();
            JsonArray found = new JsonArray();
            JsonArray pool = new JsonArray();
            if (cats.size() == 0) pool = inCategory(s, 0);
            for (JsonElement c : cats) pool.addAll(inCategory(s, c.getAsLong()));
            for (JsonElement e : pool) if (wd == null || wd.isEmpty() || matches(e.getAsJsonObject(), wd)) found.add(e);
            // nothing found: no data, on which the app asks for recommendations instead
            if (found.size() == 0) return null;
            JsonObject r = goodsPage(q, sorted(found, q));
            r.add("actionList", new JsonArray());
            return r;
        });

        // ---- goods detail ----
        s.register("mall.product.info", q -> {
            JsonObject p;
            try {
                p = product(s, q.need("productId"));
            } catch (MallServer.Fail e) {
                // no such goods: the status the detail page reads as a missing product
                throw new MallServer.Fail("6802002", e.getMessage());
            }
            return withGroupPrice(s, detail(s, p));
        });
        s.register("mall.product.attrs-batch", q -> {
            JsonObject p = product(s, q.need("productId"));
            JsonObject r = new JsonObject();
            r.add("attrList", p.has("attrList") ? p.getAsJsonArray("attrList") : new JsonArray());
            return r;
        });
        s.register("mall.product.desc.v2", q -> {
            JsonObject p = product(s, q.need("productId"));
            JsonArray out = new JsonArray();
            JsonObject text = new JsonObject();
            text.addProperty("type", 1);
            text.addProperty("content", str(p, "slaveName"));
            out.add(text);
            return out;
        });
        s.register("mall.product.cityList", q -> {
            product(s, q.need("productId"));
            // the cities (level 2) of the served city list
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data().getAsJsonObject("city").getAsJsonArray("list"))
                if (e.getAsJsonObject().get("level").getAsInt() == 2) out.add(str(e.getAsJsonObject(), "name"));
            return out;
        });
        s.register("mall.product.delivery-check.v3", q -> {
            JsonObject p = product(s, q.need("productId"));
            JsonArray skus = q.body.has("skuList") ? q.body.getAsJsonArray("skuList") : new JsonArray();
            // deliverable when a size asked for is in stock: the chosen one, or any before one is chosen
            boolean enough = skus.size() == 0;
            for (JsonElement e : skus) {
                JsonObject want = e.getAsJsonObject();
                JsonObject sku = OrderHandlers.sku(s, want.get("skuId").getAsLong());
                if (sku != null && sku.get("inventory").getAsInt() >= (want.has("num") ? want.get("num").getAsInt() : 1)) enough = true;
            }
            JsonObject r = new JsonObject();
            r.addProperty("isLimit", p.has("isDelivery") && p.get("isDelivery").getAsInt() == 0 ? 1 : 0);
            r.addProperty("checkStatus", enough ? 0 : 1); // DeliveryCheck.CHECK_SUCCESS = 0
            r.addProperty("tip", enough ? "有货" : "库存不足");
            long type = q.number("addressType", 0), value = q.number("addressValue", 0);
            r.addProperty("addressType", type);
            r.addProperty("addressValue", value);
            // the checked place: type 1 a saved address, type 2 a region id, else the user's default address
            JsonObject user = q.user();
            JsonObject a = type == 1 ? s.find("addresses", "addressId", value)
                    : type == 0 && user != null ? s.find("addresses", "userId", str(user, "userId")) : null;
            if (type == 2) for (JsonElement e : s.data().getAsJsonObject("city").getAsJsonArray("list"))
                if (e.getAsJsonObject().get("id").getAsLong() == value) r.addProperty("address", str(e.getAsJsonObject(), "name"));
            if (a != null) r.addProperty("address", str(a, "cityName") + str(a, "districtName"));
            return r;
        });
        s.register("mall.product.suitable-coupon", q -> {
            String pid = str(product(s, q.need("productId")), "productId");
            JsonObject u = q.user();
            JsonArray coupons = new JsonArray(), labels = new JsonArray();
            for (JsonElement e : s.list("productCoupons")) {
                JsonObject c = e.getAsJsonObject();
                if (!pid.equals(str(c, "productId"))) continue;
                JsonObject r = c.deepCopy();
                // status 1: the user may still take it; 2: already taken
                r.addProperty("status", u != null && taken(c, u) ? 2 : 1);
                coupons.add(r);
                // the goods page's coupon line names each coupon by its text
                JsonObject label = new JsonObject();
                label.addProperty("text", str(c, "text"));
                labels.add(label);
            }
            JsonObject r = new JsonObject();
            r.add("coupons", coupons);
            r.add("labels", labels);
            return r;
        });
        s.register("mall.product.acquire-coupon", q -> {
            JsonObject u = q.needUser();
            JsonObject c = s.find("productCoupons", "code", q.need("code"));
            if (c == null) throw new MallServer.Fail("1", "优惠券不存在");
            if (taken(c, u)) throw new MallServer.Fail("1", "您已领取过该优惠券");
            if (!c.has("takenBy")) c.add("takenBy", new JsonArray());
            c.getAsJsonArray("takenBy").add(u.get("userId"));
            // the coupon taken joins the user's cash coupons (mall.asset.coupon.list)
            JsonObject mine = new JsonObject();
            mine.addProperty("couponId", s.nextId("coupon"));
            mine.add("userId", u.get("userId"));
            mine.add("name", c.get("text"));
            mine.add("amount", c.get("discountAmount"));
            mine.addProperty("minAmount", CardHandlers.num(c, "minAmount"));
            mine.add("productId", c.get("productId"));
            mine.addProperty("status", 1);
            mine.addProperty("startDate", java.time.LocalDate.now().toString());
            mine.addProperty("endDate", java.time.LocalDate.now().plusDays(30).toString());
            s.list("coupons").add(mine);
            return null;
        });
        // a course the user has paid for is bought (3) and plays; an order of it still unpaid waits (1); else it is on sale (0)
        s.register("mall.thirdparty-service.course.purchase-info", q -> {
            String sku = q.need("skuId");
            JsonObject r = new JsonObject();
            r.addProperty("buyStatus", 0);
            r.addProperty("toastMsg", "购买后可收听");
            if (q.user() == null) return r;
            for (JsonElement e : UserHandlers.owned(s, "orders", q.user()))
                for (JsonElement g : e.getAsJsonObject().getAsJsonArray("skuList")) {
                    if (!sku.equals(str(g.getAsJsonObject(), "skuId")) || e.getAsJsonObject().has("deleted")) continue;
                    boolean paid = e.getAsJsonObject().get("payStatus").getAsInt() == 1;
                    if (!paid && r.get("buyStatus").getAsInt() == 3) continue;
                    r.addProperty("buyStatus", paid ? 3 : 1);
                    r.addProperty("toastMsg", paid ? "" : "您有待支付的订单");
                    if (paid) r.addProperty("audioUrl", q.base() + "/web/course.html?skuId=" + sku);
                }
            return r;
        });

        // ---- buyer show ----
        s.register("mall.cfg.buyer-show.brief", q -> {
            JsonObject show = s.find("buyerShows", "productId", Long.parseLong(q.need("productId")));
            if (show == null) return null;
            JsonObject r = new JsonObject();
            r.add("buyer", s.find("buyers", "buyerId", show.get("buyerId").getAsLong()));
            r.add("buyerShow", show);
            return r;
        });
        s.register("mall.cfg.buyer.info", q -> {
            JsonObject b = s.find("buyers", "buyerId", Long.parseLong(q.need("buyerId")));
            if (b == null) throw new MallServer.Fail("1", "买手不存在");
            JsonObject r = new JsonObject();
            r.add("buyer", b);
            return r;
        });
        s.register("mall.cfg.buyer-show.info", q -> {
            long pid = Long.parseLong(q.need("productId"));
            JsonArray shows = new JsonArray();
            for (JsonElement e : s.list("buyerShows"))
                if (e.getAsJsonObject().get("productId").getAsLong() == pid) shows.add(e);
            JsonObject p = product(s, String.valueOf(pid));
            JsonObject brief = new JsonObject();
            brief.addProperty("masterName", str(p, "masterName"));
            brief.addProperty("salesCount", p.get("salesCount").getAsLong());
            brief.addProperty("pageViews", shows.size());
            JsonObject r = new JsonObject();
            r.add("buyerShowList", shows);
            r.add("productBrief", brief);
            return r;
        });
        s.register("mall.cfg.buyer-show.list", q -> {
            long buyer = Long.parseLong(q.need("buyerId"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("buyerShows")) {
                JsonObject show = e.getAsJsonObject();
                if (show.get("buyerId").getAsLong() != buyer) continue;
                JsonObject p = product(s, str(show, "productId"));
                JsonObject brief = new JsonObject();
                brief.addProperty("masterName", str(p, "masterName"));
                brief.addProperty("salesCount", p.get("salesCount").getAsLong());
                // the row's button opens the goods (action 3, as ActionRouter reads it)
                JsonObject action = new JsonObject();
                action.addProperty("actionType", "3");
                action.addProperty("actionData", "{\"businessId\":\"" + str(p, "productId") + "\"}");
                brief.add("action", action);
                JsonObject item = new JsonObject();
                item.add("buyerShow", show);
                item.add("productBrief", brief);
                list.add(item);
            }
            return q.page(list, true);
        });

        // ---- self-pickup stores ----
        s.register("mall.product.store.list", q -> {
            product(s, q.need("productId"));
            JsonObject r = new JsonObject();
            r.add("list", s.list("stores"));
            return r;
        });
        s.register("mall.product.store.detail", q -> {
            JsonObject st = s.find("stores", "storeId", q.number("storeId", -1));
            if (st == null) throw new MallServer.Fail("1", "门店不存在");
            return st;
        });
        s.register("mall.order.store-list", q -> {
            JsonArray stores = new JsonArray();
            for (JsonElement e : s.list("stores")) {
                JsonObject store = e.getAsJsonObject().deepCopy();
                store.add("timeLimit", pickupTimes(str(store, "businessHours")));
                stores.add(store);
            }
            return q.page(stores, false);
        });

        // ---- scan ----
        s.register("mall.qrcode.query", q -> {
            JsonObject code = s.find("qrcodes", "qrcode", q.need("qrcode"));
            if (code == null) throw new MallServer.Fail("1", "无法识别的二维码");
            JsonObject r = new JsonObject();
            r.addProperty("actionType", str(code, "actionType"));
            r.addProperty("actionData", str(code, "actionData"));
            return r;
        });

        // ---- recharge ----
        s.register("mall.recharge-product.info", q -> {
            String type = q.param("rechargeType"); // the page's tab, 1-based: 1 oil card, 2 phone
            for (JsonElement e : s.list("rechargeProducts")) {
                JsonObject p = e.getAsJsonObject();
                if (type == null || type.equals(str(p, "type"))) return p;
            }
            throw new MallServer.Fail("2002", "暂不支持充值");
        });
        s.register("mall.cfg.recommend.product.list", q -> {
            JsonObject r = new JsonObject();
            r.add("list", bySales(inCategory(s, 0)));
            return r;
        });

        // ---- group buying ----
        s.register("mall.group.recommend-list", q -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : s.list("groupActs")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject g = goods(s, product(s, str(a, "productId")));
                JsonObject it = new JsonObject();
                it.addProperty("productId", str(a, "productId"));
                it.addProperty("title", str(g, "masterName"));
                it.addProperty("describe", str(g, "slaveName"));
                it.addProperty("groupPrice", a.get("groupPrice").getAsInt());
                it.addProperty("marketPrice", g.getAsJsonObject("sku").get("marketPrice").getAsInt());
                it.add("userList", new JsonArray());
                items.add(it);
            }
            return q.page(items, true);
        });
        s.register("mall.act.group-act.act-list", q -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : s.list("groupActs")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject g = goods(s, product(s, str(a, "productId")));
                JsonObject it = new JsonObject();
                it.addProperty("activeCode", str(a, "activeCode"));
                it.addProperty("masterTitle", str(g, "masterName"));
                it.addProperty("slaveTitle", str(g, "slaveName"));
                it.addProperty("price", a.get("groupPrice").getAsInt());
                it.addProperty("marketPrice", g.getAsJsonObject("sku").get("marketPrice").getAsInt());
                it.addProperty("maxAvailableInventory", g.get("inventory").getAsInt());
                it.addProperty("onlineStatus", 1);
                JsonObject u = q.user();
                it.addProperty("isSub", u != null && a.has("subs") && a.getAsJsonArray("subs").contains(u.get("userId")) ? 1 : 0);
                items.add(it);
            }
            return q.page(items, true);
        });
        s.register("mall.act.group-act.sub-act", q -> {
            JsonObject u = q.needUser();
            JsonObject a = s.find("groupActs", "activeCode", q.need("activeCode"));
            if (a == null) throw new MallServer.Fail("1", "活动不存在");
            if (!a.has("subs")) a.add("subs", new JsonArray());
            if (!a.getAsJsonArray("subs").contains(u.get("userId"))) a.getAsJsonArray("subs").add(u.get("userId"));
            return null;
        });
        // the latest open groups of an activity (or of a goods) as ticker bubbles
        s.register("mall.act.group-act.dynamic-group-info", q -> {
            JsonArray bubbles = new JsonArray();
            for (JsonObject g : openGroups(s, q)) {
                JsonObject founder = g.getAsJsonArray("users").get(0).getAsJsonObject();
                JsonObject b = new JsonObject();
                b.addProperty("nickName", str(founder, "nickname"));
                b.addProperty("icon", str(founder, "headIcon"));
                b.addProperty("groupStatus", 1);
                b.addProperty("groupTime", g.get("groupBeginTime").getAsLong());
                bubbles.add(b);
            }
            JsonObject r = new JsonObject();
            r.add("groupInfos", bubbles);
            return r;
        });
        s.register("mall.group.group-info", q -> {
            JsonObject a = s.find("groupActs", "productId", q.number("productId", -1));
            int users = 0;
            for (JsonObject g : openGroups(s, q)) users += g.getAsJsonArray("users").size();
            JsonObject r = new JsonObject();
            r.addProperty("groupUserCount", users);
            r.addProperty("requireUserNumber", a == null ? 0 : a.get("requireUserNumber").getAsInt());
            return r;
        });
        // open groups (not full, not expired) of an activity or a goods, oldest first
        s.register("mall.act.group-act.group-list", q -> {
            JsonArray items = new JsonArray();
            for (JsonObject g : openGroups(s, q)) items.add(groupItem(g));
            return q.page(items, q.number("pageNum", 1) > 1);
        });
        registerMore(s);
    }

    /** Goods II: delivery-voucher templates, exchange codes, group detail, health check, gifts and courses. */
    static void registerMore(MallServer s) {
        // ---- delivery voucher templates ----
        s.register("mall.act.product-topic-template.info", q -> {
            JsonObject t = s.find("voucherTemplates", "templateId", q.need("templateId"));
            if (t == null) throw new MallServer.Fail("1", "模板不存在");
            JsonObject r = t.deepCopy();
            JsonArray groups = new JsonArray();
            for (JsonElement g : t.getAsJsonArray("groupList")) {
                JsonObject gr = g.getAsJsonObject().deepCopy();
                gr.remove("productIds");
                groups.add(gr);
            }
            r.add("groupList", groups);
            return r;
        });
        s.register("mall.act.product-topic-template.group-info", q -> {
            String code = q.need("groupCode");
            for (JsonElement e : s.list("voucherTemplates")) {
                JsonObject t = e.getAsJsonObject();
                for (JsonElement g : t.getAsJsonArray("groupList")) {
                    if (!code.equals(str(g.getAsJsonObject(), "groupCode"))) continue;
                    JsonObject r = new JsonObject();
                    r.addProperty("groupCode", code);
                    r.addProperty("templateName", str(t, "templateName"));
                    r.addProperty("isShowPrice", t.get("isShowPrice").getAsInt());
                    return r;
                }
            }
            throw new MallServer.Fail("1", "分组不存在");
        });
        s.register("mall.act.product-template.product-list", q -> {
            String code = q.need("groupCode");
            for (JsonElement e : s.list("voucherTemplates"))
                for (JsonElement g : e.getAsJsonObject().getAsJsonArray("groupList"))
                    if (code.equals(str(g.getAsJsonObject(), "groupCode")))
                        return goodsPage(q, goodsList(s, g.getAsJsonObject().getAsJsonArray("productIds")));
            throw new MallServer.Fail("1", "分组不存在");
        });

        // ---- exchange codes of an order (codeStatus 0 unused, 1 used) ----
        s.register("mall.order.query-code-status", q -> {
            JsonObject code = code(s, q);
            JsonObject r = new JsonObject();
            r.addProperty("codeStatus", code.has("codeStatus") ? code.get("codeStatus").getAsInt() : 0);
            return r;
        });
        s.register("mall.order.update-code-status", q -> {
            code(s, q).addProperty("codeStatus", q.number("codeStatus", 1));
            return null;
        });

        // ---- group detail ----
        s.register("mall.act.v2.group-act.act-sum-info", q -> {
            JsonObject a = s.find("groupActs", "activeCode", q.need("activeCode"));
            if (a == null) throw new MallServer.Fail("1", "活动不存在");
            JsonObject p = product(s, str(a, "productId"));
            JsonObject r = new JsonObject();
            r.addProperty("activeCode", str(a, "activeCode"));
            r.addProperty("productId", p.get("productId").getAsLong());
            r.addProperty("masterTitle", str(p, "masterName"));
            r.addProperty("slaveTitle", str(p, "slaveName"));
            r.addProperty("activeStatus", 1);
            r.addProperty("activeEndTime", System.currentTimeMillis() / 1000 + 7 * 86400);
            r.addProperty("defaultPrice", a.get("groupPrice").getAsInt());
            r.addProperty("requireUserNumber", a.get("requireUserNumber").getAsInt());
            // the activity's open groups, and how many take part in them
            JsonArray groups = new JsonArray();
            int users = 0;
            for (JsonObject g : openGroups(s, q)) {
                groups.add(groupItem(g));
                users += g.getAsJsonArray("users").size();
            }
            r.addProperty("participantNum", users);
            r.add("groupList", groups);
            r.add("productInfo", withGroupPrice(s, detail(s, p)));
            return r;
        });
        // one group and its members; with isCheck 1 a logged-in user may not join a group twice or a closed one
        s.register("mall.group.group-user", q -> {
            JsonObject g = s.find("groups", "groupCode", q.need("groupCode"));
            if (g == null) throw new MallServer.Fail("1", "拼团不存在");
            long now = System.currentTimeMillis() / 1000;
            int status = needNum(g) == 0 ? 2 : now >= g.get("groupExpireTime").getAsLong() ? 3 : 1;
            if (q.number("isCheck", 0) == 1) {
                JsonObject u = q.needUser();
                if (status != 1) throw new MallServer.Fail("1", status == 2 ? "该团已满" : "拼团已结束");
                for (JsonElement e : g.getAsJsonArray("users"))
                    if (e.getAsJsonObject().get("userId").equals(u.get("userId"))) throw new MallServer.Fail("1", "您已在该团中");
            }
            JsonObject r = new JsonObject();
            r.addProperty("needNum", needNum(g));
            r.addProperty("groupExpireTime", g.get("groupExpireTime").getAsLong());
            r.addProperty("groupStatus", status);
            r.addProperty("requireUserNumber", g.get("requireUserNumber").getAsInt());
            r.add("users", g.getAsJsonArray("users"));
            return r;
        });

        // ---- health check: packages, agencies, schedules, examiners, examine orders ----
        s.register("mall.examine.package.selector", q -> selector(s, "examinePackages"));
        s.register("mall.examine.agency.selector", q -> selector(s, "examineAgencies"));
        s.register("mall.examine.package.list-by-cityId", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("examinePackages")) {
                JsonObject p = e.getAsJsonObject();
                if (!selected(q, p)) continue;
                JsonObject it = p.deepCopy();
                JsonArray agencies = p.getAsJsonArray("agencyIds");
                JsonObject suited = new JsonObject();
                suited.addProperty("count", agencies.size());
                if (agencies.size() > 0) suited.add("nearest", findAgency(s.find("examineAgencies", "agencyId", agencies.get(0).getAsString())));
                it.add("suitedAgency", suited);
                it.remove("agencyIds");
                out.add(it);
            }
            return q.page(out, q.number("pageNum", 1) > 1);
        });
        s.register("mall.examine.agency.list-by-cityId", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("examineAgencies"))
                if (selected(q, e.getAsJsonObject())) out.add(findAgency(e.getAsJsonObject()));
            return q.page(out, q.number("pageNum", 1) > 1);
        });
        s.register("mall.examine.examine-agency.list", q -> q.page(packageAgencies(s, q.need("skuId")), false));
        s.register("mall.order.examine-agency", q -> {
            JsonObject pre = s.find("preOrders", "preOrderId", q.need("preOrderId"));
            JsonArray out = new JsonArray();
            if (pre != null) for (JsonElement e : pre.getAsJsonArray("skuList")) out.addAll(packageAgencies(s, str(e.getAsJsonObject(), "skuId")));
            JsonObject r = new JsonObject();
            r.add("list", out);
            return r;
        });
        s.register("mall.examine.examine-agency.info", q -> {
            JsonObject a = s.find("examineAgencies", "agencyId", q.need("agencyId"));
            if (a == null) throw new MallServer.Fail("1", "机构不存在");
            return a;
        });
        s.register("mall.examine.examine-package.list", q -> {
            String agencyId = q.need("agencyId");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("examinePackages")) {
                JsonObject p = e.getAsJsonObject();
                for (JsonElement id : p.getAsJsonArray("agencyIds")) {
                    if (!agencyId.equals(id.getAsString())) continue;
                    JsonObject it = new JsonObject();
                    for (String k : new String[]{"productId", "masterName", "slaveName"}) it.addProperty(k, str(p, k));
                    it.addProperty("defaultSkuId", str(p, "skuId"));
                    it.addProperty("salesCount", p.get("salesCount").getAsInt());
                    JsonObject sku = new JsonObject();
                    sku.addProperty("skuId", str(p, "skuId"));
                    sku.addProperty("price", p.get("price").getAsInt());
                    sku.addProperty("marketPrice", p.get("marketPrice").getAsInt());
                    sku.addProperty("imgUrl", str(p, "imgUrl"));
                    it.add("sku", sku);
                    it.add("action", p.get("action"));
                    out.add(it);
                }
            }
            return q.page(out, q.number("pageNum", 1) > 1);
        });
        s.register("mall.examine.examine-agency.schedule-list", q -> {
            JsonObject a = s.find("examineAgencies", "agencyId", q.need("agencyId"));
            if (a == null) throw new MallServer.Fail("1", "机构不存在");
            // the next 14 days from tomorrow (seconds at local midnight, as the app reads dates): weekdays bookable with the agency's daily places
            JsonArray out = new JsonArray();
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.set(java.util.Calendar.HOUR_OF_DAY, 0);
            c.set(java.util.Calendar.MINUTE, 0);
            c.set(java.util.Calendar.SECOND, 0);
            c.set(java.util.Calendar.MILLISECOND, 0);
            for (int i = 1; i <= 14; i++) {
                c.add(java.util.Calendar.DAY_OF_MONTH, 1);
                int dow = c.get(java.util.Calendar.DAY_OF_WEEK);
                boolean weekend = dow == java.util.Calendar.SATURDAY || dow == java.util.Calendar.SUNDAY;
                int surplus = weekend ? 0 : a.get("dailyPlaces").getAsInt() - booked(s, str(a, "agencyId"), c.getTimeInMillis() / 1000);
                JsonObject d = new JsonObject();
                d.addProperty("agencyId", str(a, "agencyId"));
                d.addProperty("date", c.getTimeInMillis() / 1000);
                d.addProperty("surplus", Math.max(0, surplus));
                d.addProperty("status", weekend ? 2 : surplus > 0 ? 1 : 3);
                out.add(d);
            }
            return q.page(out, false);
        });
        // a page of the user's examiners; none answers 6003, the code the app reads as an empty list
        s.register("mall.examine.examiner.info-list", q -> q.page(UserHandlers.owned(s, "examiners", q.needUser()), true));
        s.register("mall.examine.examiner.add-info", q -> {
            JsonObject u = q.needUser();
            JsonObject e = examiner(q, new JsonObject());
            e.addProperty("examinerId", s.nextId("examiner"));
            e.add("userId", u.get("userId"));
            s.list("examiners").add(e);
            return null;
        });
        s.register("mall.examine.examiner.update-info", q -> {
            JsonObject u = q.needUser();
            JsonObject e = s.find("examiners", "examinerId", q.need("examinerId"));
            if (e == null || !e.get("userId").equals(u.get("userId"))) throw new MallServer.Fail("1", "体检人不存在");
            examiner(q, e);
            return null;
        });
        s.register("mall.examine.examine-order.list", q -> {
            // one entry per order of the user's examine records, its skus holding their records;
            // orderStatus 999 is every order, else the orders at that status (the least advanced record's)
            long status = q.number("orderStatus", 999);
            java.util.Map<String, JsonObject> orders = new java.util.LinkedHashMap<>();
            for (JsonElement e : UserHandlers.owned(s, "examineOrders", q.needUser())) {
                JsonObject r = e.getAsJsonObject();
                JsonObject o = orders.computeIfAbsent(str(r, "orderId"), id -> examineListEntry(s, r));
                o.addProperty("orderStatus", Math.min(o.get("orderStatus").getAsInt(), r.get("examineStatus").getAsInt()));
                if (!r.has("skuId")) continue;
                JsonObject sku = null;
                for (JsonElement k : o.getAsJsonArray("skuList"))
                    if (str(k.getAsJsonObject(), "skuId").equals(str(r, "skuId"))) sku = k.getAsJsonObject();
                if (sku == null) {
                    JsonObject g = OrderHandlers.sku(s, r.get("skuId").getAsLong()), p = OrderHandlers.product(s, r.get("skuId").getAsLong());
                    sku = new JsonObject();
                    sku.add("skuId", r.get("skuId"));
                    if (p != null) sku.add("productName", p.get("masterName"));
                    if (g != null) { sku.add("name", g.get("name")); sku.add("price", g.get("price")); }
                    sku.addProperty("count", 0);
                    sku.add("examineList", new JsonArray());
                    o.getAsJsonArray("skuList").add(sku);
                }
                sku.addProperty("count", sku.get("count").getAsInt() + 1);
                sku.getAsJsonArray("examineList").add(r);
            }
            JsonArray out = new JsonArray();
            for (JsonObject o : orders.values())
                if (status == 999 || o.get("orderStatus").getAsLong() == status) out.add(o);
            return q.page(out, q.number("pageNum", 1) > 1);
        });
        s.register("mall.examine.examine-order.info", q -> examineOrder(s, q));
        s.register("mall.examine.examine-order.edit", q -> {
            JsonObject o = examineOrder(s, q);
            if (o.get("examineStatus").getAsInt() != 1) throw new MallServer.Fail("1", "当前状态不可改约");
            long date = q.number("appointmentDate", 0);
            JsonObject a = s.find("examineAgencies", "agencyId", str(o, "agencyId"));
            if (a != null && booked(s, str(a, "agencyId"), date) >= a.get("dailyPlaces").getAsInt()) throw new MallServer.Fail("1", "该日期已约满");
            o.addProperty("appointmentDate", date);
            return null;
        });
        s.register("mall.examine.examine-order.cancel", q -> {
            JsonObject o = examineOrder(s, q);
            if (o.get("examineStatus").getAsInt() != 1) throw new MallServer.Fail("1", "当前状态不可取消");
            o.addProperty("examineStatus", 3);
            return null;
        });
        s.register("mall.examine.order.del", q -> {
            JsonObject u = q.needUser();
            JsonArray all = s.list("examineOrders");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (str(o, "orderId").equals(q.need("orderId")) && o.get("userId").equals(u.get("userId"))) all.remove(i);
            }
            return null;
        });

        // ---- gifts: the voice greeting, and gift orders (orders of orderType 3) ----
        s.register("mall.file.upload", q -> {
            byte[] f = q.files.get("file");
            if (f == null) throw new MallServer.Fail("1", "缺少文件");
            long id = s.nextId("upload");
            JsonObject up = new JsonObject();
            up.addProperty("id", id);
            up.addProperty("size", f.length);
            s.list("uploads").add(up);
            JsonObject r = new JsonObject();
            r.addProperty("url", q.base() + "/files/upload/" + id + "." + (q.param("postfix") == null ? "mp3" : q.param("postfix")));
            return r;
        });
        s.register("mall.gift.order-list", q -> {
            JsonArray out = new JsonArray();
            // type 1: the gifts I sent; type 2: those I received (claimed by me as receiverId)
            JsonObject u = q.needUser();
            for (JsonElement e : q.number("type", 1) == 2 ? s.list("orders") : UserHandlers.owned(s, "orders", u)) {
                JsonObject o = e.getAsJsonObject();
                if (q.number("type", 1) == 2 && !u.get("userId").equals(o.get("receiverId"))) continue;
                if (o.has("orderType") && o.get("orderType").getAsInt() == 3 && !(o.has("deleted") && o.get("deleted").getAsInt() == 1)) out.add(giftItem(o));
            }
            return q.page(out, q.number("pageNum", 1) > 1);
        });
        s.register("mall.gift.share-link", q -> {
            JsonObject o = s.find("orders", "orderId", q.need("orderId"));
            if (o == null || !o.get("userId").equals(q.needUser().get("userId"))) throw new MallServer.Fail("1", "订单不存在");
            if (o.get("payStatus").getAsInt() != 1) throw new MallServer.Fail("1", "订单未支付");
            JsonObject r = new JsonObject();
            r.addProperty("shareUrl", q.base() + "/web/gift.html?orderId=" + str(o, "orderId"));
            return r;
        });
        // a gift order as its sender (roleType 1) or receiver (2) reads it in the order detail
        s.register("mall.gift.order-info", q -> {
            JsonObject u = q.needUser(), o = s.find("orders", "orderId", q.need("orderId"));
            boolean sender = o != null && u.get("userId").equals(o.get("userId"));
            if (o == null || o.has("deleted") || !sender && !u.get("userId").equals(o.get("receiverId"))) throw new MallServer.Fail("1", "订单不存在");
            JsonObject r = o.deepCopy(), gift = new JsonObject(), business = new JsonObject();
            business.addProperty("businessType", 3);
            if (!r.has("businessInfo")) r.add("businessInfo", business);
            gift.addProperty("giftOrderStatus", giftItem(o).get("giftOrderStatus").getAsInt());
            gift.addProperty("roleType", sender ? 1 : 2);
            r.add("giftInfo", gift);
            return r;
        });
        // a gift waiting to be claimed (1) or sent back (3) is refunded whole: it closes (4) and its goods go back to stock
        s.register("mall.gift.order.cancel", q -> {
            JsonObject o = myGift(s, q);
            if (!q.need("payOrderId").equals(str(o, "payOrderId"))) throw new MallServer.Fail("1", "订单不存在");
            int gift = giftItem(o).get("giftOrderStatus").getAsInt();
            if (gift != 1 && gift != 3) throw new MallServer.Fail("1", "礼物当前状态不能退款");
            o.addProperty("giftOrderStatus", 4);
            o.addProperty("orderStatus", 14);
            for (JsonElement e : o.getAsJsonArray("skuList")) {
                JsonObject sku = OrderHandlers.sku(s, e.getAsJsonObject().get("skuId").getAsLong());
                if (sku != null) sku.addProperty("inventory", sku.get("inventory").getAsInt() + e.getAsJsonObject().get("count").getAsInt());
            }
            return null;
        });
        // a finished (13), closed (14) or refunded gift leaves the sender's list
        s.register("mall.gift.order.delete", q -> {
            JsonObject o = myGift(s, q);
            int st = o.get("orderStatus").getAsInt();
            if (st != 13 && st != 14 && giftItem(o).get("giftOrderStatus").getAsInt() != 4) throw new MallServer.Fail("1", "订单当前状态不能删除");
            o.addProperty("deleted", 1);
            return null;
        });

        // ---- courses bought (order goods of productType 13) ----
        s.register("mall.thirdparty-service.course.order-list", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : UserHandlers.owned(s, "orders", q.needUser())) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("payStatus").getAsInt() != 1) continue;
                for (JsonElement g : o.getAsJsonArray("skuList")) {
                    JsonObject p = productOfSku(s, g.getAsJsonObject());
                    if (p != null && p.has("productType") && p.get("productType").getAsInt() == 13) {
                        JsonObject c = new JsonObject();
                        c.addProperty("orderId", str(o, "orderId"));
                        JsonArray skus = new JsonArray();
                        skus.add(g);
                        c.add("skuList", skus);
                        out.add(c);
                    }
                }
            }
            return q.page(out, q.number("pageNum", 1) > 1);
        });
    }

    // ---- helpers ----

    /** A goods' detail and its SKUs with the price of its group activity, which the group goods page needs (without one it opens the plain goods page). */
    private static JsonObject withGroupPrice(MallServer s, JsonObject detail) {
        JsonObject a = s.find("groupActs", "productId", str(detail, "productId"));
        if (a == null) return detail;
        detail.addProperty("minGroupPrice", a.get("groupPrice").getAsInt());
        detail.addProperty("maxGroupPrice", a.get("groupPrice").getAsInt());
        // the picker and the order read the group price of the SKU chosen
        for (JsonElement k : detail.getAsJsonArray("skuList")) k.getAsJsonObject().add("groupPrice", a.get("groupPrice"));
        return detail;
    }

    /** The logged-in sender's gift order (orderType 3) named by orderId. */
    private static JsonObject myGift(MallServer s, MallServer.Req q) {
        JsonObject o = s.find("orders", "orderId", q.need("orderId"));
        if (o == null || o.has("deleted") || !o.has("orderType") || o.get("orderType").getAsInt() != 3 || !q.needUser().get("userId").equals(o.get("userId")))
            throw new MallServer.Fail("1", "订单不存在");
        return o;
    }

    /** A gift order as a list item (GiftItem): the order and its first goods as skuInfo. */
    private static JsonObject giftItem(JsonObject o) {
        JsonObject g = o.getAsJsonArray("skuList").get(0).getAsJsonObject();
        JsonObject sku = new JsonObject();
        sku.addProperty("masterTitle", str(g, "productName"));
        sku.addProperty("slaveTitle", str(g, "name"));
        sku.addProperty("imgUrl", str(g, "imgUrl"));
        sku.addProperty("count", g.get("count").getAsInt());
        // 再送一份 opens the goods again, and the row shows its price
        for (String k : new String[]{"skuId", "productId", "price"}) if (g.has(k)) sku.add(k, g.get(k));
        JsonObject r = new JsonObject();
        for (String k : new String[]{"orderId", "payOrderId", "orderStatus", "externalPayAmount"}) if (o.has(k)) r.add(k, o.get(k));
        r.addProperty("businessType", 3);
        // a paid gift waits to be claimed (1) until its receiver takes it
        r.addProperty("giftOrderStatus", o.has("giftOrderStatus") ? o.get("giftOrderStatus").getAsInt() : o.get("payStatus").getAsInt() == 1 ? 1 : 0);
        r.add("skuInfo", sku);
        // the cover, voice and text the gift page sent share the gift from its row
        JsonObject business = o.has("businessInfo") ? o.getAsJsonObject("businessInfo") : null;
        if (business != null && business.has("businessData")) r.add("giftExtInfo", business.get("businessData"));
        return r;
    }

    /** An open group as a list item: its founder, times and members missing. */
    private static JsonObject groupItem(JsonObject g) {
        JsonObject founder = g.getAsJsonArray("users").get(0).getAsJsonObject();
        JsonObject it = new JsonObject();
        it.addProperty("groupCode", str(g, "groupCode"));
        it.addProperty("groupBeginTime", g.get("groupBeginTime").getAsLong());
        it.addProperty("groupExpireTime", g.get("groupExpireTime").getAsLong());
        it.addProperty("nickname", str(founder, "nickname"));
        it.addProperty("headIcon", str(founder, "headIcon"));
        it.addProperty("needNum", needNum(g));
        return it;
    }

    private static int needNum(JsonObject group) {
        return Math.max(0, group.get("requireUserNumber").getAsInt() - group.getAsJsonArray("users").size());
    }

    /** Groups still open (members missing, not expired) of the activeCode or productId asked for. */
    private static List<JsonObject> openGroups(MallServer s, MallServer.Req q) {
        String active = q.param("activeCode"), product = q.param("productId");
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (active != null && !active.equals(str(g, "activeCode"))) continue;
            if (active == null && product != null && !product.equals(str(g, "productId"))) continue;
            if (needNum(g) > 0 && now < g.get("groupExpireTime").getAsLong()) out.add(g);
        }
        out.sort(Comparator.comparingLong(g -> g.get("groupBeginTime").getAsLong()));
        return out;
    }

    private static JsonObject productOfSku(MallServer s, JsonObject orderSku) {
        if (!orderSku.has("skuId")) return null;
        long skuId = orderSku.get("skuId").getAsLong();
        for (JsonElement g : s.list("goods"))
            for (JsonElement k : g.getAsJsonObject().getAsJsonArray("skuList"))
                if (k.getAsJsonObject().get("skuId").getAsLong() == skuId) return g.getAsJsonObject();
        return null;
    }

    /** An exchange code of one of the user's orders (kept on the order under "codes"). */
    private static JsonObject code(MallServer s, MallServer.Req q) {
        JsonObject o = s.find("orders", "orderId", q.need("orderId"));
        if (o == null || !o.get("userId").equals(q.needUser().get("userId"))) throw new MallServer.Fail("1", "订单不存在");
        String code = q.need("code");
        if (o.has("codes"))
            for (JsonElement c : o.getAsJsonArray("codes"))
                if (code.equals(str(c.getAsJsonObject(), "code"))) return c.getAsJsonObject();
        throw new MallServer.Fail("1", "兑换码不存在");
    }

    /** Filter options built from the values the list's items carry (keys "type" and "district"). */
    private static JsonObject selector(MallServer s, String list) {
        JsonArray options = new JsonArray();
        String[][] keys = {{"type", "类型"}, {"district", "区域"}};
        for (String[] k : keys) {
            JsonArray values = new JsonArray();
            for (JsonElement e : s.list(list)) {
                JsonElement v = e.getAsJsonObject().get(k[0]);
                if (v != null && !values.contains(v)) values.add(v);
            }
            JsonObject o = new JsonObject();
            o.addProperty("key", k[0]);
            o.addProperty("name", k[1]);
            o.add("values", values);
            options.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("list", options);
        r.add("option", options);
        return r;
    }

    /** Whether an item matches every chosen condition {key, values} of body "selected". */
    private static boolean selected(MallServer.Req q, JsonObject item) {
        JsonArray conds = q.body.has("selected") && q.body.get("selected").isJsonArray() ? q.body.getAsJsonArray("selected") : new JsonArray();
        for (JsonElement c : conds) {
            JsonObject cond = c.getAsJsonObject();
            JsonArray values = cond.has("values") ? cond.getAsJsonArray("values") : new JsonArray();
            if (values.size() > 0 && !values.contains(item.get(str(cond, "key")))) return false;
        }
        return true;
    }

    private static JsonObject findAgency(JsonObject a) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"agencyId", "agencyName", "imgUrl"}) r.addProperty(k, str(a, k));
        r.addProperty("agencyType", str(a, "type"));
        r.addProperty("saleCount", a.has("saleCount") ? a.get("saleCount").getAsInt() : 0);
        JsonObject loc = new JsonObject();
        loc.addProperty("longitude", str(a, "longitude"));
        loc.addProperty("latitude", str(a, "latitude"));
        loc.addProperty("districtName", str(a, "district"));
        r.add("location", loc);
        return r;
    }

    private static JsonObject agency(MallServer s, String id) {
        JsonObject a = s.find("examineAgencies", "agencyId", id);
        if (a == null) throw new MallServer.Fail("1", "机构不存在");
        JsonObject r = new JsonObject();
        for (String k : new String[]{"agencyId", "agencyName", "address", "businessHours", "latitude", "longitude"}) r.addProperty(k, str(a, k));
        return r;
    }

    /** The agencies that offer the examine package of the SKU. */
    private static JsonArray packageAgencies(MallServer s, String sku) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("examinePackages")) {
            JsonObject p = e.getAsJsonObject();
            if (!sku.equals(str(p, "skuId"))) continue;
            for (JsonElement id : p.getAsJsonArray("agencyIds")) out.add(agency(s, id.getAsString()));
        }
        return out;
    }

    /** Examine orders booked at an agency on the day of the given time (seconds). */
    static int booked(MallServer s, String agencyId, long day) {
        int n = 0;
        for (JsonElement e : s.list("examineOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (agencyId.equals(str(o, "agencyId")) && o.get("examineStatus").getAsInt() == 1
                    && o.get("appointmentDate").getAsLong() / 86400 == day / 86400) n++;
        }
        return n;
    }

    private static JsonObject examiner(MallServer.Req q, JsonObject e) {
        e.addProperty("name", q.need("name"));
        e.addProperty("idNumber", q.need("idNumber"));
        e.addProperty("mobile", q.need("mobile"));
        for (String k : new String[]{"certificateType", "sex", "birthday", "maritalStatus"})
            if (q.param(k) != null) e.addProperty(k, q.param(k));
        return e;
    }

    /** An order's entry in the examine order list: its agency, paid amount and date, its skus added as its records come. */
    private static JsonObject examineListEntry(MallServer s, JsonObject record) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", str(record, "orderId"));
        o.add("orderStatus", record.get("examineStatus"));
        o.add("appointmentDate", record.get("appointmentDate"));
        if (record.has("appointmentType")) o.add("appointmentType", record.get("appointmentType"));
        JsonObject agency = record.has("agencyInfo") ? record.getAsJsonObject("agencyInfo") : s.find("examineAgencies", "agencyId", str(record, "agencyId"));
        if (agency != null) o.add("agency", agency);
        JsonObject order = s.find("orders", "orderId", str(record, "orderId"));
        if (order != null && order.has("externalPayAmount")) o.add("externalPayAmount", order.get("externalPayAmount"));
        o.add("skuList", new JsonArray());
        return o;
    }

    private static JsonObject examineOrder(MallServer s, MallServer.Req q) {
        JsonObject o = s.find("examineOrders", "examineOrderId", q.need("examineOrderId"));
        if (o == null || !o.get("userId").equals(q.needUser().get("userId"))) throw new MallServer.Fail("1", "体检订单不存在");
        return o;
    }

    /** Pickup slots of the next seven days: one an hour within the store's business hours ("09:00-21:00"). */
    private static JsonArray pickupTimes(String hours) {
        int open = Integer.parseInt(hours.substring(0, 2)), close = Integer.parseInt(hours.substring(6, 8));
        JsonArray days = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            JsonArray slots = new JsonArray();
            for (int h = open; h < close; h++) slots.add(String.format("%02d:00-%02d:00", h, h + 1));
            JsonObject day = new JsonObject();
            day.addProperty("date", java.time.LocalDate.now().plusDays(d).toString());
            day.add("time", slots);
            days.add(day);
        }
        return days;
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static JsonArray banners(MallServer s, String type, String businessId) {
        JsonArray out = new JsonArray();
        JsonArray all = new JsonArray();
        all.addAll(s.list("goodsBanners"));
        JsonObject film = s.data().getAsJsonObject("filmTicket");
        if (film != null && film.has("banners")) all.addAll(film.getAsJsonArray("banners"));
        for (JsonElement e : all) {
            JsonObject b = e.getAsJsonObject();
            if (type.equals(str(b, "type")) && (businessId == null || businessId.equals(str(b, "businessId")))) out.add(b);
        }
        return out;
    }

    private static JsonObject topic(MallServer s, String id) {
        for (JsonElement e : s.list("topics"))
            if (id.equals(str(e.getAsJsonObject(), "topicId"))) return e.getAsJsonObject();
        throw new MallServer.Fail("1", "专题不存在");
    }

    private static JsonObject category(MallServer s, long id) {
        JsonObject c = s.find("categories", "categoryId", id);
        if (c == null) throw new MallServer.Fail("1", "分类不存在");
        return c;
    }

    private static JsonObject product(MallServer s, String productId) {
        for (JsonElement e : s.list("goods"))
            if (productId.equals(str(e.getAsJsonObject(), "productId"))) return e.getAsJsonObject();
        throw new MallServer.Fail("1", "商品不存在");
    }

    /** Goods (as list items) of a category and its sub-categories; 0 = all goods on sale. */
    private static JsonArray inCategory(MallServer s, long categoryId) {
        List<Long> ids = new ArrayList<>();
        ids.add(categoryId);
        for (JsonElement e : s.list("categories"))
            if (e.getAsJsonObject().get("parentId").getAsLong() == categoryId) ids.add(e.getAsJsonObject().get("categoryId").getAsLong());
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("goods")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("productStatus") && p.get("productStatus").getAsInt() != 1) continue;
            if (categoryId == 0 || ids.contains(p.get("categoryId").getAsLong())) out.add(goods(s, p));
        }
        return out;
    }

    private static JsonArray goodsList(MallServer s, JsonArray productIds) {
        JsonArray out = new JsonArray();
        if (productIds == null) return out;
        for (JsonElement id : productIds) out.add(goods(s, product(s, id.getAsString())));
        return out;
    }

    /** A seed product as a list item (GoodsData): its default SKU, total stock and sales. */
    static JsonObject goods(MallServer s, JsonObject p) {
        JsonObject g = new JsonObject();
        g.addProperty("productId", str(p, "productId"));
        g.addProperty("masterName", str(p, "masterName"));
        g.addProperty("slaveName", str(p, "slaveName"));
        g.addProperty("defaultSkuId", str(p, "defaultSkuId"));
        g.addProperty("salesCount", p.get("salesCount").getAsLong());
        int total = 0;
        JsonObject def = null;
        for (JsonElement e : p.getAsJsonArray("skuList")) {
            JsonObject k = e.getAsJsonObject();
            total += k.get("inventory").getAsInt();
            if (def == null || str(k, "skuId").equals(str(p, "defaultSkuId"))) def = k;
        }
        g.addProperty("totalInventory", total);
        g.addProperty("inventory", total);
        g.addProperty("isSku", p.getAsJsonArray("skuList").size() > 1 ? "1" : "0");
        JsonObject sku = new JsonObject();
        sku.addProperty("skuId", str(def, "skuId"));
        sku.addProperty("price", def.get("price").getAsInt());
        sku.addProperty("marketPrice", def.get("marketPrice").getAsInt());
        sku.addProperty("inventory", def.get("inventory").getAsInt());
        sku.addProperty("masterName", str(p, "masterName"));
        sku.addProperty("slaveName", str(def, "name"));
        sku.addProperty("imgUrl", p.getAsJsonArray("images").size() > 0 ? p.getAsJsonArray("images").get(0).getAsString() : "");
        g.add("sku", sku);
        g.addProperty("hasVideo", 0);
        return g;
    }

    /** A seed product as GoodsDetail: price bounds over its SKUs, one option "规格" naming each SKU. */
    private static JsonObject detail(MallServer s, JsonObject p) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"productId", "masterName", "slaveName", "defaultSkuId"}) d.addProperty(k, str(p, k));
        for (String k : new String[]{"productType", "productStatus", "isVirtualProduct", "salesCount"})
            d.addProperty(k, p.has(k) ? p.get(k).getAsLong() : 0);
        d.addProperty("isDelivery", 1);
        d.addProperty("hasVideo", 0);
        d.add("images", p.getAsJsonArray("images"));
        int min = Integer.MAX_VALUE, max = 0, mmin = Integer.MAX_VALUE, mmax = 0;
        JsonArray skus = new JsonArray();
        JsonArray items = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("skuList")) {
            JsonObject k = e.getAsJsonObject();
            int price = k.get("price").getAsInt(), market = k.get("marketPrice").getAsInt();
            min = Math.min(min, price);
            max = Math.max(max, price);
            mmin = Math.min(mmin, market);
            mmax = Math.max(mmax, market);
            items.add(str(k, "name"));
            JsonObject sku = new JsonObject();
            sku.addProperty("skuId", str(k, "skuId"));
            sku.addProperty("masterName", str(p, "masterName"));
            sku.addProperty("slaveName", str(k, "name"));
            sku.addProperty("price", price);
            sku.addProperty("marketPrice", market);
            sku.addProperty("inventory", k.get("inventory").getAsInt());
            sku.add("imgUrls", p.getAsJsonArray("images"));
            JsonObject option = new JsonObject();
            option.addProperty("optionId", "1");
            option.addProperty("skuOptionId", "1");
            option.addProperty("name", "规格");
            option.addProperty("value", str(k, "name"));
            JsonArray options = new JsonArray();
            options.add(option);
            sku.add("options", options);
            // a SKU with no limit answers none: the app then bounds the count by its stock alone
            if (k.has("purchaseLimit")) {
                JsonObject limit = new JsonObject();
                limit.addProperty("minPurchaseCount", 1);
                int most = k.get("purchaseLimit").getAsInt();
                limit.addProperty("maxPurchaseCount", most);
                limit.addProperty("limitedPurchaseCount", most);
                sku.add("purchaseLimit", limit);
            }
            skus.add(sku);
        }
        d.addProperty("minPrice", min);
        d.addProperty("maxPrice", max);
        d.addProperty("minMarketPrice", mmin);
        d.addProperty("maxMarketPrice", mmax);
        JsonObject option = new JsonObject();
        option.addProperty("optionId", "1");
        option.addProperty("skuOptionId", "1");
        option.addProperty("name", "规格");
        option.add("item", items);
        JsonArray options = new JsonArray();
        options.add(option);
        d.add("options", options);
        d.add("skuList", skus);
        return d;
    }

    private static boolean matches(JsonObject goods, String wd) {
        return str(goods, "masterName").contains(wd) || str(goods, "slaveName").contains(wd);
    }

    private static boolean taken(JsonObject coupon, JsonObject user) {
        return coupon.has("takenBy") && coupon.getAsJsonArray("takenBy").contains(user.get("userId"));
    }

    private static JsonArray bySales(JsonArray list) {
        return sort(list, Comparator.comparingLong((JsonObject g) -> g.get("salesCount").getAsLong()).reversed());
    }

    /** sortKey price or salesCount (else seed order), sortType asc or desc. */
    private static JsonArray sorted(JsonArray list, MallServer.Req q) {
        String key = q.param("sortKey");
        Comparator<JsonObject> c;
        if ("price".equals(key)) c = Comparator.comparingLong(g -> g.getAsJsonObject("sku").get("price").getAsLong());
        else if ("salesCount".equals(key)) c = Comparator.comparingLong(g -> g.get("salesCount").getAsLong());
        else return list;
        return sort(list, "desc".equalsIgnoreCase(q.param("sortType")) ? c.reversed() : c);
    }

    private static JsonArray sort(JsonArray list, Comparator<JsonObject> c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : list) l.add(e.getAsJsonObject());
        l.sort(c);
        JsonArray out = new JsonArray();
        for (JsonObject o : l) out.add(o);
        return out;
    }

    /** GoodsPageData: one page of the list; an empty later page answers 6003 (no more). */
    private static JsonObject goodsPage(MallServer.Req q, JsonArray all) {
        return q.page(all, q.number("pageNum", 1) > 1);
    }
}
