/*
 * Part of the news API server stand-in (see NewsApiServer): the article detail endpoints. Full and
 * content answers carry an ETag and a max-age and answer 304 to a matching If-None-Match; the info
 * answer counts the actions and follows posted before and names the article's ad slot (its
 * "detail_ad_id" among the data file's ads); reports are kept in posted state.
 */
package newsapi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class DetailRoutes {
    private DetailRoutes() {
    }

    static void register(NewsApiServer server) {
        NewsData d = server.data;
        server.route("/api/253/article/full/1/", req -> detail(d, req, true));
        server.route("/api/253/article/content/1/", req -> detail(d, req, false));
        server.route("/a/", req -> {
            JSONObject a = d.article(Long.parseLong(req.path.substring(3).replace("/", "")));
            if (a == null) {
                return NewsApiServer.Response.status(404);
            }
            NewsApiServer.Response r = new NewsApiServer.Response();
            r.type = "text/html; charset=utf-8";
            r.body = ("<html><body><h1>" + a.optString("title") + "</h1>" + a.optString("content") + "</body></html>")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8);
            return r;
        });
        server.route("/api/253/article/info", req -> NewsApiServer.Response.json(NewsRoutes.ok(info(d, req))));
        server.route("/api/253/feedback/report_json", req -> {
            JSONObject report = req.bodyJson();
            if (report.optLong("group_id") <= 0) {
                return NewsApiServer.Response.json(new JSONObject().put("message", "error"));
            }
            d.posted("reports").add(report);
            return NewsApiServer.Response.json(NewsRoutes.ok(new JSONObject()));
        });
    }

    /** The answer of /article/full (the article with its content) or /article/content. */
    static NewsApiServer.Response detail(NewsData d, NewsApiServer.Request req, boolean full) throws Exception {
        String[] ids = req.path.substring(req.path.indexOf("/1/") + 3).split("/");
        JSONObject a = d.article(Long.parseLong(ids[0]));
        if (a == null) {
            return NewsApiServer.Response.status(404);
        }
        String etag = "\"" + Integer.toHexString(a.optString("content").hashCode()) + "\"";
        if (etag.equals(req.headers.get("if-none-match"))) {
            NewsApiServer.Response r = NewsApiServer.Response.status(304);
            r.headers.put("ETag", etag);
            r.headers.put("Cache-Control", "max-age=600");
            return r;
        }
        JSONObject data = full ? new JSONObject(a.toString()) : new JSONObject()
                .put("group_id", a.get("group_id")).put("item_id", a.get("item_id")).put("content", a.optString("content"));
        for (String key : new String[]{"image_detail", "gallery"}) {
            if (a.has(key)) {
                data.put(key, a.get(key));
            }
        }
        NewsApiServer.Response r = NewsApiServer.Response.json(NewsRoutes.ok(data));
        r.headers.put("ETag", etag);
        r.headers.put("Cache-Control", "max-age=600");
        return r;
    }

    /** Counts and flags of one article from the data file and the actions posted for it. */
    static JSONObject info(NewsData d, NewsApiServer.Request req) throws Exception {
        long groupId = Long.parseLong(req.param("group_id"));
        JSONObject a = d.article(groupId);
        if (a == null) {
            return new JSONObject().put("delete", 1);
        }
        int digg = a.optInt("digg_count");
        int bury = a.optInt("bury_count");
        int repin = 0;
        boolean userDigg = false;
        boolean userBury = false;
        boolean userRepin = false;
        for (JSONObject act : d.posted("actions")) {
            if (act.optLong("group_id") != groupId || "comment".equals(act.optString("target_type"))) {
                continue;
            }
            switch (act.optString("action_type")) {
                case "digg": digg++; userDigg = true; break;
                case "undigg": digg--; userDigg = false; break;
                case "bury": bury++; userBury = true; break;
                case "unbury": bury--; userBury = false; break;
                case "favorite": repin++; userRepin = true; break;
                case "unfavorite": repin--; userRepin = false; break;
                default: break;
            }
        }
        boolean following = false;
        for (JSONObject f : d.posted("follows")) {
            if (f.optLong("source_id") == a.optLong("source_id")) {
                following = f.optBoolean("follow", true);
            }
        }
        JSONArray related = new JSONArray();
        for (JSONObject other : d.articles) {
            if (other != a && other.optString("category").equals(a.optString("category"))) {
                related.put(new JSONObject(other.toString()));
            }
        }
        String url = shareUrl(groupId);
        JSONObject info = new JSONObject();
        for (JSONObject ad : FeedRoutes.list(BgAdsRoutes.root(), "ads")) {
            if (ad.getLong("ad_id") == a.optLong("detail_ad_id")) {
                info.put("common_native_ad", new JSONObject().put("ad_id", ad.getLong("ad_id")).put("ad_style", ad.optInt("ad_style"))
                        .put("label", new JSONObject().put("text", ad.optString("label")))
                        .put("fill_strategy", new JSONObject().put("sort", new JSONArray("[1,2,3]"))));
            }
        }
        return info.put("group_id", groupId).put("digg_count", digg).put("bury_count", bury)
                .put("user_digg", userDigg ? 1 : 0).put("user_bury", userBury ? 1 : 0)
                .put("repin_count", repin).put("user_repin", userRepin ? 1 : 0)
                .put("comment_count", comments(d, groupId)).put("info_flag", 7)
                .put("share_url", url).put("display_url", url).put("display_title", a.optString("title"))
                .put("source", a.optString("source")).put("related", related).put("related_fold_size", 2)
                .put("subscription_bar_display", 1).put("user_subscription", following ? 1 : 0)
                .put("subscription", new JSONObject().put("source_id", a.optLong("source_id"))
                        .put("source_name", a.optString("source")).put("description", a.optString("source"))
                        .put("icon_url", "http://i.api-host.example/image/0.png"));
    }

    /** The article's page (served under /a/), as the info and the stream cells give it to share. */
    static String shareUrl(long groupId) {
        return "https://i.api-host.example/a/" + groupId + "/";
    }

    static int comments(NewsData d, long groupId) {
        int n = 0;
        List<JSONObject> posted = d.posted("comments");
        for (JSONObject c : posted) {
            if (c.optLong("group_id") == groupId) {
                n++;
            }
        }
        return n + d.article(groupId).optInt("comment_count");
    }
}
