/*
 * Part of the news API server stand-in (see NewsApiServer): the pages of hosted videos. A video
 * article whose data carries "video_src" has a page at its url that names that file the way the
 * hosting site does (a JSON "video_url" with escaped slashes), for the app's video rule to find.
 */
package newsapi;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

final class VideoRoutes {
    private VideoRoutes() {
    }

    static void register(NewsApiServer server) {
        NewsData d = server.data;
        server.route("/video/page/", req -> {
            JSONObject a = d.article(Long.parseLong(req.path.substring("/video/page/".length())));
            if (a == null || !a.has("video_src")) {
                return NewsApiServer.Response.status(404);
            }
            NewsApiServer.Response r = new NewsApiServer.Response();
            r.type = "text/html; charset=utf-8";
            r.body = ("<html><head><title>" + a.optString("title") + "</title></head><body><script>var config = {\"video_url\":\""
                    + a.getString("video_src").replace("/", "\\/") + "\"};</script></body></html>").getBytes(StandardCharsets.UTF_8);
            return r;
        });
    }
}
