/*
 * Part of the news API server stand-in (see NewsApiServer): comments. An article's comments are the
 * data file's "comments" of it plus the ones posted (posted state "comments"); the list pages the
 * thread roots, newest first, by offset/count, each followed by its first two replies; replies
 * answer the whole thread; posting needs the session's user, deleting the comment's user or device;
 * a comment's digg count adds the "digg" and "undigg" actions pushed for it (target_type "comment").
 */
package newsapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommentRoutes {
    private static final AtomicLong IDS = new AtomicLong(7000000);

    private CommentRoutes() {
    }

    static void register(NewsApiServer server) {
        NewsData d = server.data;
        server.route("/api/253/comment/comments", req -> {
            long groupId = Long.parseLong(req.param("group_id"));
            int offset = Integer.parseInt(req.param("offset"));
            int count = Integer.parseInt(req.param("count"));
            List<JSONObject> all = comments(d, groupId);
            List<JSONObject> roots = replies(all, 0);
            Collections.reverse(roots);
            JSONArray page = new JSONArray();
            for (JSONObject root : roots.subList(Math.min(offset, roots.size()), Math.min(offset + count, roots.size()))) {
                List<JSONObject> thread = replies(all, root.getLong("id"));
                page.put(shown(d, root).put("reply_count", thread.size()));
                for (int i = 0; i < Math.min(2, thread.size()); i++) {
                    page.put(shown(d, thread.get(i)).put("reply_index", i));
                }
            }
            return NewsApiServer.Response.json(NewsRoutes.ok(new JSONObject().put("data", page)
                    .put("has_more", offset + count < roots.size()).put("total_count", all.size())));
        });
        server.route("/api/253/comment/replies", req -> {
            JSONArray page = new JSONArray();
            List<JSONObject> thread = replies(comments(d, Long.parseLong(req.param("group_id"))), Long.parseLong(req.param("comment_id")));
            for (int i = 0; i < thread.size(); i++) {
                page.put(shown(d, thread.get(i)).put("reply_index", i));
            }
            return NewsApiServer.Response.json(NewsRoutes.ok(new JSONObject().put("data", page)));
        });
        server.route("/api/253/comment/post_comment", req -> {
            JSONObject body = req.bodyJson();
            JSONObject user = AccountRoutes.user(d, AccountRoutes.session(req));
            if (user == null) {
                return NewsApiServer.Response.json(AccountRoutes.error("session_expired"));
            }
            if (body.optString("text").trim().isEmpty() || d.article(body.optLong("group_id")) == null) {
                return NewsApiServer.Response.json(AccountRoutes.error("bad_comment"));
            }
            // A reply to a reply joins the thread of its root.
            long replyTo = body.optLong("reply_to_comment_id");
            for (JSONObject target : comments(d, body.getLong("group_id"))) {
                replyTo = target.getLong("id") == replyTo && target.optLong("reply_to_comment_id") > 0
                        ? target.getLong("reply_to_comment_id") : replyTo;
            }
            JSONObject c = new JSONObject().put("id", IDS.incrementAndGet())
                    .put("group_id", body.getLong("group_id")).put("item_id", body.optLong("item_id"))
                    .put("text", body.getString("text")).put("reply_to_comment_id", replyTo)
                    .put("user_id", user.getLong("user_id")).put("user_name", user.optString("screen_name"))
                    .put("create_time", System.currentTimeMillis() / 1000).put("device_id", req.param("device_id"));
            d.posted("comments").add(c);
            return NewsApiServer.Response.json(NewsRoutes.ok(new JSONObject(c.toString())));
        });
        server.route("/api/253/comment/delete_comment", req -> {
            // The session cookie belongs to the account host: a request to another host is known by
            // the device the comment was posted from.
            JSONObject user = AccountRoutes.user(d, AccountRoutes.session(req));
            String device = req.param("device_id");
            long id = req.bodyJson().optLong("comment_id");
            boolean removed = d.posted("comments").removeIf(c -> c.optLong("id") == id
                    && (user != null ? c.optLong("user_id") == user.optLong("user_id") : device != null && device.equals(c.optString("device_id"))));
            d.posted("comments").removeIf(c -> removed && c.optLong("reply_to_comment_id") == id);
            return NewsApiServer.Response.json(removed ? NewsRoutes.ok(new JSONObject()) : AccountRoutes.error("no_permission"));
        });
    }

    /** The article's comments, oldest first: the data file's, then the posted ones. */
    static List<JSONObject> comments(NewsData d, long groupId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONObject a = d.article(groupId);
        JSONArray given = a == null ? null : a.optJSONArray("comments");
        for (int i = 0; given != null && i < given.length(); i++) {
            out.add(given.getJSONObject(i));
        }
        for (JSONObject c : d.posted("comments")) {
            if (c.optLong("group_id") == groupId) {
                out.add(c);
            }
        }
        return out;
    }

    static List<JSONObject> replies(List<JSONObject> all, long parent) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : all) {
            if (c.optLong("reply_to_comment_id") == parent) {
                out.add(c);
            }
        }
        return out;
    }

    /** A copy of one comment with the digg count and flag of the actions pushed for it. */
    static JSONObject shown(NewsData d, JSONObject c) throws Exception {
        int digg = c.optInt("digg_count");
        int userDigg = 0;
        for (JSONObject act : d.posted("actions")) {
            if ("comment".equals(act.optString("target_type")) && act.optLong("comment_id") == c.getLong("id")) {
                boolean on = "digg".equals(act.optString("action_type"));
                digg += on ? 1 : "undigg".equals(act.optString("action_type")) ? -1 : 0;
                userDigg = on ? 1 : 0;
            }
        }
        return new JSONObject(c.toString()).put("digg_count", digg).put("user_digg", userDigg);
    }
}
