// Stand-in for the mall server: cart, order and pay (pay answers unpaid unless MallServer.setPaid(true)) tags (the part's helper adds them here).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class OrderHandlers {
    static void register(MallServer s) {
        // ---- cart (logged in: list "cart"; guests send the ids of their local cart) ----
        s.register("mall.cart.cartlist", q -> cartReply(s, userCart(s, q.needUser())));
        s.register("mall.cart.visitor-cartlist", q -> cartReply(s, arr(q.body, "skuList")));
        s.register("mall.cart.total", q -> {
            int total = 0;
            for (JsonElement e : userCart(s, q.needUser())) total += e.getAsJsonObject().get("count").getAsInt();
            return obj("total", total);
        });
        s.register("mall.cart.batch-add", q -> cartAdd(s, q, false));
        s.register("mall.cart.batch-update", q -> cartAdd(s, q, true));
        s.register("mall.cart.batch-delete", q -> {
            long uid = q.needUser().get("userId").getAsLong();
            JsonArray ids = arr(q.body, "skuIds");
            JsonArray cart = s.list("cart");
            for (int i = cart.size() - 1; i >= 0; i--) {
                JsonObject c = cart.get(i).getAsJsonObject();
                if (c.get("userId").getAsLong() == uid && ids.contains(c.get("skuId"))) cart.remove(i);
            }
            return null;
        });
        s.register("mall.cart.select-cart-sku", q -> {
            JsonArray mine = userCart(s, q.needUser());
            JsonArray ids = arr(q.body, "skuIds");
            // isCheckAll 1: every line gets the flag, else only the given skuIds; selectType 1 checks, 2 unchecks.
            int selected = q.number("selectType", 1) == 1 ? 1 : 0;
            for (JsonElement e : mine) {
                JsonObject c = e.getAsJsonObject();
                if (q.number("isCheckAll", 0) == 1 || ids.contains(c.get("skuId"))) c.addProperty("selected", selected);
            }
            return cartReply(s, mine);
        });

        // ---- add-on items (凑单): one express rule for the self-run goods, free shipping from FREE_FROM ----
        s.register("mall.cart.express-fee-tip", q -> {
            JsonObject r = expressRule(s, userCart(s, q.needUser()));
            r.addProperty("expressRuleId", 1);
            r.addProperty("minConsumeRequire", FREE_FROM);
            return r;
        });
        // Price bands of the goods on sale, only the bands that hold some.
        s.register("mall.cart.tying-product-price-section", q -> {
            JsonArray bands = new JsonArray();
            for (int[] b : BANDS) if (addOns(s, b[0], b[1]).size() > 0) {
                JsonObject band = new JsonObject();
                band.addProperty("name", b[1] == Integer.MAX_VALUE ? b[0] / 100 + "元以上" : b[0] / 100 + "-" + (b[1] + 1) / 100 + "元");
                band.addProperty("minPrice", b[0]);
                band.addProperty("maxPrice", b[1]);
                bands.add(band);
            }
            JsonObject r = new JsonObject();
            r.add("priceSectionList", bands);
            return r;
        });
        s.register("mall.cart.tying-product-list", q -> q.page(addOns(s, (int) q.number("minPrice", 0), (int) q.number("maxPrice", Integer.MAX_VALUE)), q.number("pageNum", 1) > 1));

        // ---- confirm and create ----
        s.register("mall.order.verify.v2", q -> {
            JsonObject u = q.needUser();
            JsonArray skus = arr(q.body, "skuList");
            if (skus.size() == 0) throw new MallServer.Fail("1", "请选择商品");
            // A third-party order (show or movie tickets) confirms the ticket it holds instead of mall goods.
            JsonObject show = myThird(s, u, q.param("thirdOrderId"), q.number("thirdOrderType", 0));
            for (JsonElement e : skus) {
                JsonObject want = e.getAsJsonObject();
                if (show != null) {
                    if (want.get("skuId").getAsLong() != show.getAsJsonObject("sku").get("skuId").getAsLong()) throw new MallServer.Fail("1", "商品不存在");
                    continue;
                }
                JsonObject sku = sku(s, want.get("skuId").getAsLong());
                if (sku == null) throw new MallServer.Fail("1", "商品不存在");
                if (sku.get("inventory").getAsInt() < want.get("count").getAsInt()) throw new MallServer.Fail("1", "库存不足");
            }
            JsonObject pre = new JsonObject();
            pre.addProperty("preOrderId", "P" + s.nextId("preOrder"));
            pre.addProperty("userId", u.get("userId").getAsLong());
            pre.add("skuList", skus);
            // a gift (business type 3) is kept as an order of type 3, the one the gift list reads
            JsonObject business = q.body.has("businessInfo") && q.body.get("businessInfo").isJsonObject() ? q.body.getAsJsonObject("businessInfo") : null;
            pre.addProperty("orderType", business != null && CardHandlers.num(business, "businessType") == 3 ? 3 : q.number("orderType", 0));
            if (q.body.has("activeInfo") && q.body.get("activeInfo").isJsonObject()) pre.add("activeInfo", q.body.get("activeInfo"));
            if (show != null) pre.add("thirdOrderId", show.get("thirdOrderId"));
            pre.addProperty("thirdOrderType", q.number("thirdOrderType", 0));
            s.list("preOrders").add(pre);
            return obj("preOrderId", pre.get("preOrderId").getAsString());
        });
        s.register("mall.order.create.v2", q -> {
            JsonObject u = q.needUser();
            JsonObject pre = s.find("preOrders", "preOrderId", q.need("preOrderId"));
            if (pre == null || pre.get("userId").getAsLong() != u.get("userId").getAsLong()) throw new MallServer.Fail("1", "订单已失效");
            JsonArray goods = new JsonArray();
            int total = 0;
            JsonObject show = pre.has("thirdOrderId") ? myThird(s, u, pre.get("thirdOrderId").getAsString(), pre.get("thirdOrderType").getAsLong()) : null;
            for (JsonElement e : pre.getAsJsonArray("skuList")) {
                JsonObject want = e.getAsJsonObject();
                int count = want.get("count").getAsInt();
                if (show != null) {
                    JsonObject t = show.getAsJsonObject("sku");
                    JsonObject g = new JsonObject();
                    for (String k : new String[]{"skuId", "productId", "productName", "imgUrl", "price"}) g.add(k, t.get(k));
                    g.add("name", t.get("productName"));
                    g.add("finalPrice", t.get("price"));
                    g.addProperty("count", count);
                    g.addProperty("productType", show.has("productType") ? show.get("productType").getAsInt() : 14);
                    total += t.get("price").getAsInt() * count;
                    goods.add(g);
                    continue;
                }
                JsonObject sku = sku(s, want.get("skuId").getAsLong());
                if (sku.get("inventory").getAsInt() < count) throw new MallServer.Fail("1", "库存不足");
                JsonObject g = goodsSku(s, sku, count);
                // a colleague group order costs the price its group has reached
                if (pre.get("orderType").getAsInt() == 5 && pre.has("activeInfo")) {
                    g.addProperty("price", ColleagueHandlers.price(s, pre.getAsJsonObject("activeInfo")));
                    g.add("finalPrice", g.get("price"));
                }
                total += g.get("price").getAsInt() * count;
                goods.add(g);
            }
            // The coupons, cards and red packets the confirm screen applied are checked again and deducted.
            JsonObject epay = q.body.has("ePayDetails") && q.body.get("ePayDetails").isJsonObject() ? q.body.getAsJsonObject("ePayDetails") : new JsonObject();
            JsonObject deducted = deduction(s, u, pre, arr(epay, "coupons"), arr(epay, "cards"), arr(epay, "luckyMoneys"));
            if (deducted.get("checkStatus").getAsInt() != 0) throw new MallServer.Fail("1", deducted.get("checkMsg").getAsString());
            int pay = total - deducted.get("deductionValue").getAsInt();
            // Goods that ship need an address; the amount the app shows must match.
            boolean ships = false;
            for (JsonElement e : goods) {
                JsonObject p = product(s, e.getAsJsonObject().get("skuId").getAsLong());
                if (p != null && p.get("isVirtualProduct").getAsInt() == 0) ships = true;
            }
            JsonObject delivery = q.body.has("delivery") && q.body.get("delivery").isJsonObject() ? q.body.getAsJsonObject("delivery") : null;
            JsonObject pickup = pickup(s, arr(q.body, "skuList"));
            if (ships && pickup == null && (delivery == null || !delivery.has("addressId") || delivery.get("addressId").getAsLong() <= 0)) throw new MallServer.Fail("1", "请填写收货地址");
            if (q.param("externalPayAmount") != null && q.number("externalPayAmount", pay) != pay) throw new MallServer.Fail("1", "订单金额有变化，请重新提交");
            long now = System.currentTimeMillis() / 1000;
            JsonObject o = new JsonObject();
            o.addProperty("orderId", String.valueOf(s.nextId("order")));
            o.addProperty("payOrderId", "Y" + o.get("orderId").getAsString());
            o.addProperty("userId", u.get("userId").getAsLong());
            o.addProperty("orderStatus", 0);
            o.addProperty("payStatus", 0);
            o.addProperty("orderType", pre.get("orderType").getAsInt());
            o.addProperty("totalPrice", total);
            o.addProperty("externalPayAmount", pay);
            o.addProperty("nonCashAmount", total - pay);
            // a refused booking leaves the deductions untaken
            s.list("examineOrders").addAll(booking(s, u, arr(q.body, "skuList"), o.get("orderId").getAsString()));
            o.add("skuList", goods);
            o.add("deductions", use(s, deducted, -1, o));
            o.addProperty("createdAt", now);
            o.add("repurchase", obj("isAddToCart", 1));
            o.addProperty("endPayTime", now + MovieHandlers.PAY_MINUTES * 60L); // the 15 minutes the confirm screen promises
            o.addProperty("remark", q.param("remark"));
            if (delivery != null) o.add("delivery", delivery);
            if (pickup != null) o.add("pickup", pickup);
            if (q.body.has("invoiceInfo") && q.body.get("invoiceInfo").isJsonObject()) o.add("invoiceInfo", q.body.get("invoiceInfo"));
            if (q.body.has("businessInfo") && q.body.get("businessInfo").isJsonObject()) o.add("businessInfo", q.body.get("businessInfo"));
            if (pre.has("activeInfo")) o.add("activeInfo", pre.get("activeInfo"));
            for (JsonElement e : goods) {
                JsonObject g = e.getAsJsonObject();
                JsonObject sku = sku(s, g.get("skuId").getAsLong());
                if (sku != null) sku.addProperty("inventory", sku.get("inventory").getAsInt() - g.get("count").getAsInt());
            }
            if (show != null) {
                o.add("thirdOrderId", show.get("thirdOrderId"));
                (show.has("ticket") ? show.getAsJsonObject("ticket") : show).add("payOrderId", o.get("payOrderId"));
            }
            s.list("orders").add(o);
            // deductions that pay the whole order pay it (the app opens no payment then)
            if (pay == 0) markPaid(s, o);
            if (q.number("isFromCart", 0) == 1) {
                JsonArray cart = s.list("cart");
                for (int i = cart.size() - 1; i >= 0; i--) {
                    JsonObject c = cart.get(i).getAsJsonObject();
                    if (c.get("userId").getAsLong() == u.get("userId").getAsLong() && inList(goods, c.get("skuId").getAsLong())) cart.remove(i);
                }
            }
            s.list("preOrders").remove(pre);
            JsonObject r = new JsonObject();
            r.addProperty("payOrderId", o.get("payOrderId").getAsString());
            r.addProperty("payAmount", pay);
            r.add("endPayTime", o.get("endPayTime"));
            return r;
        });
        // Counts of what the user could deduct with: usable cards, unused red packets and the cash coupons the order reaches.
        s.register("mall.order.card.match-total.v2", q -> obj("total", CardHandlers.payCards(s, q.needUser()).size()));
        s.register("mall.order.lucky-money-count", q -> {
            JsonObject u = q.needUser();
            int n = 0;
            for (JsonElement e : s.list("redPackets")) {
                JsonObject p = e.getAsJsonObject();
                if (CardHandlers.mine(p, u) && CardHandlers.packStatus(p) == 1) n++;
            }
            return obj("total", n);
        });
        s.register("mall.order.coupon-count.v2", q -> {
            JsonObject u = q.needUser();
            int total = preTotal(s, u, myPre(s, u, q.param("preOrderId"))), n = 0;
            for (JsonElement e : s.list("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (CardHandlers.mine(c, u) && CardHandlers.couponState(c) == 1 && CardHandlers.num(c, "minAmount") <= total) n++;
            }
            return obj("total", n);
        });
        // The deductions as the request selects them: none is chosen for the user before they pick one.
        s.register("mall.order.optimal-pay.v2", q -> check(s, q));
        s.register("mall.order.check-pay.v2", q -> check(s, q));
        s.register("mall.order.pay-limit.v2", q -> {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"isBalancePay", "isCardPay", "isCouponPay", "isDiscountPay", "isLuckyMoneyPay"}) r.addProperty(k, k.equals("isBalancePay") ? 1 : 0); // 1 limits (hides) that deduction: balance is not taken for orders here
            return r;
        });
        s.register("mall.order.sku-extend.v2", q -> {
            JsonObject pre = s.find("preOrders", "preOrderId", q.param("preOrderId"));
            JsonArray list = new JsonArray();
            if (pre != null) for (JsonElement e : pre.getAsJsonArray("skuList")) {
                JsonObject item = obj("skuId", e.getAsJsonObject().get("skuId").getAsLong());
                // goods that stores take (type 6) come by the store at a chosen time or are picked up there: delivery type 5, values 1 and 2
                if (storeGoods(s, item.get("skuId").getAsLong())) {
                    JsonArray types = new JsonArray();
                    for (int v = 1; v <= 2; v++) {
                        JsonObject t = obj("type", 5);
                        t.addProperty("value", v);
                        types.add(t);
                    }
                    item.add("deliveryTypes", types);
                }
                // examine goods are booked on the confirm screen: delivery type 8, its value the examiners needed (one a unit)
                if (s.find("examinePackages", "skuId", item.get("skuId")) != null) {
                    JsonObject t = obj("type", 8);
                    t.add("value", e.getAsJsonObject().get("count"));
                    JsonArray types = new JsonArray();
                    types.add(t);
                    item.add("deliveryTypes", types);
                }
                list.add(item);
            }
            JsonObject r = new JsonObject();
            r.addProperty("canInvoice", 1);
            r.add("list", list);
            return r;
        });
        s.register("mall.order.remind-msg", q -> null);
        s.register("mall.order.logistics-check", q -> obj("type", 0));

        // ---- orders ----
        s.register("mall.order.user-orders", q -> {
            long uid = q.needUser().get("userId").getAsLong();
            int type = (int) q.number("type", 0);
            JsonArray mine = new JsonArray();
            JsonArray all = s.list("orders");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (o.get("userId").getAsLong() == uid && !o.has("deleted") && inType(type, o.get("orderStatus").getAsInt())) mine.add(o);
            }
            return q.page(mine, q.number("pageNum", 1) > 1);
        });
        // type 2 looks the order up by its pay order id (the confirm screens hold only that)
        s.register("mall.order.detail.v2", q -> myOrder(s, q, q.number("type", 0) == 2 ? "payOrderId" : "orderId", q.need("orderId")));
        s.register("mall.show.order.detail", q -> {
            JsonObject show = myShow(s, q.needUser(), q.need("thirdOrderId"));
            if (show == null) throw new MallServer.Fail("6808003", "订单不存在");
            JsonObject r = new JsonObject();
            r.add("payOrderId", show.get("payOrderId"));
            r.add("sku", show.get("sku"));
            r.add("showInfo", show.get("showInfo"));
            return r;
        });
        s.register("mall.order.simple", q -> {
            JsonObject o = myOrder(s, q, "payOrderId", q.need("payOrderId"));
            JsonObject r = new JsonObject();
            JsonArray ids = new JsonArray();
            ids.add(o.get("orderId"));
            r.add("orderId", ids);
            r.add("orderType", o.get("orderType"));
            r.add("skuList", o.get("skuList"));
            if (o.has("businessInfo")) r.add("businessInfo", o.get("businessInfo"));
            return r;
        });
        s.register("mall.order.cancel", q -> {
            JsonObject o = myOrder(s, q, "payOrderId", q.need("payOrderId"));
            if (o.get("orderStatus").getAsInt() != 0) throw new MallServer.Fail("1", "订单当前状态不能取消");
            cancel(s, o);
            return null;
        });
        s.register("mall.order.del", q -> {
            JsonObject o = myOrder(s, q, "orderId", q.need("orderId"));
            int st = o.get("orderStatus").getAsInt();
            if (st != 2 && st != 3 && st != 13) throw new MallServer.Fail("1", "订单当前状态不能删除");
            o.addProperty("deleted", 1);
            return null;
        });
        s.register("mall.order.confirm-delivery", q -> {
            JsonObject o = myOrder(s, q, "orderId", q.need("orderId"));
            int st = o.get("orderStatus").getAsInt();
            // shipped (4) or signed for (11): the states the app offers 确认收货 in; received orders are complete (13)
            if (st != 4 && st != 11) throw new MallServer.Fail("1", "订单当前状态不能确认收货");
            o.addProperty("orderStatus", 13);
            o.addProperty("receiptTime", System.currentTimeMillis() / 1000);
            return null;
        });
        s.register("mall.order.refresh-remind", q -> obj("orderStatus", myOrder(s, q, "orderId", q.need("orderId")).get("orderStatus").getAsInt()));

        s.register("mall.order.skulist", q -> {
            JsonObject o = myOrder(s, q, "orderId", q.need("orderId"));
            JsonArray items = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("skuList")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject sku = sku(s, g.get("skuId").getAsLong());
                JsonObject p = product(s, g.get("skuId").getAsLong());
                if (sku == null || p == null) continue;
                JsonObject info = new JsonObject();
                info.add("productId", p.get("productId"));
                info.add("productName", p.get("masterName"));
                info.add("productStatus", p.get("productStatus"));
                info.add("isVirtualProduct", p.get("isVirtualProduct"));
                JsonObject ps = new JsonObject();
                ps.add("skuId", sku.get("skuId"));
                ps.add("price", sku.get("price"));
                ps.add("marketPrice", sku.get("marketPrice"));
                ps.add("inventory", sku.get("inventory"));
                ps.add("count", g.get("count"));
                JsonObject item = new JsonObject();
                item.add("productBaseInfo", info);
                item.add("sku", ps);
                items.add(item);
            }
            return items;
        });
        s.register("mall.order.tied-product", q -> {
            q.needUser();
            JsonObject r = new JsonObject();
            r.add("list", new JsonArray());
            return r;
        });
        s.register("mall.order.event", q -> {
            q.needUser();
            JsonObject r = new JsonObject();
            for (String k : new String[]{"isBalancePay", "isCardPay", "isCouponPay", "isDiscountPay", "isLuckyMoneyPay"}) r.addProperty(k, k.equals("isBalancePay") ? 1 : 0); // 1 limits (hides) that deduction: balance is not taken for orders here
            return r;
        });
        s.register("mall.after-sale.check-after-sales", q -> {
            JsonObject o = myOrder(s, q, "orderId", q.need("orderId"));
            int st = o.get("orderStatus").getAsInt();
            boolean can = st == 1 || st == 4 || st == 6 || st == 8 || st == 11 || st == 13;
            JsonObject r = new JsonObject();
            r.addProperty("isCheck", can ? 0 : 1); // 0: the app opens the refund page
            r.addProperty("title", can ? "" : "暂不支持售后");
            r.addProperty("desc", can ? "" : "订单未支付或已关闭");
            return r;
        });
        s.register("mall.after-sale.custom-url", q -> obj("customUrl", q.base() + "/web/custom-service.html"));
        s.register("mall.after-sale.order-list", q -> {
            long uid = q.needUser().get("userId").getAsLong();
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                int st = o.get("orderStatus").getAsInt();
                if (o.get("userId").getAsLong() != uid || o.has("deleted") || !(st == 1 || st == 4 || st == 6 || st == 8 || st == 11 || st == 13)) continue;
                // listed orders are the ones after-sales takes (canAfterSale 0), as mall.after-sale.check-after-sales answers
                JsonObject c = o.deepCopy();
                c.add("afterSaleInfo", obj("canAfterSale", 0));
                mine.add(c);
            }
            JsonObject r = new JsonObject();
            r.add("list", q.page(mine, false).get("list"));
            r.addProperty("total", mine.size());
            return r;
        });
        s.register("mall.after-sale.update-address", q -> {
            JsonObject o = myOrder(s, q, "orderId", q.need("orderId"));
            JsonObject a = s.find("addresses", "addressId", q.need("addressId"));
            if (a == null || a.get("userId").getAsLong() != o.get("userId").getAsLong()) throw new MallServer.Fail("1", "地址不存在");
            if (o.get("orderStatus").getAsInt() != 1) throw new MallServer.Fail("1", "订单已发货，不能修改地址");
            JsonObject d = new JsonObject();
            for (String k : new String[]{"addressId", "name", "phone", "provinceId", "cityId", "districtId", "countryId", "address", "postCode"}) if (a.has(k)) d.add(k, a.get(k));
            o.add("delivery", d);
            return null;
        });
        s.register("mall.act.pay-order-act.detail", q -> {
            myOrder(s, q, "payOrderId", q.need("payOrderId"));
            return new JsonObject();
        });

        // ---- invoices: one per paid order, kept in list "invoices" ----
        s.register("mall.after-sale.invoice-supplement", q -> {
            JsonObject o = myOrder(s, q, "orderId", q.need("orderId"));
            if (o.get("payStatus").getAsInt() != 1) throw new MallServer.Fail("1", "订单未支付，不能开票");
            if (s.find("invoices", "orderId", o.get("orderId").getAsString()) != null) throw new MallServer.Fail("1", "该订单已开票");
            int buyerType = (int) q.number("buyerType", 1);
            if (buyerType == 2 && (q.param("taxNum") == null || q.param("taxNum").trim().isEmpty())) throw new MallServer.Fail("1", "请填写税号");
            JsonObject inv = new JsonObject();
            inv.add("orderId", o.get("orderId"));
            inv.add("userId", o.get("userId"));
            inv.addProperty("invoiceSeq", "FP" + s.nextId("invoice"));
            inv.addProperty("invoiceStatus", 1);
            inv.addProperty("buyerType", buyerType);
            inv.addProperty("buyerName", q.need("buyerName"));
            inv.addProperty("taxNum", q.param("taxNum"));
            inv.addProperty("email", q.param("email"));
            inv.addProperty("url", q.base() + "/web/invoice.html");
            inv.addProperty("createdAt", System.currentTimeMillis() / 1000);
            s.list("invoices").add(inv);
            o.add("invoiceInfo", inv);
            return null;
        });
        s.register("mall.after-sale.invoice-detail", q -> {
            JsonObject o = myOrder(s, q, "orderId", q.need("orderId"));
            JsonObject inv = s.find("invoices", "orderId", o.get("orderId").getAsString());
            if (inv == null) throw new MallServer.Fail("1", "暂无发票");
            return inv;
        });
        s.register("mall.after-sale.invoice-history", q -> {
            long uid = q.needUser().get("userId").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("invoices")) {
                JsonObject inv = e.getAsJsonObject();
                if (inv.get("userId").getAsLong() == uid && inv.get("buyerType").getAsInt() == 2) {
                    JsonObject c = new JsonObject();
                    c.add("buyerName", inv.get("buyerName"));
                    c.add("taxNum", inv.get("taxNum"));
                    if (!list.contains(c)) list.add(c);
                }
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });
        s.register("mall.after-sale.invoice-send", q -> {
            JsonObject o = myOrder(s, q, "orderId", q.need("orderId"));
            JsonObject inv = s.find("invoices", "orderId", o.get("orderId").getAsString());
            if (inv == null) throw new MallServer.Fail("1", "暂无发票");
            if (!q.need("email").contains("@")) throw new MallServer.Fail("1", "邮箱格式不正确");
            inv.addProperty("email", q.need("email"));
            return null;
        });

        // ---- pay: the ways the app knows; paying answers unpaid unless test code set it paid ----
        s.register("mall.order.pay.way", q -> {
            myOrder(s, q, "payOrderId", q.need("payOrderId"));
            JsonArray ways = new JsonArray();
            ways.add(way(21, "微信支付", 1));
            ways.add(way(11, "支付宝", 0));
            return ways;
        });
        s.register("mall.order.pay", q -> {
            JsonObject o = myOrder(s, q, "payOrderId", q.need("payOrderId"));
            if (o.get("orderStatus").getAsInt() != 0) throw new MallServer.Fail("1", "订单当前状态不能支付");
            int payType = (int) q.number("payType", 0);
            if (payType == 0 && o.get("externalPayAmount").getAsInt() > 0) throw new MallServer.Fail("1", "请选择支付方式");
            o.addProperty("payType", payType);
            if (payType == 0 || MallServer.isPaid()) markPaid(s, o);
            JsonObject r = new JsonObject();
            r.addProperty("payType", payType);
            // paySign here is only fixed text made from the pay order id, and no payment provider
            // is called. WeChat Pay and Alipay app payments need signed order parameters to open.
            // The order becomes paid only through payType 0 or MallServer.isPaid().
            r.addProperty("paySign", "unpaid-" + o.get("payOrderId").getAsString());
            return r;
        });
        s.register("mall.pay.pay-status", q -> {
            JsonObject o = myOrder(s, q, "payOrderId", q.need("payOrderId"));
            if (o.get("orderStatus").getAsInt() == 0 && MallServer.isPaid()) markPaid(s, o);
            if (o.get("payStatus").getAsInt() != 1) throw new MallServer.Fail("1", "订单未支付");
            return null;
        });
    }

    /** The user's show ticket order with this id, or null when there is no id. */
    private static JsonObject myShow(MallServer s, JsonObject u, String thirdOrderId) {
        if (thirdOrderId == null || thirdOrderId.trim().isEmpty()) return null;
        JsonObject show = s.find("showOrders", "thirdOrderId", thirdOrderId.trim());
        if (show == null || show.get("userId").getAsLong() != u.get("userId").getAsLong()) throw new MallServer.Fail("6808003", "订单不存在");
        return show;
    }

    /**
     * The user's third-party order: thirdOrderType 2 is a show ticket (showOrders), any other a
     * movie ticket order of the movie part (ticketOrders by orderId, still waiting for payment),
     * seen as a show order is: its id, the sku it sells and the ticket order itself.
     */
    private static JsonObject myThird(MallServer s, JsonObject u, String id, long type) {
        if (type == 2 || id == null || id.trim().isEmpty()) return myShow(s, u, id);
        JsonObject t = s.find("ticketOrders", "orderId", id.trim());
        if (t == null || t.get("userId").getAsLong() != u.get("userId").getAsLong()) throw new MallServer.Fail("6808003", "订单不存在");
        if (t.get("status").getAsInt() != 0 || t.get("payStatus").getAsInt() != 0 || t.get("endPayTime").getAsLong() <= System.currentTimeMillis() / 1000)
            throw new MallServer.Fail("1", "订单已失效");
        JsonObject ft = s.data().getAsJsonObject("filmTicket");
        JsonObject sc = entry(ft.getAsJsonArray("schedules"), "scheduleId", t.get("scheduleId").getAsString());
        JsonObject film = entry(ft.getAsJsonArray("films"), "filmId", sc.get("filmId").getAsString());
        JsonObject sku = new JsonObject();
        sku.addProperty("skuId", sc.get("scheduleId").getAsLong());
        sku.add("productId", sc.get("filmId"));
        sku.add("productName", film.get("name"));
        sku.add("imgUrl", film.get("poster"));
        sku.add("price", t.get("price"));
        JsonObject v = new JsonObject();
        v.add("thirdOrderId", t.get("orderId"));
        v.add("sku", sku);
        v.addProperty("productType", 1);
        v.add("ticket", t);
        return v;
    }

    private static JsonObject entry(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        throw new MallServer.Fail("1", "商品不存在");
    }

    private static void markPaid(MallServer s, JsonObject o) {
        // A mall order that pays for a movie ticket order marks that ticket order paid too.
        JsonObject ticket = o.has("thirdOrderId") ? s.find("ticketOrders", "orderId", o.get("thirdOrderId").getAsString()) : null;
        if (ticket != null) ticket.addProperty("payStatus", 1);
        o.addProperty("orderStatus", 1);
        o.addProperty("payStatus", 1);
        o.addProperty("payTime", System.currentTimeMillis() / 1000);
        o.addProperty("canInvoice", 1);
        // paid mall goods may be taken to after-sales (the detail offers 申请售后 per goods line)
        if (ticket == null && !o.has("thirdOrderId")) for (JsonElement e : o.getAsJsonArray("skuList")) e.getAsJsonObject().addProperty("canAfterSale", 1);
        // a paid colleague order joins its group and waits there until the group ships
        if (o.get("orderType").getAsInt() == 5 && o.has("activeInfo")) {
            ColleagueHandlers.join(s, o);
            o.addProperty("orderStatus", 8);
        }
    }

    static boolean inType(int type, int status) {
        switch (type) {
            case 2: return status == 0; // the tabs send 9999 (all), 2, 10 and 6
            case 10: return status == 1 || status == 6 || status == 8 || status == 15;
            case 6: return status == 4 || status == 11;
            default: return true;
        }
    }

    private static JsonObject myOrder(MallServer s, MallServer.Req q, String key, String value) {
        JsonObject o = s.find("orders", key, value);
        if (o == null || o.has("deleted") || o.get("userId").getAsLong() != q.needUser().get("userId").getAsLong())
            throw new MallServer.Fail("1", "订单不存在");
        return o;
    }

    private static JsonObject check(MallServer s, MallServer.Req q) {
        JsonObject u = q.needUser();
        return deduction(s, u, myPre(s, u, q.param("preOrderId")), arr(q.body, "couponList"), arr(q.body, "cardList"), arr(q.body, "luckyMoneyList"));
    }

    private static JsonObject myPre(MallServer s, JsonObject u, String preOrderId) {
        JsonObject pre = preOrderId == null ? null : s.find("preOrders", "preOrderId", preOrderId);
        if (pre == null || pre.get("userId").getAsLong() != u.get("userId").getAsLong()) throw new MallServer.Fail("1", "订单已失效");
        return pre;
    }

    /** The goods total of a pre-order, priced as mall.order.create.v2 prices it. */
    private static int preTotal(MallServer s, JsonObject u, JsonObject pre) {
        JsonObject show = pre.has("thirdOrderId") ? myThird(s, u, pre.get("thirdOrderId").getAsString(), pre.get("thirdOrderType").getAsLong()) : null;
        int total = 0;
        for (JsonElement e : pre.getAsJsonArray("skuList")) {
            JsonObject want = e.getAsJsonObject(), sku = sku(s, want.get("skuId").getAsLong());
            int price = show != null ? show.getAsJsonObject("sku").get("price").getAsInt()
                    : pre.get("orderType").getAsInt() == 5 && pre.has("activeInfo") ? ColleagueHandlers.price(s, pre.getAsJsonObject("activeInfo"))
                    : sku == null ? 0 : sku.get("price").getAsInt();
            total += price * want.get("count").getAsInt();
        }
        return total;
    }

    private static final String[] DEDUCTIONS = {"coupon", "card", "luckyMoney"};

    /**
     * DeductibleResp for the cash coupons, cards and red packets chosen (ReqValidity or PayDedutibleItem lists,
     * content the RSA-encrypted epayId), checked against the user's own and the order: coupons first, then cards,
     * then red packets, each taking at most what is left to pay. A choice that can't be used fails the check:
     * checkStatus 1 for a coupon, 2 for a card (the codes the app tells apart), 3 for a red packet.
     */
    private static JsonObject deduction(MallServer s, JsonObject u, JsonObject pre, JsonArray coupons, JsonArray cards, JsonArray packs) {
        int total = preTotal(s, u, pre), left = total;
        // on a movie ticket order (a third-party order that is no show ticket) a film card pays for tickets
        JsonObject ticket = pre.has("thirdOrderId") && pre.get("thirdOrderType").getAsLong() != 2 ? s.find("ticketOrders", "orderId", pre.get("thirdOrderId").getAsString()) : null;
        JsonObject r = new JsonObject();
        r.addProperty("checkStatus", 0);
        JsonArray[] chosen = {coupons, cards, packs};
        for (int kind = 0; kind < 3; kind++) {
            JsonArray epay = new JsonArray();
            int value = 0;
            for (JsonElement e : chosen[kind]) {
                String id = CardHandlers.decrypt(e.getAsJsonObject().get("content").getAsString());
                JsonObject o = s.find(kind == 0 ? "coupons" : kind == 1 ? "cards" : "redPackets", kind == 0 ? "couponId" : kind == 1 ? "uniqueCardId" : "redPackId", id);
                boolean ok = o != null && CardHandlers.mine(o, u) && (kind == 0 ? CardHandlers.couponState(o) == 1 && CardHandlers.num(o, "minAmount") <= total
                        : kind == 1 ? CardHandlers.validFlag(o) == 1 && (ticket != null || !CardHandlers.tickets(o)) : CardHandlers.packStatus(o) == 1 && CardHandlers.num(o, "minAmount") <= total);
                if (!ok) {
                    JsonObject item = obj("checkStatus", kind + 1);
                    item.addProperty("checkMsg", new String[]{"该优惠券不可用于本订单", "该苏打券不可用于本订单", "该红包不可用于本订单"}[kind]);
                    r.addProperty("checkStatus", kind + 1);
                    r.add("checkMsg", item.get("checkMsg"));
                    r.add(DEDUCTIONS[kind], item);
                    return r;
                }
                // a film card pays for the tickets the app asks (selectCount when checking, its lines' epayCount when
                // creating; none asked: as many as needed), at most the card's count and what is left to pay
                boolean film = kind == 1 && CardHandlers.tickets(o);
                int unit = film ? ticket.get("price").getAsInt() : 1, asked = CardHandlers.num(e.getAsJsonObject(), "selectCount");
                for (JsonElement line : arr(e.getAsJsonObject(), "skuList")) asked += CardHandlers.num(line.getAsJsonObject(), "epayCount");
                int n = film ? Math.min(Math.min(asked > 0 ? asked : Integer.MAX_VALUE, CardHandlers.num(o, "count")), (left + unit - 1) / unit) : 0;
                int d = Math.min(left, film ? n * unit : CardHandlers.num(o, kind == 0 ? "amount" : kind == 1 ? "cardBalance" : "balance"));
                left -= d;
                value += d;
                JsonObject one = new JsonObject();
                if (film) {
                    JsonObject line = obj("skuId", ticket.get("scheduleId").getAsLong());
                    line.addProperty("deductedCount", n);
                    line.addProperty("deductionValue", d);
                    one.addProperty("canSelectCount", 1);
                    one.add("deductionList", new JsonArray());
                    one.getAsJsonArray("deductionList").add(line);
                }
                one.addProperty("epayId", id);
                one.addProperty("epayNumber", kind == 1 ? CardHandlers.str(o, "cardNum") : id);
                one.addProperty("deductedValue", d);
                one.addProperty("checkStatus", 0);
                epay.add(one);
            }
            if (epay.size() == 0) continue;
            JsonObject info = new JsonObject();
            info.addProperty("deductionValue", value);
            info.addProperty("deductedCount", epay.size());
            JsonObject item = new JsonObject();
            item.addProperty("checkStatus", 0);
            item.addProperty("sign", pre.get("preOrderId").getAsString() + "-" + DEDUCTIONS[kind] + "-" + value);
            item.add("deductionInfo", info);
            item.add("epayList", epay);
            r.add(DEDUCTIONS[kind], item);
        }
        r.addProperty("deductionValue", total - left);
        return r;
    }

    /** Cancels a waiting order: its deductions are given back, its goods go back to stock and the ticket order it pays for, still waiting, is cancelled. */
    static void cancel(MallServer s, JsonObject o) {
        o.addProperty("orderStatus", 2);
        JsonObject ticket = s.find("ticketOrders", "payOrderId", o.get("payOrderId").getAsString());
        if (ticket != null && ticket.get("status").getAsInt() == 0) ticket.addProperty("status", 2);
        if (o.has("deductions")) use(s, o.getAsJsonObject("deductions"), 1, o);
        for (JsonElement e : o.getAsJsonArray("skuList")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject sku = sku(s, g.get("skuId").getAsLong());
            if (sku != null) sku.addProperty("inventory", sku.get("inventory").getAsInt() + g.get("count").getAsInt());
        }
    }

    /**
     * Takes the deducted amounts (a film card's tickets) of the order from (sign -1) or gives them back to (sign 1) the
     * coupons, cards and red packets, a card with its consume or refund bill; returns the deduction.
     */
    private static JsonObject use(MallServer s, JsonObject deducted, int sign, JsonObject order) {
        for (int kind = 0; kind < 3; kind++) {
            if (!deducted.has(DEDUCTIONS[kind])) continue;
            for (JsonElement e : deducted.getAsJsonObject(DEDUCTIONS[kind]).getAsJsonArray("epayList")) {
                JsonObject one = e.getAsJsonObject();
                String id = one.get("epayId").getAsString();
                if (kind == 0) s.find("coupons", "couponId", id).addProperty("status", sign < 0 ? 2 : 1);
                JsonObject o = kind == 1 ? s.find("cards", "uniqueCardId", id) : kind == 2 ? s.find("redPackets", "redPackId", id) : null;
                boolean film = o != null && kind == 1 && CardHandlers.tickets(o);
                String k = film ? "count" : kind == 1 ? "cardBalance" : "balance";
                int v = film ? one.getAsJsonArray("deductionList").get(0).getAsJsonObject().get("deductedCount").getAsInt() : one.get("deductedValue").getAsInt();
                if (o != null) o.addProperty(k, CardHandlers.num(o, k) + sign * v);
                if (o != null && kind == 1) s.list("cardBills").add(CardHandlers.bill(s, o, order, film ? v : 1, one.get("deductedValue").getAsInt(), sign));
            }
        }
        return deducted;
    }

    private static Object cartAdd(MallServer s, MallServer.Req q, boolean replace) {
        long uid = q.needUser().get("userId").getAsLong();
        for (JsonElement e : arr(q.body, "skuList")) {
            JsonObject want = e.getAsJsonObject();
            long skuId = want.get("skuId").getAsLong();
            int count = want.get("count").getAsInt();
            JsonObject sku = sku(s, skuId);
            if (sku == null) throw new MallServer.Fail("1", "商品不存在");
            JsonObject have = null;
            for (JsonElement c : s.list("cart")) {
                JsonObject co = c.getAsJsonObject();
                if (co.get("userId").getAsLong() == uid && co.get("skuId").getAsLong() == skuId) have = co;
            }
            int n = replace || have == null ? count : have.get("count").getAsInt() + count;
            if (n > sku.get("inventory").getAsInt()) throw new MallServer.Fail("1", "库存不足");
            if (sku.has("purchaseLimit") && n > sku.get("purchaseLimit").getAsInt()) throw new MallServer.Fail("1", "超出限购数量");
            if (have == null) {
                have = new JsonObject();
                have.addProperty("userId", uid);
                have.addProperty("skuId", skuId);
                have.addProperty("selected", 1);
                have.addProperty("joinTime", System.currentTimeMillis() / 1000);
                s.list("cart").add(have);
            }
            have.addProperty("count", n);
        }
        return null;
    }

    /** Free shipping from 99.00 on the self-run goods; the add-on price bands (fen, inclusive). */
    private static final int FREE_FROM = 9900;
    private static final int[][] BANDS = {{0, 4999}, {5000, 9999}, {10000, Integer.MAX_VALUE}};

    /** The express rule as the cart lines stand: title, desc, current and remaining amount of the selected goods on sale. */
    private static JsonObject expressRule(MallServer s, JsonArray lines) {
        int current = 0;
        for (JsonElement e : lines) {
            JsonObject c = e.getAsJsonObject();
            JsonObject sku = sku(s, c.get("skuId").getAsLong());
            if (sku != null && sku.get("inventory").getAsInt() > 0 && (!c.has("selected") || c.get("selected").getAsInt() == 1))
                current += sku.get("price").getAsInt() * (c.has("count") ? c.get("count").getAsInt() : 1);
        }
        int remain = Math.max(0, FREE_FROM - current);
        JsonObject r = new JsonObject();
        r.addProperty("title", "满" + FREE_FROM / 100 + "元包邮");
        r.addProperty("desc", remain > 0 ? "还差" + new java.math.BigDecimal(remain).movePointLeft(2).stripTrailingZeros().toPlainString() + "元" : "已包邮");
        r.addProperty("currentConsumeAmount", current);
        r.addProperty("remainConsumeAmount", remain);
        return r;
    }

    /** Goods on sale whose default SKU costs minPrice..maxPrice, as list items. */
    private static JsonArray addOns(MallServer s, int minPrice, int maxPrice) {
        JsonArray r = new JsonArray();
        for (JsonElement e : s.list("goods")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject sku = sku(s, p.get("defaultSkuId").getAsLong());
            if (p.get("productStatus").getAsInt() != 1 || sku == null || sku.get("inventory").getAsInt() <= 0) continue;
            int price = sku.get("price").getAsInt();
            if (price >= minPrice && price <= maxPrice) r.add(GoodsHandlers.goods(s, p));
        }
        return r;
    }

    private static JsonArray userCart(MallServer s, JsonObject u) {
        JsonArray r = new JsonArray();
        for (JsonElement e : s.list("cart"))
            if (e.getAsJsonObject().get("userId").getAsLong() == u.get("userId").getAsLong()) r.add(e);
        return r;
    }

    /** RespCartItem: one section, each line a CartSkuItem with the goods' current price and stock. */
    private static JsonObject cartReply(MallServer s, JsonArray lines) {
        JsonArray skus = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject c = e.getAsJsonObject();
            JsonObject sku = sku(s, c.get("skuId").getAsLong());
            if (sku == null) continue;
            JsonObject p = product(s, sku.get("skuId").getAsLong());
            JsonObject it = new JsonObject();
            it.add("skuId", sku.get("skuId"));
            it.add("productId", p.get("productId"));
            it.add("productName", p.get("masterName"));
            it.addProperty("optionsStr", sku.has("name") ? sku.get("name").getAsString() : "");
            it.add("price", sku.get("price"));
            it.add("marketPrice", sku.get("marketPrice"));
            it.addProperty("count", c.has("count") ? c.get("count").getAsInt() : 1);
            it.add("inventory", sku.get("inventory"));
            it.add("salesCount", p.get("salesCount"));
            it.add("productStatus", p.get("productStatus"));
            it.add("isVirtualProduct", p.get("isVirtualProduct"));
            boolean off = sku.get("inventory").getAsInt() <= 0 || p.get("productStatus").getAsInt() != 1;
            it.addProperty("selected", off ? 0 : c.has("selected") ? c.get("selected").getAsInt() : 1);
            it.addProperty("selectedDisabled", off ? 1 : 0);
            it.addProperty("sectionId", 1);
            it.addProperty("groupId", 1);
            it.addProperty("joinTime", c.has("joinTime") ? c.get("joinTime").getAsLong() : 0);
            skus.add(it);
        }
        // an empty cart answers 6003, the code the app reads as an empty cart
        if (skus.size() == 0) throw new MallServer.Fail("6003", "购物车是空的");
        JsonObject section = new JsonObject();
        section.addProperty("sectionId", 1);
        section.addProperty("name", "自营");
        // one group: the express rule, with the link to the add-on goods while shipping is not free
        JsonObject group = expressRule(s, lines);
        group.addProperty("groupId", 1);
        JsonObject link = new JsonObject();
        link.addProperty("actionType", "39");
        link.addProperty("actionData", "{\"b\":\"1\",\"c\":\"1\",\"p\":\"" + group.get("remainConsumeAmount").getAsInt() + "\"}");
        group.add("action", link);
        JsonArray groups = new JsonArray();
        groups.add(group);
        section.add("groups", groups);
        JsonArray sections = new JsonArray();
        sections.add(section);
        JsonObject r = new JsonObject();
        r.add("section", sections);
        r.add("skuList", skus);
        return r;
    }

    private static JsonObject goodsSku(MallServer s, JsonObject sku, int count) {
        JsonObject p = product(s, sku.get("skuId").getAsLong());
        JsonObject g = new JsonObject();
        g.add("skuId", sku.get("skuId"));
        g.add("productId", p.get("productId"));
        g.add("productName", p.get("masterName"));
        g.add("name", sku.get("name"));
        g.add("price", sku.get("price"));
        g.add("finalPrice", sku.get("price"));
        g.add("marketPrice", sku.get("marketPrice"));
        g.addProperty("count", count);
        g.add("productType", p.get("productType"));
        return g;
    }

    static JsonObject sku(MallServer s, long skuId) {
        JsonObject p = product(s, skuId);
        if (p == null) return null;
        for (JsonElement e : p.getAsJsonArray("skuList"))
            if (e.getAsJsonObject().get("skuId").getAsLong() == skuId) return e.getAsJsonObject();
        return null;
    }

    static JsonObject product(MallServer s, long skuId) {
        for (JsonElement g : s.list("goods"))
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("skuList"))
                if (e.getAsJsonObject().get("skuId").getAsLong() == skuId) return g.getAsJsonObject();
        return null;
    }

    private static boolean storeGoods(MallServer s, long skuId) {
        JsonObject p = product(s, skuId);
        return p != null && CardHandlers.num(p, "productType") == 6 && s.list("stores").size() > 0;
    }

    /** The store, time and person of a pickup (delivery type 5, distribution type 2) the goods name, or null when none is picked up. */
    private static JsonObject pickup(MallServer s, JsonArray skus) {
        JsonObject pickup = null;
        for (JsonElement e : skus) {
            JsonObject want = e.getAsJsonObject();
            for (JsonElement x : arr(want, "deliveryExtInfoV2")) {
                JsonObject ext = x.getAsJsonObject();
                JsonObject v = ext.has("value") && ext.get("value").isJsonObject() ? ext.getAsJsonObject("value") : null;
                if (CardHandlers.num(ext, "type") != 5 || v == null || CardHandlers.num(v, "type") != 2) continue;
                if (!storeGoods(s, want.get("skuId").getAsLong())) throw new MallServer.Fail("1", "该商品不支持自提");
                JsonObject store = s.find("stores", "storeId", CardHandlers.num(v, "store"));
                if (store == null) throw new MallServer.Fail("1", "请选择自提门店");
                if (!v.has("time") || v.get("time").getAsString().trim().isEmpty()) throw new MallServer.Fail("1", "请选择提货时间");
                if (!v.has("name") || !v.has("mobile")) throw new MallServer.Fail("1", "请填写提货人信息");
                pickup = v.deepCopy();
                pickup.add("storeName", store.get("storeName"));
                pickup.add("storeAddress", store.get("storeAddress"));
            }
        }
        return pickup;
    }

    /** The examine records of the checks the goods book (delivery type 8): one an examiner, at the agency and day chosen, booked (status 1). */
    private static JsonArray booking(MallServer s, JsonObject u, JsonArray skus, String orderId) {
        JsonArray records = new JsonArray();
        for (JsonElement e : skus) {
            JsonObject want = e.getAsJsonObject();
            for (JsonElement x : arr(want, "deliveryExtInfoV2")) {
                JsonObject ext = x.getAsJsonObject();
                JsonObject v = ext.has("value") && ext.get("value").isJsonObject() ? ext.getAsJsonObject("value") : null;
                if (CardHandlers.num(ext, "type") != 8 || v == null) continue;
                JsonObject agency = s.find("examineAgencies", "agencyId", CardHandlers.str(v, "agencyId"));
                JsonObject pack = s.find("examinePackages", "skuId", want.get("skuId"));
                if (agency == null || pack == null || !pack.getAsJsonArray("agencyIds").contains(agency.get("agencyId"))) throw new MallServer.Fail("1", "请选择体检机构");
                long day;
                try {
                    day = java.time.LocalDate.parse(CardHandlers.str(v, "bookDate")).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
                } catch (java.time.format.DateTimeParseException ex) {
                    throw new MallServer.Fail("1", "请选择体检时间");
                }
                for (JsonElement id : arr(v, "examinerIds")) {
                    JsonObject examiner = s.find("examiners", "examinerId", id);
                    if (examiner == null || !examiner.get("userId").equals(u.get("userId"))) throw new MallServer.Fail("1", "请选择体检人");
                    if (GoodsHandlers.booked(s, CardHandlers.str(agency, "agencyId"), day) + records.size() >= agency.get("dailyPlaces").getAsInt()) throw new MallServer.Fail("1", "该日期已约满");
                    JsonObject r = new JsonObject();
                    r.addProperty("examineOrderId", "E" + s.nextId("examineOrder"));
                    r.addProperty("orderId", orderId);
                    r.add("userId", u.get("userId"));
                    r.add("agencyId", agency.get("agencyId"));
                    r.addProperty("appointmentDate", day);
                    for (String k : new String[]{"name", "mobile"}) r.add(k, examiner.get(k));
                    r.addProperty("examineStatus", 1);
                    r.add("skuId", want.get("skuId"));
                    records.add(r);
                }
            }
        }
        return records;
    }

    private static boolean inList(JsonArray goods, long skuId) {
        for (JsonElement e : goods) if (e.getAsJsonObject().get("skuId").getAsLong() == skuId) return true;
        return false;
    }

    private static JsonArray arr(JsonObject body, String k) {
        JsonElement e = body == null ? null : body.get(k);
        if (e != null && e.isJsonPrimitive()) e = new JsonParser().parse(e.getAsString());
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject way(int payType, String name, int selected) {
        JsonObject w = new JsonObject();
        w.addProperty("payType", payType);
        w.addProperty("payDisplayName", name);
        w.addProperty("defaultSelected", selected);
        return w;
    }

    private static JsonObject obj(String k, Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof Number) o.addProperty(k, (Number) v);
        else o.addProperty(k, String.valueOf(v));
        return o;
    }
}
