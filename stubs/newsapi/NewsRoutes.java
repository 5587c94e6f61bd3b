/*
 * Part of the news API server stand-in (see NewsApiServer): the endpoints it answers, each reading
 * the data file and the state posted before.
 */
package newsapi;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

final class NewsRoutes {
    private NewsRoutes() {
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("message", "success").put("data", data);
    }

    static void register(NewsApiServer server) {
        NewsData d = server.data;
        PushRoutes.register(server);
        BgAdsRoutes.register(server);
        AccountRoutes.register(server);
        FeedRoutes.register(server);
        VideoRoutes.register(server);
        server.route("/api/253/service/article_category", req ->
                NewsApiServer.Response.json(ok(new JSONObject().put("version", "1").put("data", d.categories))));
        server.route("/api/253/action/interests", req -> {
            d.posted("interests").add(req.bodyJson());
            return NewsApiServer.Response.json(ok(new JSONObject()));
        });
        server.route("/image/", req -> {
            File f = new File(NewsData.DIR, "image" + req.path.substring("/image/".length()).replace("/", ""));
            if (!f.isFile()) {
                return NewsApiServer.Response.status(404);
            }
            NewsApiServer.Response r = new NewsApiServer.Response();
            r.type = "image/png";
            r.body = Files.readAllBytes(f.toPath());
            return r;
        });
        DetailRoutes.register(server);
        MiscRoutes.register(server);
        CatSubsRoutes.register(server);
        CommentRoutes.register(server);
    }
}
