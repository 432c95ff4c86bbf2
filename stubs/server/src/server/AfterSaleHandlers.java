// Stand-in for the mall server: after-sales tags. Services are kept in memory under data "afterSales"
// ({serviceId, orderId, userId, serviceStatus, serviceType, serviceSkuList, ...}); the refund pages that
// create them are web pages outside the app.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AfterSaleHandlers {
    static void register(MallServer s) {
        // The user's services, newest first, paged by pageNumber/pageSize (the list screen's names).
        s.register("mall.after-sale.list", q -> {
            long uid = q.needUser().get("userId").getAsLong();
            JsonArray mine = new JsonArray();
            JsonArray all = s.list("afterSales");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (o.get("userId").getAsLong() == uid) mine.add(o);
            }
            int num = (int) Math.max(1, q.number("pageNumber", 1)), size = (int) Math.max(1, q.number("pageSize", 10));
            JsonArray page = new JsonArray();
            for (int i = (num - 1) * size; i < mine.size() && i < num * size; i++) page.add(mine.get(i));
            JsonObject r = new JsonObject();
            r.add("list", page);
            r.addProperty("total", mine.size());
            return r;
        });
    }
}
