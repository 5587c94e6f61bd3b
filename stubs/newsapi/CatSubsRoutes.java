/*
 * Part of the news API server stand-in (see NewsApiServer): categories, favourites and
 * subscriptions. The category list follows the order and choice the app posted last; favourites
 * and follows are replayed from the actions posted to /action/push (posted kinds "actions", and
 * "follows" as {source_id, follow} for the detail info).
 */
package newsapi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class CatSubsRoutes {
    private CatSubsRoutes() {
    }

    static void register(NewsApiServer server) {
        NewsData d = server.data;
        server.route("/api/253/service/article_category", req -> {
            if ("POST".equals(req.method) && req.bodyJson().optJSONArray("data") != null) {
                d.posted("categories").add(req.bodyJson());
            }
            return NewsApiServer.Response.json(NewsRoutes.ok(new JSONObject().put("version", "1").put("data", categories(d))));
        });
        // FeedRoutes' action push, told apart also by the target id: follows (target id, no group) are kept too.
        server.route("/api/253/action/push", req -> {
            JSONArray actions = req.bodyJson().optJSONArray("actions");
            for (int i = 0; actions != null && i < actions.length(); i++) {
                JSONObject a = actions.getJSONObject(i);
                if (d.posted("actions").stream().anyMatch(p -> p.optLong("group_id") == a.optLong("group_id") && p.optLong("time") == a.optLong("time")
                        && p.optString("id").equals(a.optString("id")) && p.optString("action_type").equals(a.optString("action_type")))) {
                    continue;
                }
                d.posted("actions").add(a);
                String type = a.optString("action_type");
                if ("subscribe".equals(type) || "unsubscribe".equals(type)) {
                    d.posted("follows").add(new JSONObject().put("source_id", a.optLong("id")).put("follow", "subscribe".equals(type)));
                }
            }
            return NewsApiServer.Response.json(new JSONObject().put("message", actions != null ? "success" : "error"));
        });
        // A numeric category_parameter asks for one source's articles, "0" for those of every
        // followed source; other stream requests are FeedRoutes'. Each answer carries the commands
        // not acked yet.
        JSONObject root;
        try {
            root = new JSONObject(new String(Files.readAllBytes(new File(NewsData.DIR, "articles.json").toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/api/253/stream", req -> {
            String source = req.param("category_parameter");
            return NewsApiServer.Response.json(NewsRoutes.ok(source == null || !source.matches("\\d+")
                    ? FeedRoutes.stream(d, root, req) : sourceStream(d, Long.parseLong(source), req))
                    .put("commands", BgAdsRoutes.pendingCommands(server)));
        });
        server.route("/api/253/favorites", req -> NewsApiServer.Response.json(NewsRoutes.ok(favorites(d, req))));
        server.route("/api/253/subscription/subscribed_list", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject s : sources(d).values()) {
                if (s.getBoolean("has_subscribed")) {
                    list.put(s);
                }
            }
            return NewsApiServer.Response.json(NewsRoutes.ok(new JSONObject().put("user_subscription_list", list)));
        });
        server.route("/api/253/subscription/subscribed_full_list", req -> {
            List<JSONObject> all = new ArrayList<>(sources(d).values());
            int cursor = Integer.parseInt(req.param("cursor") == null ? "0" : req.param("cursor"));
            int end = Math.min(all.size(), cursor + Integer.parseInt(req.param("count") == null ? "20" : req.param("count")));
            return NewsApiServer.Response.json(NewsRoutes.ok(new JSONObject().put("recommend", new JSONArray(all.subList(Math.min(cursor, end), end)))
                    .put("has_more", end < all.size()).put("next_cursor", end)));
        });
    }

    /** A stream page of the followed sources' articles (source 0) or of one source's. */
    static JSONObject sourceStream(NewsData d, long source, NewsApiServer.Request req) throws Exception {
        Map<Long, JSONObject> sources = sources(d);
        double min = FeedRoutes.seconds(req.param("min_behot_time"));
        double max = FeedRoutes.seconds(req.param("max_behot_time"));
        int count = req.param("count") != null ? Integer.parseInt(req.param("count")) : 20;
        List<JSONObject> cells = new ArrayList<>();
        for (JSONObject a : d.articles) {
            JSONObject s = sources.get(a.optLong("source_id"));
            double t = a.optDouble("behot_time");
            if ((source == 0 ? s.getBoolean("has_subscribed") : a.optLong("source_id") == source) && t > min
                    && (max <= 0 || t < max) && !FeedRoutes.hidden(d, a.optLong("group_id"))) {
                cells.add(FeedRoutes.cell(d, a));
            }
        }
        cells.sort((x, y) -> Double.compare(y.optDouble("behot_time"), x.optDouble("behot_time")));
        List<JSONObject> page = cells.subList(0, Math.min(count, cells.size()));
        return new JSONObject().put("items", new JSONArray(page)).put("has_more", cells.size() > page.size())
                .put("total_count", cells.size()).put("login_status", 0).put("feed_flag", 0)
                .put("tip", page.size() + " new articles");
    }

    /**
     * The data file's categories in the order last posted, with the posted default_add. Once a
     * source is followed, the recommended-sources tab becomes the feed of the followed sources.
     */
    static JSONArray categories(NewsData d) throws Exception {
        Map<String, JSONObject> left = new LinkedHashMap<>();
        for (int i = 0; i < d.categories.length(); i++) {
            JSONObject c = new JSONObject(d.categories.getJSONObject(i).toString());
            left.put(c.getString("category"), c);
        }
        List<JSONObject> posted = d.posted("categories");
        JSONArray order = posted.isEmpty() ? new JSONArray() : posted.get(posted.size() - 1).getJSONArray("data");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < order.length(); i++) {
            JSONObject c = left.remove(order.getJSONObject(i).optString("category"));
            if (c != null) {
                out.add(c.put("default_add", order.getJSONObject(i).optBoolean("default_add")));
            }
        }
        out.addAll(left.values());
        boolean following = sources(d).values().stream().anyMatch(s -> s.optBoolean("has_subscribed"));
        for (JSONObject c : out) {
            if (following && c.optString("web_url").endsWith("://subscribe_reco_list")) {
                c.put("web_url", "").put("category_parameter", "0");
            }
        }
        return new JSONArray(out);
    }

    /** Articles favourited and not unfavourited since, newest favourite first, by max_repin_time and count. */
    static JSONObject favorites(NewsData d, NewsApiServer.Request req) throws Exception {
        Map<Long, Long> times = new LinkedHashMap<>();
        for (JSONObject a : d.posted("actions")) {
            if ("favorite".equals(a.optString("action_type"))) {
                times.remove(a.optLong("group_id"));
                times.put(a.optLong("group_id"), a.optLong("time"));
            } else if ("unfavorite".equals(a.optString("action_type"))) {
                times.remove(a.optLong("group_id"));
            }
        }
        List<Long> ids = new ArrayList<>(times.keySet());
        java.util.Collections.reverse(ids);
        double max = req.param("max_repin_time") == null ? Double.MAX_VALUE : Double.parseDouble(req.param("max_repin_time"));
        int count = req.param("count") == null ? 20 : Integer.parseInt(req.param("count"));
        JSONArray items = new JSONArray();
        boolean more = false;
        for (long id : ids) {
            JSONObject article = d.article(id);
            if (article == null || times.get(id) >= max) {
                continue;
            }
            if (items.length() == count) {
                more = true;
                break;
            }
            items.put(new JSONObject(article.toString()).put("cell_type", 0).put("behot_time", times.get(id))
                    .put("user_repin", 1).put("user_repin_time", times.get(id)));
        }
        return new JSONObject().put("items", items).put("has_more", more).put("login_status", 0);
    }

    /** The sources of the data file's articles by id, each with its follow state from posted actions. */
    static Map<Long, JSONObject> sources(NewsData d) throws Exception {
        Map<Long, JSONObject> sources = new TreeMap<>();
        for (JSONObject a : d.articles) {
            if (!sources.containsKey(a.optLong("source_id"))) {
                sources.put(a.optLong("source_id"), new JSONObject().put("source_id", a.optLong("source_id"))
                        .put("source_name", a.optString("source")).put("description", a.optString("source"))
                        .put("icon_url", a.optString("image")).put("has_subscribed", false));
            }
        }
        for (JSONObject a : d.posted("actions")) {
            JSONObject s = "source_info".equals(a.optString("target_type")) ? sources.get(a.optLong("id")) : null;
            if (s != null) {
                s.put("has_subscribed", "subscribe".equals(a.optString("action_type")));
            }
        }
        return sources;
    }
}
