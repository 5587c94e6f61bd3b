/*
 * Part of the news API server stand-in (see NewsApiServer): the feed endpoints. The stream pages
 * the data file's articles (and its feed ad slots, cards and panels) by behot_time cursors, leaves
 * out what the app hid and counts the pushed actions into the answer (CatSubsRoutes' stream adds
 * the commands not yet acked, as card answers do); cards, panels and API ads are served from the
 * data file; the pushed actions are kept in posted state.
 */
package newsapi;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class FeedRoutes {
    private static final String HOST = "http://i.api-host.example";

    private FeedRoutes() {
    }

    static void register(NewsApiServer server) {
        NewsData d = server.data;
        JSONObject root;
        try {
            root = new JSONObject(new String(
                    Files.readAllBytes(new File(NewsData.DIR, "articles.json").toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/api/253/stream", req -> NewsApiServer.Response.json(NewsRoutes.ok(stream(d, root, req))));
        server.route("/api/253/stream/refresh_tip", req -> {
            int n = newer(d, req.param("category"), seconds(req.param("min_behot_time")));
            return NewsApiServer.Response.json(NewsRoutes.ok(new JSONObject().put("count", n).put("duration", 15)
                    .put("tip", n > 0 ? n + " new articles" : "")));
        });
        server.route("/api/253/stream/card", req -> NewsApiServer.Response.json(NewsRoutes.ok(card(d, root, req))
                .put("commands", BgAdsRoutes.pendingCommands(server))));
        server.route("/api/253/stream/panel/", req -> panel(root, req));
        server.route("/api/253/action/push", req -> {
            JSONArray actions = req.bodyJson().optJSONArray("actions");
            for (int i = 0; actions != null && i < actions.length(); i++) {
                JSONObject a = actions.getJSONObject(i);
                if (!posted(d, a)) {
                    d.posted("actions").add(a);
                }
            }
            return NewsApiServer.Response.json(new JSONObject().put("message", actions != null ? "success" : "error"));
        });
        server.route("/api/253/ad/get", req -> {
            for (JSONObject ad : list(root, "ads")) {
                if (ad.optString("placement").equals(req.param("placement_id"))) {
                    return NewsApiServer.Response.json(NewsRoutes.ok(adContent(ad)));
                }
            }
            return NewsApiServer.Response.json(new JSONObject().put("message", "error"));
        });
    }

    /** Cursor times arrive in seconds (the tip request sends milliseconds: those are scaled down). */
    static double seconds(String value) {
        double v = value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        return v > 1e11 ? v / 1000 : v;
    }

    static List<JSONObject> list(JSONObject root, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = root.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    static boolean inCategory(JSONObject o, String category) {
        return category == null || category.isEmpty() || "0".equals(category) || category.equals(o.optString("category"));
    }

    static boolean posted(NewsData d, JSONObject a) {
        for (JSONObject p : d.posted("actions")) {
            if (p.optLong("group_id") == a.optLong("group_id") && p.optString("action_type").equals(a.optString("action_type"))
                    && p.optLong("comment_id") == a.optLong("comment_id")
                    && p.optLong("time") == a.optLong("time")) {
                return true;
            }
        }
        return false;
    }

    /** Hidden from later streams: a hide, or more dislikes than undislikes, was pushed for it. */
    static boolean hidden(NewsData d, long groupId) {
        int dislikes = 0;
        for (JSONObject a : d.posted("actions")) {
            String type = a.optLong("group_id") == groupId ? a.optString("action_type") : "";
            if ("hide".equals(type)) {
                return true;
            }
            dislikes += "dislike".equals(type) ? 1 : "undislike".equals(type) ? -1 : 0;
        }
        return dislikes > 0;
    }

    static int newer(NewsData d, String category, double min) {
        int n = 0;
        for (JSONObject a : d.articles) {
            if (inCategory(a, category) && a.optDouble("behot_time") > min && !hidden(d, a.optLong("group_id"))) {
                n++;
            }
        }
        return n;
    }

    /** One article as a stream cell: the data file's fields, its page to share, its image as middle_image, and the counts and flags of the actions pushed for it. */
    static JSONObject cell(NewsData d, JSONObject a) throws Exception {
        JSONObject c = new JSONObject(a.toString()).put("cell_type", 0).put("share_url", DetailRoutes.shareUrl(a.optLong("group_id")));
        if (a.has("image")) {
            c.put("middle_image", new JSONObject().put("url", a.getString("image")).put("width", 228).put("height", 150));
        }
        // Net counts per kind, so actions sent from parallel threads may arrive in any order.
        int[] net = new int[3];
        String[] kinds = {"digg", "bury", "favorite"};
        for (JSONObject act : d.posted("actions")) {
            if (act.optLong("group_id") == a.optLong("group_id") && !"comment".equals(act.optString("target_type"))) {
                String type = act.optString("action_type");
                for (int k = 0; k < 3; k++) {
                    net[k] += type.equals(kinds[k]) ? 1 : type.equals("un" + kinds[k]) ? -1 : 0;
                }
            }
        }
        return c.put("digg_count", a.optInt("digg_count") + net[0]).put("bury_count", a.optInt("bury_count") + net[1])
                .put("repin_count", a.optInt("repin_count") + net[2])
                .put("user_digg", net[0] > 0 ? 1 : 0).put("user_bury", net[1] > 0 ? 1 : 0).put("user_repin", net[2] > 0 ? 1 : 0);
    }

    static JSONObject stream(NewsData d, JSONObject root, NewsApiServer.Request req) throws Exception {
        String category = req.param("category");
        double min = seconds(req.param("min_behot_time"));
        double max = seconds(req.param("max_behot_time"));
        int count = req.param("count") != null ? Integer.parseInt(req.param("count")) : 20;
        List<JSONObject> cells = new ArrayList<>();
        for (JSONObject a : d.articles) {
            if (inCategory(a, category) && !hidden(d, a.optLong("group_id"))) {
                cells.add(cell(d, a));
            }
        }
        for (JSONObject ad : list(root, "ads")) {
            if (inCategory(ad, category) && !ad.optString("placement").startsWith("detail")) {
                cells.add(new JSONObject().put("cell_type", 5).put("ad_id", ad.getLong("ad_id")).put("ad_style", ad.optInt("ad_style"))
                        .put("behot_time", ad.getLong("behot_time")).put("fill_strategy", new JSONObject().put("sort", new JSONArray("[1,2,3]"))));
            }
        }
        for (JSONObject card : list(root, "cards")) {
            if (inCategory(card, category)) {
                JSONArray items = new JSONArray();
                for (int i = 0; i < card.getJSONArray("items").length(); i++) {
                    items.put(cell(d, d.article(card.getJSONArray("items").getLong(i))));
                }
                cells.add(new JSONObject().put("cell_type", 3).put("id", card.getLong("id")).put("title", card.getString("title"))
                        .put("behot_time", card.getLong("behot_time")).put("items", items)
                        .put("more_button", new JSONObject().put("title", card.getString("more_title")).put("open_url", "")));
            }
        }
        for (JSONObject p : list(root, "panels")) {
            if (inCategory(p, category)) {
                String base = HOST + "/api/253/stream/panel/";
                cells.add(new JSONObject().put("cell_type", 4).put("id", p.getLong("id")).put("behot_time", p.getLong("behot_time"))
                        .put("cell_height", p.getInt("cell_height")).put("data_callback", p.getString("data_callback"))
                        .put("template_url", base + "template?id=" + p.getLong("id")).put("data_url", base + "data?id=" + p.getLong("id"))
                        .put("template_md5", md5(p.getString("template_html"))).put("refresh_interval", 60));
            }
        }
        cells.removeIf(c -> c.optDouble("behot_time") <= min || max > 0 && c.optDouble("behot_time") >= max);
        cells.sort((x, y) -> Double.compare(y.optDouble("behot_time"), x.optDouble("behot_time")));
        // The newest page within the cursors; has_more tells a refresh that a gap is left below it
        // and a load-more that older items remain.
        List<JSONObject> page = cells.subList(0, Math.min(count, cells.size()));
        int articles = 0;
        for (JSONObject c : page) {
            articles += c.optInt("cell_type") == 0 ? 1 : 0;
        }
        return new JSONObject().put("items", new JSONArray(page)).put("has_more", cells.size() > page.size())
                .put("total_count", cells.size()).put("login_status", 0).put("feed_flag", 0)
                .put("tip", articles > 0 ? articles + " new articles" : "No new articles");
    }

    /** The rest of a card: the articles its first answer left out. */
    static JSONObject card(NewsData d, JSONObject root, NewsApiServer.Request req) throws Exception {
        for (JSONObject card : list(root, "cards")) {
            if (String.valueOf(card.getLong("id")).equals(req.param("card_id"))) {
                JSONArray items = new JSONArray();
                for (int i = 0; i < card.getJSONArray("more_items").length(); i++) {
                    items.put(cell(d, d.article(card.getJSONArray("more_items").getLong(i))));
                }
                return new JSONObject().put("id", card.getLong("id")).put("items", items);
            }
        }
        return new JSONObject().put("items", new JSONArray());
    }

    static NewsApiServer.Response panel(JSONObject root, NewsApiServer.Request req) throws Exception {
        for (JSONObject p : list(root, "panels")) {
            if (String.valueOf(p.getLong("id")).equals(req.param("id"))) {
                return NewsApiServer.Response.json(req.path.endsWith("/template")
                        ? NewsRoutes.ok(new JSONObject().put("template_html", p.getString("template_html"))
                                .put("template_md5", md5(p.getString("template_html"))).put("local_scripts", new JSONArray()))
                        : p.getJSONObject("data"));
            }
        }
        return NewsApiServer.Response.status(404);
    }

    static JSONObject adContent(JSONObject ad) throws Exception {
        String track = HOST + "/api/253/ad/track?ad_id=" + ad.getLong("ad_id");
        return new JSONObject().put("ad_type", 1).put("title", ad.getString("title")).put("content", ad.optString("content"))
                .put("images", new JSONArray().put(new JSONObject().put("url", ad.getString("image"))))
                .put("call_to_action", ad.getString("call_to_action")).put("click_url", ad.getString("click_url"))
                .put("impression_url", track + "&type=show").put("log_extra", new JSONObject().put("ad_id", ad.getLong("ad_id")).toString());
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }
}
