/*
 * Part of the news API server stand-in (see NewsApiServer): feedback (the data file's "feedback"
 * replies and the messages posted per appkey), check_alert (the data file's "check_alert", given
 * once the posted stats reach its min_active_count), the search page (articles matching the
 * query) and the /wap/ pages (the data file's "pages": service agreement, privacy policy).
 */
package newsapi;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MiscRoutes {
    private MiscRoutes() {
    }

    static void register(NewsApiServer server) {
        NewsData d = server.data;
        JSONObject root;
        try {
            root = new JSONObject(new String(Files.readAllBytes(new File(NewsData.DIR, "articles.json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/api/253/feedback/list", req -> {
            long minId = req.param("min_id") == null ? 0 : Long.parseLong(req.param("min_id"));
            int skip = req.param("offset") == null ? 0 : Integer.parseInt(req.param("offset"));
            int count = req.param("count") == null ? 50 : Integer.parseInt(req.param("count"));
            JSONArray page = new JSONArray();
            boolean more = false;
            for (JSONObject m : conversation(root, d, req.param("appkey"))) {
                if (m.getLong("id") <= minId || skip-- > 0) {
                    continue;
                }
                if (page.length() == count) {
                    more = true;
                    break;
                }
                page.put(m);
            }
            return NewsApiServer.Response.json(new JSONObject().put("message", "success").put("data", page).put("has_more", more));
        });
        server.route("/api/253/feedback/post_message", req -> {
            String content = req.param("content");
            String image = req.param("image");
            if ((content == null || content.isEmpty()) && image == null) {
                return NewsApiServer.Response.json(new JSONObject().put("message", "error"));
            }
            synchronized (d) {
                List<JSONObject> all = conversation(root, d, null);
                long id = all.isEmpty() ? 1 : all.get(all.size() - 1).getLong("id") + 1;
                JSONObject m = new JSONObject().put("id", id).put("type", 0).put("appkey", req.param("appkey"))
                        .put("content", content).put("timestamp", System.currentTimeMillis() / 1000);
                if (image != null) {
                    d.posted("feedback_images").add(new JSONObject().put("id", id).put("data", image));
                    m.put("image_url", "http://ichannel.api-host.example/api/253/feedback/image/" + id)
                            .put("image_width", Integer.parseInt(req.param("image_width")))
                            .put("image_height", Integer.parseInt(req.param("image_height")));
                }
                d.posted("feedback").add(m);
                return NewsApiServer.Response.json(NewsRoutes.ok(m));
            }
        });
        server.route("/api/253/feedback/image/", req -> {
            for (JSONObject img : d.posted("feedback_images")) {
                if (req.path.endsWith("/" + img.getLong("id"))) {
                    NewsApiServer.Response r = new NewsApiServer.Response();
                    r.type = "image/jpeg";
                    r.body = Base64.getDecoder().decode(img.getString("data"));
                    return r;
                }
            }
            return NewsApiServer.Response.status(404);
        });
        server.route("/api/253/service/check_alert", req -> {
            JSONObject stats = req.bodyJson();
            d.posted("alert_stats").add(stats);
            JSONObject cfg = root.getJSONObject("check_alert");
            // an alert with no open_url when none is due
            JSONObject due = new JSONObject().put("delay", 0).put("open_url", "");
            JSONObject data = new JSONObject().put("alerts", cfg.getJSONArray("alerts")).put("alert", due);
            if (stats.optLong("app_active_count") >= cfg.getLong("min_active_count")) {
                StringBuilder url = new StringBuilder("sslocal://alert?");
                JSONObject alert = cfg.getJSONObject("alert");
                for (Iterator<String> keys = alert.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    url.append(k).append('=').append(URLEncoder.encode(alert.getString(k), "UTF-8")).append(keys.hasNext() ? "&" : "");
                }
                due.put("delay", cfg.getInt("delay")).put("open_url", url.toString());
            }
            return NewsApiServer.Response.json(NewsRoutes.ok(data));
        });
        server.route("/wap/", req -> {
            String page = root.getJSONObject("pages").optString(req.path.substring("/wap/".length()).split("&")[0], null);
            if (page == null) {
                return NewsApiServer.Response.status(404);
            }
            NewsApiServer.Response r = new NewsApiServer.Response();
            r.type = "text/html; charset=utf-8";
            r.body = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
            return r;
        });
        server.route("/api/253/search", req -> {
            String q = req.param("query") == null ? "" : req.param("query").toLowerCase();
            StringBuilder html = new StringBuilder("<html><body><ul>");
            for (JSONObject a : d.articles) {
                String title = a.optString("title");
                if (!q.isEmpty() && (title + " " + a.optString("abstract")).toLowerCase().contains(q)) {
                    html.append("<li><a href=\"sslocal://detail?group_id=").append(a.optLong("group_id")).append("\">")
                            .append(title.replace("<", "&lt;")).append("</a></li>");
                }
            }
            NewsApiServer.Response r = new NewsApiServer.Response();
            r.type = "text/html; charset=utf-8";
            r.body = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            return r;
        });
    }

    /** The data file's replies and the messages posted with appkey (all of them for null), by id. */
    static List<JSONObject> conversation(JSONObject root, NewsData d, String appkey) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray replies = root.getJSONArray("feedback");
        for (int i = 0; i < replies.length(); i++) {
            out.add(replies.getJSONObject(i));
        }
        for (JSONObject m : d.posted("feedback")) {
            if (appkey == null || appkey.equals(m.optString("appkey"))) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(a.optLong("id"), b.optLong("id")));
        return out;
    }
}
