/*
 * Part of the news API server stand-in (see NewsApiServer): upgrade, background reporting and
 * splash ads. The version offered, the log config, the splash ad, the domain mapping, article.js and
 * the commands the stream carries come from the data file's "app_update", "app_log_config",
 * "app_ad", "domains", "article_js" and "commands";
 * what the app reports (locations, events, command acks, ad tracks) is kept in the posted state.
 */
package newsapi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

final class BgAdsRoutes {
    private BgAdsRoutes() {
    }

    /** Negative, zero or positive as version a ("1.1.4") is older, equal or newer than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The package of a version: its size from the data, its bytes made from the version. */
    static byte[] apk(JSONObject update) {
        byte[] seed = ("apk " + update.optString("version_name") + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[update.optInt("apk_size", 65536)];
        for (int i = 0; i < out.length; i++) {
            out[i] = seed[i % seed.length];
        }
        return out;
    }

    static JSONObject root() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(NewsData.DIR, "articles.json").toPath()), StandardCharsets.UTF_8));
    }

    /**
     * For the stream's "commands": the data file's commands the app has not acked yet. One that
     * announces article.js (a js_url) carries the md5 of the file served.
     */
    static JSONArray pendingCommands(NewsApiServer server) throws Exception {
        JSONObject root = root();
        JSONArray out = new JSONArray();
        JSONArray all = root.getJSONArray("commands");
        for (int i = 0; i < all.length(); i++) {
            JSONObject command = all.getJSONObject(i);
            boolean acked = false;
            for (JSONObject ack : server.data.posted("command_acks")) {
                acked |= ack.optLong("id") == command.getLong("id");
            }
            JSONObject settings = command.optJSONObject("settings");
            if (settings != null && settings.has("js_url")) {
                settings.put("js_md5", FeedRoutes.md5(root.getString("article_js")));
            }
            if (!acked) {
                out.put(command);
            }
        }
        return out;
    }

    static NewsApiServer.Response success(Object data) throws Exception {
        return NewsApiServer.Response.json(data == null ? new JSONObject().put("message", "success") : NewsRoutes.ok(data));
    }

    static void register(NewsApiServer server) {
        try {
            register(server, root());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void register(NewsApiServer server, JSONObject root) throws Exception {
        NewsData d = server.data;
        JSONObject update = root.getJSONObject("app_update");
        String apkPath = "/download/" + update.optString("version_name") + ".apk";
        // offered only to an app older than the version kept here (an app that names none is)
        server.route("/api/253/service/app_update", req -> {
            String have = req.param("app_version") != null ? req.param("app_version") : "0";
            if (compareVersions(have, update.optString("version_name")) >= 0) {
                return success(new JSONObject());
            }
            JSONObject u = new JSONObject(update, new String[]{"title", "message", "force_update", "cancel_title", "confirm_title"});
            u.put("id", update.optString("id")).put("url", "http://" + req.host + apkPath);
            return success(new JSONObject().put("update", u));
        });
        server.route(apkPath, req -> {
            byte[] body = apk(update);
            NewsApiServer.Response r = new NewsApiServer.Response();
            r.type = "application/vnd.android.package-archive";
            String range = req.headers.get("range");
            int from = range != null && range.startsWith("bytes=") ? parse(range.substring(6).split("-")[0]) : 0;
            if (from > 0) {
                r.status = 206;
                r.headers.put("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            r.body = Arrays.copyOfRange(body, Math.min(from, body.length), body.length);
            return r;
        });
        server.route("/service/12/app_ad/", req -> success(root.getJSONObject("app_ad")));
        server.route("/api/253/ad/track", req -> {
            d.posted("ad_tracks").add(new JSONObject(req.query));
            return success(null);
        });
        server.route("/api/253/location/update", req -> {
            d.posted("locations").add(req.bodyJson());
            return success(new JSONObject());
        });
        server.route("/api/253/service/app_log_config", req -> success(root.getJSONObject("app_log_config")));
        server.route("/api/253/service/app_event", req -> {
            JSONObject batch = req.bodyJson();
            JSONArray events = batch.optJSONArray("event");
            if (!"ss_app_log".equals(batch.optString("magic_tag")) || events == null) {
                return NewsApiServer.Response.status(400);
            }
            for (int i = 0; i < events.length(); i++) {
                d.posted("events").add(events.getJSONObject(i));
            }
            return success(null);
        });
        server.route("/api/253/command/ack", req -> {
            String ids = req.param("command_ids");
            if (ids == null) {
                return NewsApiServer.Response.status(400);
            }
            for (String id : ids.split(",")) {
                d.posted("command_acks").add(new JSONObject().put("id", Long.parseLong(id)));
            }
            return success(null);
        });
        String js = root.getString("article_js");
        server.route("/static/article.js", req -> {
            NewsApiServer.Response r = new NewsApiServer.Response();
            r.type = "application/javascript";
            r.body = js.getBytes(StandardCharsets.UTF_8);
            return r;
        });
        server.route("/get_domains/", req -> {
            d.posted("domain_requests").add(new JSONObject(req.query));
            return success(new JSONObject().put("mapping", root.getJSONObject("domains"))
                    .put("dns_mapping", new JSONArray()).put("shuffle_dns", 0));
        });
    }
}
