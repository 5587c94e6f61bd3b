/*
 * Article subclass that also keeps log_extra. parseFromJson runs the base parsing first, then
 * reads the field with optString, which yields an empty string when the key is absent.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.cell.Article;

import org.json.JSONObject;

public class RelatedArticle extends Article {
    public RelatedArticle(long id, long groupId, int groupSource) {
        super(id, groupId, groupSource);
    }

    public String logExtra;

    @Override
    public void parseFromJson(JSONObject obj) {
        super.parseFromJson(obj);
        logExtra = obj.optString("log_extra");
    }
}
