/*
 * Part of the news API server stand-in (see NewsApiServer): the device token endpoint the push
 * code posts to. Each device's posted fields (gcm_token, gcm_enabled, push timing...) are merged and
 * kept in memory; the answer gives the device's fields so far.
 */
package newsapi;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

final class PushRoutes {
    private PushRoutes() {
    }

    static void register(NewsApiServer server) {
        Map<String, JSONObject> devices = new ConcurrentHashMap<>();
        server.route("/api/253/service/update_device_token", req -> {
            if (!"POST".equals(req.method)) {
                return NewsApiServer.Response.status(405);
            }
            String device = req.param("device_id") != null ? req.param("device_id") : "";
            JSONObject fields = devices.computeIfAbsent(device, k -> new JSONObject());
            JSONObject posted = req.bodyJson();
            for (Iterator<String> keys = posted.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, posted.get(key));
            }
            return NewsApiServer.Response.json(NewsRoutes.ok(fields));
        });
    }
}
