// Stand-in for the mall server: movie ticket tags (cities, films, cinemas, schedules, seat maps,
// seat locking, ticket orders, ticket codes). Data: the seed's "filmTicket" key; schedule times are
// given as a day offset from today and a clock time, so the seed stays current. Ticket orders are
// kept in the list "ticketOrders"; a paid order has payStatus 1 (set by the order part's pay).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MovieHandlers {
    /** Minutes a locked seat waits for payment. */
    static final int PAY_MINUTES = 15;

    static void register(MallServer s) {
        s.register("mall.film-ticket.city.list", q -> {
            JsonObject r = new JsonObject();
            r.add("cities", filmTicketList(s, "cities").deepCopy());
            return r;
        });
        s.register("mall.film-ticket.film.list", q -> {
            long cityId = q.number("cityId", 0), type = q.number("type", 1);
            JsonArray all = new JsonArray();
            for (JsonElement e : filmTicketList(s, "films")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("showing").getAsInt() != type) continue;
                // Films showing are listed only in cities where a cinema still has a showtime.
                if (type == 1 && schedules(s, cityId, f.get("filmId").getAsInt(), 0).isEmpty()) continue;
                all.add(film(f, false));
            }
            JsonObject page = q.page(all, false);
            JsonObject r = new JsonObject();
            r.add("films", page.get("list"));
            r.addProperty("total", all.size());
            return r;
        });
        s.register("mall.film-ticket.film.info", q -> {
            JsonObject f = findIn(filmTicketList(s, "films"), "filmId", q.need("filmId"));
            if (f == null) throw new MallServer.Fail("1", "影片不存在");
            JsonObject r = new JsonObject();
            r.add("film", film(f, true));
            return new JsonParser().parse(r.toString().replace("{base}", q.base()));
        });
        s.register("mall.film-ticket.cinema.list", q -> {
            long cityId = q.number("cityId", 0), flag = q.number("ticketFlag", 0);
            JsonArray list = new JsonArray();
            for (JsonObject c : cinemas(s, cityId)) {
                if (flag == 1 && c.get("seatFlag").getAsInt() == 0) continue;
                if (flag == 2 && c.get("eTicketFlag").getAsInt() == 0) continue;
                list.add(cinemaItem(s, c));
            }
            JsonObject r = new JsonObject();
            r.add("cinemas", list);
            return r;
        });
        s.register("mall.film-ticket.cinema.recommend", q -> {
            // The nearest cinemas of the city to the client's position (X-Client-Info lo/la), at most 3.
            double[] me = position(q);
            List<JsonObject> list = cinemas(s, q.number("cityId", 0));
            if (me != null) {
                list.sort((a, b) -> Double.compare(distance(me, a), distance(me, b)));
            }
            JsonArray r = new JsonArray();
            for (JsonObject c : list) {
                if (r.size() == 3) break;
                JsonObject item = cinemaItem(s, c);
                if (me != null) item.addProperty("distanceMeter", (int) distance(me, c));
                r.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("cinemas", r);
            return o;
        });
        s.register("mall.film-ticket.cinema.info", q -> {
            JsonObject c = cinema(s, q.need("cinemaId"));
            JsonObject d = new JsonObject();
            for (String k : new String[]{"cinemaId", "name", "address", "gpsAddress", "cityId", "telephones", "logoUrl", "services", "notice"}) {
                if (c.has(k)) d.add(k, c.get(k));
            }
            d.add("districts", c.get("district"));
            JsonObject r = new JsonObject();
            r.add("cinema", d);
            return r;
        });
        s.register("mall.film-ticket.film.cinema-show-film", q -> {
            int cinemaId = cinema(s, q.need("cinemaId")).get("cinemaId").getAsInt();
            JsonArray films = new JsonArray();
            for (JsonElement e : filmTicketList(s, "films")) {
                JsonObject f = e.getAsJsonObject();
                TreeSet<Long> days = new TreeSet<>();
                for (JsonObject sc : schedules(s, 0, f.get("filmId").getAsInt(), cinemaId)) days.add(dayOf(sc));
                if (days.isEmpty()) continue;
                JsonObject cf = new JsonObject();
                for (String k : new String[]{"name", "poster", "grade", "category", "runtime", "actors"}) cf.add(k, f.get(k));
                cf.addProperty("filmId", f.get("filmId").getAsString());
                JsonArray show = new JsonArray();
                for (Long d : days) show.add(d);
                cf.add("showDate", show);
                films.add(cf);
            }
            JsonObject r = new JsonObject();
            r.add("films", films);
            return r;
        });
        s.register("mall.film-ticket.cinema.film-show-cinema", q -> {
            long cityId = q.number("cityId", 0);
            int filmId = (int) q.number("filmId", 0);
            // One entry a day with the cinemas that show the film that day; the lowest price a cinema.
            TreeSet<Long> days = new TreeSet<>();
            List<JsonObject> list = schedules(s, cityId, filmId, 0);
            for (JsonObject sc : list) days.add(dayOf(sc));
            JsonArray showCinemas = new JsonArray();
            for (Long d : days) {
                Set<Integer> ids = new LinkedHashSet<>();
                for (JsonObject sc : list) if (dayOf(sc) == d) ids.add(sc.get("cinemaId").getAsInt());
                JsonObject sc = new JsonObject();
                sc.addProperty("showDate", d);
                JsonArray a = new JsonArray();
                for (Integer id : ids) a.add(id);
                sc.add("cinemaList", a);
                showCinemas.add(sc);
            }
            JsonArray ext = new JsonArray();
            Set<Integer> done = new LinkedHashSet<>();
            for (JsonObject sc : list) {
                int cid = sc.get("cinemaId").getAsInt();
                if (!done.add(cid)) continue;
                int low = Integer.MAX_VALUE;
                for (JsonObject o : list) if (o.get("cinemaId").getAsInt() == cid) low = Math.min(low, o.get("price").getAsInt());
                JsonObject e = new JsonObject();
                e.addProperty("cinemaId", cid);
                e.addProperty("lowPrice", String.valueOf(low));
                ext.add(e);
            }
            JsonObject r = new JsonObject();
            r.add("showCinemas", showCinemas);
            r.add("cinemaExtendList", ext);
            return r;
        });
        s.register("mall.film-ticket.schedule.list", q -> {
            int cinemaId = cinema(s, q.need("cinemaId")).get("cinemaId").getAsInt();
            long day = q.number("date", 0);
            JsonArray list = new JsonArray();
            for (JsonObject sc : schedules(s, 0, (int) q.number("filmId", 0), cinemaId)) {
                if (day > 0 && dayOf(sc) != dayOf(day)) continue;
                list.add(schedule(s, sc));
            }
            JsonObject r = new JsonObject();
            r.add("schedules", list);
            return r;
        });
        s.register("mall.film-ticket.schedule.info", q -> {
            JsonObject sc = scheduleOf(s, q.need("scheduleId"));
            JsonObject f = findIn(filmTicketList(s, "films"), "filmId", sc.get("filmId").getAsString());
            JsonObject c = cinema(s, sc.get("cinemaId").getAsString());
            JsonObject d = schedule(s, sc);
            JsonObject cinema = new JsonObject();
            cinema.add("cinemaId", c.get("cinemaId"));
            cinema.add("name", c.get("name"));
            cinema.add("notice", c.get("notice"));
            d.add("cinema", cinema);
            JsonObject film = new JsonObject();
            film.add("filmId", f.get("filmId"));
            film.add("name", f.get("name"));
            film.add("language", sc.get("language"));
            d.add("film", film);
            d.add("hall", sc.get("hall"));
            d.addProperty("maxSeatsCount", sc.get("maxSeatsCount").getAsInt());
            d.add("noticeMsg", sc.get("noticeMsg"));
            JsonObject rules = new JsonObject();
            rules.addProperty("ruleCheckType", 1);
            JsonArray types = new JsonArray();
            // The seat screen checks these before locking: no single free seat left beside the picks
            // (1), at most two rows (3).
            for (int type : new int[]{1, 3}) {
                JsonObject rule = new JsonObject();
                rule.addProperty("ruleType", type);
                types.add(rule);
            }
            rules.add("rules", types);
            d.add("lockSeatRules", rules);
            JsonObject auth = new JsonObject();
            auth.addProperty("authType", sc.has("authType") ? sc.get("authType").getAsInt() : 1);
            d.add("realNameAuth", auth);
            JsonObject price = new JsonObject();
            price.addProperty("sale", sc.get("price").getAsInt());
            price.addProperty("market", sc.get("marketPrice").getAsInt());
            price.addProperty("premium", sc.get("marketPrice").getAsInt());
            d.add("price", price);
            JsonArray sections = new JsonArray();
            JsonObject section = new JsonObject();
            section.addProperty("sectionId", "0");
            section.addProperty("name", "普通区");
            section.addProperty("price", sc.get("price").getAsInt());
            section.addProperty("fee", sc.get("fee").getAsInt());
            sections.add(section);
            d.add("sectionPrices", sections);
            JsonObject r = new JsonObject();
            r.add("schedule", d);
            return r;
        });
        s.register("mall.film-ticket.seat.list", q -> {
            JsonObject sc = scheduleOf(s, q.need("scheduleId"));
            Set<String> taken = taken(s, sc);
            int rows = sc.get("rows").getAsInt(), cols = sc.get("cols").getAsInt();
            int coupleRow = sc.has("coupleRow") ? sc.get("coupleRow").getAsInt() : 0;
            JsonArray seats = new JsonArray();
            for (int row = 1; row <= rows; row++) {
                for (int col = 1; col <= cols; col++) {
                    JsonObject seat = new JsonObject();
                    seat.addProperty("seatId", row * 100 + col);
                    seat.addProperty("sectionId", "0");
                    seat.addProperty("sectionName", "普通区");
                    seat.addProperty("rowId", String.valueOf(row));
                    seat.addProperty("columnId", String.valueOf(col));
                    seat.addProperty("rowNum", String.valueOf(row));
                    seat.addProperty("columnNum", String.valueOf(col));
                    seat.addProperty("isBroken", false);
                    seat.addProperty("isOccupied", taken.contains(row + ":" + col));
                    // Couple seats pair columns 1-2, 3-4, ... of the couple row (1 left, 2 right).
                    seat.addProperty("coupleType", row == coupleRow ? (col % 2 == 1 ? (col < cols ? 1 : 0) : 2) : 0);
                    seat.addProperty("offerSeatId", offerSeatId(sc, row, col));
                    seats.add(seat);
                }
            }
            JsonObject chart = new JsonObject();
            chart.addProperty("height", rows);
            chart.addProperty("width", cols);
            chart.add("hall", sc.get("hall"));
            chart.add("seats", seats);
            JsonObject r = new JsonObject();
            r.add("seatingChart", chart);
            return r;
        });
        s.register("mall.ticket.order.preorder", q -> {
            // The user's ticket order still waiting for payment, or no data when there is none.
            JsonObject u = q.needUser();
            for (JsonElement e : s.list("ticketOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("userId").equals(u.get("userId")) && waiting(o)) {
                    JsonObject r = new JsonObject();
                    r.add("orderId", o.get("orderId"));
                    return r;
                }
            }
            return null;
        });
        s.register("mall.ticket.order.seat", q -> {
            JsonObject u = q.needUser();
            JsonObject sc = scheduleOf(s, q.need("scheduleId"));
            if (showAt(sc) - sc.get("advanceStopMins").getAsInt() * 60L <= now()) throw new MallServer.Fail("1", "该场次已停止售票");
            for (JsonElement e : s.list("ticketOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("userId").equals(u.get("userId")) && waiting(o)) throw new MallServer.Fail("1", "您还有未支付的订单");
            }
            JsonElement list = q.body.get("seatList");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new MallServer.Fail("1", "请选择座位");
            int max = sc.get("maxSeatsCount").getAsInt();
            if (list.getAsJsonArray().size() > max) throw new MallServer.Fail("1", "每单最多可选" + max + "个座位");
            if (q.number("count", 0) != list.getAsJsonArray().size()) throw new MallServer.Fail("1", "座位数量不符");
            Set<String> taken = taken(s, sc);
            JsonArray seats = new JsonArray();
            Set<Integer> rows = new TreeSet<>();
            for (JsonElement e : list.getAsJsonArray()) {
                String id = e.isJsonObject() && e.getAsJsonObject().has("offerSeatId") ? e.getAsJsonObject().get("offerSeatId").getAsString() : "";
                String[] p = id.split("-");
                if (p.length != 3 || !p[0].equals(sc.get("scheduleId").getAsString())) throw new MallServer.Fail("1", "座位不存在");
                int row = Integer.parseInt(p[1]), col = Integer.parseInt(p[2]);
                if (row < 1 || col < 1 || row > sc.get("rows").getAsInt() || col > sc.get("cols").getAsInt()) throw new MallServer.Fail("1", "座位不存在");
                String key = row + ":" + col;
                if (taken.contains(key)) throw new MallServer.Fail("1", "座位已被占用，请重新选择");
                for (JsonElement x : seats) if (x.getAsString().equals(key)) throw new MallServer.Fail("1", "座位重复");
                seats.add(key);
                rows.add(row);
            }
            if (rows.size() > 2) throw new MallServer.Fail("1", "选座不能超过两排");
            int unit = sc.get("price").getAsInt() + sc.get("fee").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("orderId", "T" + s.nextId("ticketOrder"));
            o.add("userId", u.get("userId"));
            o.add("scheduleId", sc.get("scheduleId"));
            o.add("seats", seats);
            o.addProperty("count", seats.size());
            o.addProperty("price", unit);
            o.addProperty("totalPrice", unit * seats.size());
            String mobile = q.param("mobile");
            o.addProperty("mobile", mobile == null || mobile.isEmpty() ? (u.has("mobile") ? u.get("mobile").getAsString() : "") : mobile);
            o.addProperty("status", 0);
            o.addProperty("payStatus", 0);
            o.addProperty("createdAt", now());
            o.addProperty("endPayTime", now() + PAY_MINUTES * 60L);
            o.addProperty("watchTime", showAt(sc));
            if (q.body.has("realNameAuth")) o.add("realNameAuth", q.body.get("realNameAuth"));
            s.list("ticketOrders").add(o);
            JsonObject r = new JsonObject();
            r.add("orderId", o.get("orderId"));
            return r;
        });
        s.register("mall.ticket.order.cancel", q -> {
            JsonObject u = q.needUser();
            JsonObject o = s.find("ticketOrders", "orderId", q.need("orderId"));
            if (o == null || !o.get("userId").equals(u.get("userId"))) throw new MallServer.Fail("1", "订单不存在");
            if (o.get("payStatus").getAsInt() == 1) throw new MallServer.Fail("1", "订单已支付，不能取消");
            // A cancelled order keeps its seats no longer: taken() counts only waiting or paid orders.
            o.addProperty("status", 2);
            // the mall order still waiting to pay for it is cancelled with it
            JsonObject order = o.has("payOrderId") ? s.find("orders", "payOrderId", o.get("payOrderId").getAsString()) : null;
            if (order != null && order.get("orderStatus").getAsInt() == 0) OrderHandlers.cancel(s, order);
            return null;
        });
        s.register("mall.ticket.order.detail", q -> {
            JsonObject u = q.needUser();
            JsonObject o = s.find("ticketOrders", "orderId", q.need("orderId"));
            if (o == null || !o.get("userId").equals(u.get("userId"))) throw new MallServer.Fail("1", "订单不存在");
            return detail(s, o);
        });
        s.register("mall.ticket.order.no-watch-count", q -> {
            JsonObject u = q.needUser();
            int all = 0, today = 0;
            long day = dayOf(now());
            for (JsonElement e : s.list("ticketOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.get("userId").equals(u.get("userId")) || o.get("payStatus").getAsInt() != 1) continue;
                if (o.has("noWatchRead") || o.get("watchTime").getAsLong() <= now()) continue;
                all++;
                if (dayOf(o.get("watchTime").getAsLong()) == day) today++;
            }
            JsonObject r = new JsonObject();
            r.add("all", count(all));
            r.add("today", count(today));
            return r;
        });
        s.register("mall.ticket.order.read-no-watch-msg", q -> {
            JsonObject u = q.needUser();
            for (JsonElement e : s.list("ticketOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("userId").equals(u.get("userId")) && o.get("payStatus").getAsInt() == 1) o.addProperty("noWatchRead", true);
            }
            return null;
        });
        s.register("mall.film.order.gbcode", q -> {
            JsonObject u = q.needUser();
            JsonObject o = s.find("ticketOrders", "orderId", q.need("ticketOrderId"));
            if (o == null || !o.get("userId").equals(u.get("userId"))) throw new MallServer.Fail("1", "订单不存在");
            if (o.get("payStatus").getAsInt() != 1) throw new MallServer.Fail("682004", "取票码尚未生成，请稍后再试");
            JsonArray codes = new JsonArray();
            int i = 0;
            for (JsonElement seat : o.getAsJsonArray("seats")) {
                JsonObject c = new JsonObject();
                c.addProperty("qrCode", "GB" + o.get("orderId").getAsString().substring(1) + String.format("%02d", ++i) + seat.getAsString().replace(":", ""));
                codes.add(c);
            }
            JsonObject r = new JsonObject();
            r.add("gbCodeList", codes);
            return r;
        });
    }

    // ---- data ----

    private static JsonArray filmTicketList(MallServer s, String name) {
        JsonObject f = s.data().has("filmTicket") ? s.data().getAsJsonObject("filmTicket") : new JsonObject();
        return f.has(name) ? f.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject findIn(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    private static JsonObject cinema(MallServer s, String cinemaId) {
        JsonObject c = findIn(filmTicketList(s, "cinemas"), "cinemaId", cinemaId);
        if (c == null) throw new MallServer.Fail("1", "影院不存在");
        return c;
    }

    private static List<JsonObject> cinemas(MallServer s, long cityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : filmTicketList(s, "cinemas")) {
            JsonObject c = e.getAsJsonObject();
            if (cityId == 0 || c.get("cityId").getAsLong() == cityId) list.add(c);
        }
        return list;
    }

    private static JsonObject scheduleOf(MallServer s, String scheduleId) {
        JsonObject sc = findIn(filmTicketList(s, "schedules"), "scheduleId", scheduleId);
        if (sc == null) throw new MallServer.Fail("1", "场次不存在");
        return sc;
    }

    /** Showtimes on sale (not yet started) by city, film and cinema; 0 matches any. */
    private static List<JsonObject> schedules(MallServer s, long cityId, int filmId, int cinemaId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : filmTicketList(s, "schedules")) {
            JsonObject sc = e.getAsJsonObject();
            if (filmId != 0 && sc.get("filmId").getAsInt() != filmId) continue;
            if (cinemaId != 0 && sc.get("cinemaId").getAsInt() != cinemaId) continue;
            if (cityId != 0) {
                JsonObject c = findIn(filmTicketList(s, "cinemas"), "cinemaId", sc.get("cinemaId").getAsString());
                if (c == null || c.get("cityId").getAsLong() != cityId) continue;
            }
            if (showAt(sc) <= now()) continue;
            list.add(sc);
        }
        list.sort((a, b) -> Long.compare(showAt(a), showAt(b)));
        return list;
    }

    /** Seats sold in the seed, plus those of ticket orders waiting for payment or paid. */
    private static Set<String> taken(MallServer s, JsonObject sc) {
        Set<String> taken = new TreeSet<>();
        for (JsonElement e : sc.getAsJsonArray("sold")) taken.add(e.getAsString());
        for (JsonElement e : s.list("ticketOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get("scheduleId").getAsString().equals(sc.get("scheduleId").getAsString())) continue;
            if (o.get("payStatus").getAsInt() == 1 || waiting(o)) {
                for (JsonElement seat : o.getAsJsonArray("seats")) taken.add(seat.getAsString());
            }
        }
        return taken;
    }

    private static boolean waiting(JsonObject o) {
        return o.get("status").getAsInt() == 0 && o.get("payStatus").getAsInt() == 0 && o.get("endPayTime").getAsLong() > now();
    }

    private static String offerSeatId(JsonObject sc, int row, int col) {
        return sc.get("scheduleId").getAsString() + "-" + row + "-" + col;
    }

    // ---- replies ----

    private static JsonObject film(JsonObject f, boolean detail) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"filmId", "name", "poster", "grade", "nation", "runtime", "category", "timeType", "presale", "item", "actors"}) {
            if (f.has(k)) r.add(k, f.get(k));
        }
        r.addProperty("premiereAt", startOfDay(f.get("premiereDays").getAsInt()));
        if (detail) {
            for (String k : new String[]{"videoId", "synopsis", "photos"}) {
                if (f.has(k)) r.add(k, f.get(k));
            }
            r.addProperty("sale", f.get("showing").getAsInt() == 1 || f.get("presale").getAsBoolean());
        }
        return r;
    }

    private static JsonObject cinemaItem(MallServer s, JsonObject c) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"cinemaId", "name", "address", "gpsAddress", "district", "telephones", "seatFlag", "eTicketFlag", "ticketTypes"}) {
            if (c.has(k)) r.add(k, c.get(k));
        }
        int low = 0;
        for (JsonObject sc : schedules(s, 0, 0, c.get("cinemaId").getAsInt())) {
            int p = sc.get("price").getAsInt();
            if (low == 0 || p < low) low = p;
        }
        r.addProperty("lowPrice", low);
        return r;
    }

    private static JsonObject schedule(MallServer s, JsonObject sc) {
        JsonObject r = new JsonObject();
        r.addProperty("scheduleId", sc.get("scheduleId").getAsString());
        r.addProperty("showAt", showAt(sc));
        r.addProperty("endAt", showAt(sc) + sc.get("minutes").getAsInt() * 60L);
        r.add("advanceStopMins", sc.get("advanceStopMins"));
        r.add("imagery", sc.get("imagery"));
        r.addProperty("isOnsell", showAt(sc) - sc.get("advanceStopMins").getAsInt() * 60L > now());
        r.add("hallName", sc.getAsJsonObject("hall").get("name"));
        r.add("filmLanguage", sc.get("language"));
        int price = sc.get("price").getAsInt() + sc.get("fee").getAsInt();
        r.addProperty("minSalePrice", price);
        r.addProperty("maxSalePrice", price);
        r.addProperty("salePrice", price);
        r.add("marketPrice", sc.get("marketPrice"));
        return r;
    }

    /** ThirdOrder: the ticket order as the order confirmation and detail screens read it. */
    private static JsonObject detail(MallServer s, JsonObject o) {
        JsonObject sc = scheduleOf(s, o.get("scheduleId").getAsString());
        JsonObject f = findIn(filmTicketList(s, "films"), "filmId", sc.get("filmId").getAsString());
        JsonObject c = cinema(s, sc.get("cinemaId").getAsString());
        JsonObject r = new JsonObject();
        r.addProperty("payOrderId", o.has("payOrderId") ? o.get("payOrderId").getAsString() : "");
        r.add("mobile", o.get("mobile"));
        r.add("endPayTime", o.get("endPayTime"));
        JsonObject ci = new JsonObject();
        ci.add("name", c.get("name"));
        ci.add("address", c.get("address"));
        JsonArray tel = c.getAsJsonArray("telephones");
        ci.addProperty("tel", tel != null && tel.size() > 0 ? tel.get(0).getAsString() : "");
        r.add("cinemaInfo", ci);
        StringBuilder seats = new StringBuilder();
        for (JsonElement e : o.getAsJsonArray("seats")) {
            String[] p = e.getAsString().split(":");
            if (seats.length() > 0) seats.append(" ");
            seats.append(p[0]).append("排").append(p[1]).append("座");
        }
        JsonObject seat = new JsonObject();
        seat.add("filmId", f.get("filmId"));
        seat.add("filmName", f.get("name"));
        seat.add("filmLogo", f.get("poster"));
        seat.add("hallName", sc.getAsJsonObject("hall").get("name"));
        seat.addProperty("sectionName", "普通区");
        seat.addProperty("seats", seats.toString());
        seat.addProperty("ticketTypeName", "选座票");
        seat.add("watchTime", o.get("watchTime"));
        seat.add("price", sc.get("price"));
        seat.add("fee", sc.get("fee"));
        JsonObject goods = new JsonObject();
        goods.addProperty("goodsId", sc.get("filmId").getAsInt());
        goods.add("goodsName", f.get("name"));
        goods.addProperty("goodsType", 1);
        goods.add("goodsCount", o.get("count"));
        goods.add("startDate", o.get("watchTime"));
        goods.add("endDate", o.get("watchTime"));
        goods.add("thirdOrderId", o.get("orderId"));
        goods.add("seatExtInfo", seat);
        JsonArray goodsInfo = new JsonArray();
        goodsInfo.add(goods);
        r.add("goodsInfo", goodsInfo);
        JsonObject sku = new JsonObject();
        sku.addProperty("skuId", sc.get("scheduleId").getAsInt());
        sku.addProperty("productId", sc.get("filmId").getAsInt());
        sku.addProperty("productName", f.get("name").getAsString() + " " + c.get("name").getAsString());
        sku.add("imgUrl", f.get("poster"));
        sku.add("price", o.get("price"));
        sku.add("count", o.get("count"));
        sku.addProperty("isVirtualProduct", 1);
        r.add("sku", sku);
        return r;
    }

    private static JsonObject count(int n) {
        JsonObject c = new JsonObject();
        c.addProperty("count", n);
        return c;
    }

    // ---- time and place ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Midnight (seconds) of today plus the given days. */
    static long startOfDay(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis() / 1000;
    }

    static long showAt(JsonObject sc) {
        String[] t = sc.get("time").getAsString().split(":");
        return startOfDay(sc.get("dayOffset").getAsInt()) + Integer.parseInt(t[0]) * 3600L + Integer.parseInt(t[1]) * 60L;
    }

    private static long dayOf(JsonObject sc) {
        return dayOf(showAt(sc));
    }

    private static long dayOf(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** The client's lo/la from X-Client-Info, or null. */
    private static double[] position(MallServer.Req q) {
        try {
            JsonObject info = new JsonParser().parse(q.header("X-Client-Info")).getAsJsonObject();
            double lo = info.get("lo").getAsDouble(), la = info.get("la").getAsDouble();
            return lo == 0 && la == 0 ? null : new double[]{lo, la};
        } catch (Exception e) {
            return null;
        }
    }

    /** Metres from the client to a cinema ("lng:lat"), on a sphere. */
    private static double distance(double[] me, JsonObject c) {
        String[] p = c.get("gpsAddress").getAsString().split(":");
        double lo = Double.parseDouble(p[0]), la = Double.parseDouble(p[1]);
        double r = 6371000, dLa = Math.toRadians(la - me[1]), dLo = Math.toRadians(lo - me[0]);
        double a = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(Math.toRadians(me[1])) * Math.cos(Math.toRadians(la)) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
