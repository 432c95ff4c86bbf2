// Stand-in for the mall server: configuration and start-up tags (remote config files, server
// certificate, app upgrade, clipboard share keys, start-up ad).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ConfigHandlers {
    /** Config types of mall.static-cfg.query: 1 city data, 2 config, 3 notice; index = type. */
    static final String[] KEYS = {null, "city", "config", "notice"};
    static final String[] FILES = {null, "city.json", "config.json", "promt_notice.json"};

    static void register(MallServer s) {
        s.register("mall.static-cfg.query", q -> staticCfg(s, q));
        s.register("mall.secrity-cfg.pub-cert", q -> {
            if (q.number("certType", 0) != 1) throw new MallServer.Fail("1", "不支持的证书类型");
            // Plain http: no server certificate unless the seed names one (PEM text).
            String pem = s.data().has("pubCertPem") ? s.data().get("pubCertPem").getAsString() : "";
            JsonObject r = new JsonObject();
            r.addProperty("pubCertPem", Base64.getEncoder().encodeToString(pem.getBytes(StandardCharsets.UTF_8)));
            return r;
        });
        s.register("mall.cfg.upgrade.check", q -> upgrade(s, q));
        s.register("mall.public.action.query", q -> {
            JsonObject keys = s.data().getAsJsonObject("shareKeys");
            String key = q.need("key");
            if (keys == null || !keys.has(key)) throw new MallServer.Fail("1", "口令无效或已过期");
            return keys.get(key);
        });
        s.register("mall.cfg.start-up.ad", q -> startAd(s, q));
    }

    /** The first seed start-up ad whose show window holds the present time, or no data. */
    static Object startAd(MallServer s, MallServer.Req q) {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        for (JsonElement e : s.list("startAds")) {
            JsonObject ad = e.getAsJsonObject();
            if (now.compareTo(ad.get("startTime").getAsString()) >= 0 && now.compareTo(ad.get("endTime").getAsString()) <= 0) {
                return new JsonParser().parse(ad.toString().replace("{base}", q.base()));
            }
        }
        return null;
    }

    /** Replies, for each requested type, the server's version and file url when newer than the request's. */
    static Object staticCfg(MallServer s, MallServer.Req q) {
        if (q.number("appType", 0) <= 0) throw new MallServer.Fail("1", "缺少参数: appType");
        JsonArray out = new JsonArray();
        JsonElement list = q.body.get("cfgList");
        if (list == null || !list.isJsonArray()) return out;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            int type = c.has("type") ? c.get("type").getAsInt() : 0;
            if (type < 1 || type >= KEYS.length || !s.data().has(KEYS[type])) continue;
            String version = s.data().getAsJsonObject(KEYS[type]).get("version").getAsString();
            if (newer(version, c.has("version") && !c.get("version").isJsonNull() ? c.get("version").getAsString() : null)) {
                JsonObject r = new JsonObject();
                r.addProperty("type", type);
                r.addProperty("version", version);
                r.addProperty("url", q.base() + "/files/" + FILES[type]);
                out.add(r);
            }
        }
        return out;
    }

    /** Versions compare as numbers, as the app does; an unreadable client version counts as 0. */
    static boolean newer(String server, String client) {
        try {
            return Float.parseFloat(server) > (client == null || client.isEmpty() ? 0f : Float.parseFloat(client));
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** A served config file by name, with {base} in its texts replaced by the server's address. */
    static JsonElement file(MallServer s, String name, String base) {
        for (int t = 1; t < FILES.length; t++) {
            if (FILES[t].equals(name) && s.data().has(KEYS[t])) {
                return new JsonParser().parse(s.data().get(KEYS[t]).toString().replace("{base}", base));
            }
        }
        return null;
    }

    /** The package the upgrade's download link names: a small file of the stand-in's own holding its version, no real package. */
    static byte[] upgradePackage(MallServer s, String name) {
        JsonObject up = s.data().getAsJsonObject("upgrade");
        if (up == null || !up.get("downloadLink").getAsString().endsWith("/files/" + name)) return null;
        return ("upgrade " + up.get("version").getAsString()).getBytes(StandardCharsets.UTF_8);
    }

    /** The seed's upgrade when it is newer than the version in the client's X-Client-Info, else no data. */
    static Object upgrade(MallServer s, MallServer.Req q) {
        JsonObject up = s.data().getAsJsonObject("upgrade");
        String info = q.header("X-Client-Info"), client = null;
        if (info != null && !info.trim().isEmpty()) {
            try {
                if (!info.trim().startsWith("{")) info = URLDecoder.decode(info, "UTF-8");
                JsonObject o = new JsonParser().parse(info).getAsJsonObject();
                if (o.has("v")) client = o.get("v").getAsString();
            } catch (Exception e) {
                client = null;
            }
        }
        if (up == null || client == null || compareVersions(up.get("version").getAsString(), client) <= 0) return null;
        return new JsonParser().parse(up.toString().replace("{base}", q.base()));
    }

    /** Dotted version compare: "1.10.0" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        try {
            return i < v.length ? Integer.parseInt(v[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
