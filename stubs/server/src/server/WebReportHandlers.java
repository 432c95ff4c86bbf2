// Stand-in for the mall server: data report tags (start-up, events, push account), kept in memory
// under data "startUps", "events" and "pushAccounts"; the web pages themselves are served by the core.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class WebReportHandlers {
    static void register(MallServer s) {
        s.register("mall.report.start-up", q -> {
            if (!q.body.has("equipmentParam")) throw new MallServer.Fail("1", "缺少参数: equipmentParam");
            JsonObject r = q.body.deepCopy();
            r.addProperty("receivedAt", System.currentTimeMillis());
            s.list("startUps").add(r);
            return null;
        });
        s.register("mall.report.event-v2", q -> {
            JsonObject head = q.body.has("head") ? q.body.getAsJsonObject("head") : new JsonObject();
            JsonElement list = q.body.get("serviceDatas");
            if (list == null || !list.isJsonArray()) throw new MallServer.Fail("1", "缺少参数: serviceDatas");
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject ev = e.getAsJsonObject().deepCopy();
                ev.add("token", head.get("token"));
                ev.add("sessionId", head.get("sessionId"));
                s.list("events").add(ev);
            }
            return s.data().get("reportCfg");
        });
        s.register("mall.report.push-account", q -> {
            String content = q.need("content");
            JsonObject u = q.user();
            // One record per device: a repeat (e.g. after a login) replaces the earlier one.
            for (int i = s.list("pushAccounts").size() - 1; i >= 0; i--) {
                if (s.list("pushAccounts").get(i).getAsJsonObject().get("content").getAsString().equals(content)) {
                    s.list("pushAccounts").remove(i);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("accountType", q.number("accountType", 1));
            r.addProperty("content", content);
            r.addProperty("userId", u == null ? 0 : u.get("userId").getAsLong());
            s.list("pushAccounts").add(r);
            return null;
        });
    }
}
