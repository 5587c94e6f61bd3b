/*
 * Part of the news API server stand-in (see NewsApiServer): the articles of the data file
 * articles.json, and what the app posts, kept in memory for later answers.
 */
package newsapi;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsData {
    /** The folder of this stand-in's files (data and images). */
    public static final File DIR = new File(System.getProperty("newsapi.dir", "stubs/newsapi"));

    public final JSONArray categories;
    public final List<JSONObject> articles = new ArrayList<>();
    /** Posted state by kind (e.g. "comments", "actions", "favorites", "follows"), newest last. */
    public final Map<String, List<JSONObject>> posted = new ConcurrentHashMap<>();

    private NewsData(JSONObject root) throws JSONException {
        categories = root.getJSONArray("categories");
        JSONArray a = root.getJSONArray("articles");
        for (int i = 0; i < a.length(); i++) {
            articles.add(a.getJSONObject(i));
        }
    }

    static NewsData load() throws IOException {
        try {
            return new NewsData(new JSONObject(new String(
                    Files.readAllBytes(new File(DIR, "articles.json").toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public List<JSONObject> posted(String kind) {
        return posted.computeIfAbsent(kind, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    public JSONObject article(long groupId) {
        for (JSONObject a : articles) {
            if (a.optLong("group_id") == groupId) {
                return a;
            }
        }
        return null;
    }
}
