/*
 * Part of the news API server stand-in (see NewsApiServer): accounts. The web OAuth page and the
 * SDK callback sign a user in (the one the request names, created on first sign-in) and set the
 * session cookie; user info, unbind and logout answer for the session of that cookie. Users and
 * sessions are posted state ("users", "sessions").
 */
package newsapi;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(NewsApiServer server) {
        NewsData d = server.data;
        server.route("/api/253/auth/login", req -> {
            String platform = req.param("platform");
            String name = req.param("screen_name");
            if (name == null || name.isEmpty()) {
                NewsApiServer.Response page = new NewsApiServer.Response();
                page.type = "text/html; charset=utf-8";
                page.body = ("<html><body><form action=\"/api/253/auth/login\"><input type=\"hidden\" name=\"platform\" value=\""
                        + platform + "\"><input name=\"screen_name\"><input type=\"submit\" value=\"Authorize\"></form></body></html>")
                        .getBytes("UTF-8");
                return page;
            }
            NewsApiServer.Response r = NewsApiServer.Response.status(302);
            JSONObject user = signIn(d, req, platform, name, name, null, r);
            r.headers.put("Location", "snssdk253://auth?platform=" + platform + (user == null ? "&error_name=connect_switch"
                    : "&session_key=" + user.getString("session_key") + "&new_platform=" + user.getString("new_platform")));
            return r;
        });
        server.route("/api/253/auth/sso_callback", req -> {
            String token = req.param("access_token");
            String uid = req.param("uid");
            if (token == null || token.isEmpty() || uid == null) {
                return NewsApiServer.Response.json(error("auth_failed"));
            }
            NewsApiServer.Response r = new NewsApiServer.Response();
            JSONObject user = signIn(d, req, req.param("platform"), uid, req.param("platform") + " " + uid, req.param("expires_in"), r);
            r.body = (user == null ? new JSONObject().put("message", "connect_switch")
                    : NewsRoutes.ok(user).put("new_platform", user.remove("new_platform"))).toString().getBytes("UTF-8");
            return r;
        });
        server.route("/api/253/auth/get_user_info", req -> {
            JSONObject user = user(d, session(req));
            return NewsApiServer.Response.json(user == null ? error("session_expired") : NewsRoutes.ok(user));
        });
        server.route("/api/253/auth/unbind", req -> {
            JSONObject user = user(d, session(req));
            if (user == null) {
                return NewsApiServer.Response.json(error("session_expired"));
            }
            JSONArray connects = user.getJSONArray("connects");
            for (int i = connects.length() - 1; i >= 0; i--) {
                if (connects.getJSONObject(i).getString("platform").equals(req.param("platform"))) {
                    connects.remove(i);
                }
            }
            return NewsApiServer.Response.json(NewsRoutes.ok(new JSONObject()));
        });
        server.route("/api/253/auth/logout", req -> {
            String key = session(req);
            if (user(d, key) == null) {
                return NewsApiServer.Response.json(error("session_expired"));
            }
            d.posted("sessions").removeIf(s -> s.optString("key").equals(key));
            return NewsApiServer.Response.json(NewsRoutes.ok(new JSONObject()));
        });
    }

    static JSONObject error(String name) throws Exception {
        return new JSONObject().put("message", "error").put("data", new JSONObject().put("name", name));
    }

    /** The session key of the request's sessionid cookie, or null. */
    static String session(NewsApiServer.Request req) {
        for (String c : req.headers.getOrDefault("cookie", "").split(";")) {
            if (c.trim().startsWith("sessionid=")) {
                return c.trim().substring("sessionid=".length());
            }
        }
        return null;
    }

    static JSONObject user(NewsData d, String key) {
        for (JSONObject s : d.posted("sessions")) {
            if (s.optString("key").equals(key)) {
                for (JSONObject u : d.posted("users")) {
                    if (u.optLong("user_id") == s.optLong("user_id")) {
                        return u;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Connects the platform account to the session's user, or signs in its owner (a new user the
     * first time) in a new session whose cookie goes on the answer. Null when the platform account
     * belongs to another user than the signed-in one. The copy returned carries new_platform and
     * session_key.
     */
    static JSONObject signIn(NewsData d, NewsApiServer.Request req, String platform, String uid, String name,
                             String expiresIn, NewsApiServer.Response r) throws Exception {
        JSONObject current = user(d, session(req));
        JSONObject owner = null;
        List<JSONObject> users = d.posted("users");
        for (JSONObject u : users) {
            JSONArray connects = u.getJSONArray("connects");
            for (int i = 0; i < connects.length(); i++) {
                JSONObject c = connects.getJSONObject(i);
                if (c.getString("platform").equals(platform) && c.getString("platform_uid").equals(uid)) {
                    owner = u;
                }
            }
        }
        if (current != null && owner != null && owner != current) {
            return null;
        }
        JSONObject user = current != null ? current : owner;
        if (user == null) {
            user = new JSONObject().put("user_id", 1000 + users.size()).put("name", name).put("screen_name", name)
                    .put("connects", new JSONArray());
            users.add(user);
        }
        String key = session(req);
        if (user != current) {
            key = UUID.randomUUID().toString().replace("-", "");
            d.posted("sessions").add(new JSONObject().put("key", key).put("user_id", user.getLong("user_id")));
            r.headers.put("Set-Cookie", "sessionid=" + key + "; Path=/");
        }
        if (owner == null) {
            user.getJSONArray("connects").put(new JSONObject().put("platform", platform).put("platform_uid", uid)
                    .put("platform_screen_name", name).put("expires_in", expiresIn == null ? 0 : Long.parseLong(expiresIn)));
        }
        return new JSONObject(user.toString()).put("new_platform", owner == null ? "1" : "0").put("session_key", key);
    }
}
