/*
 * Holds one article entry's id, title and optional "more" button, parsed from JSON. ImagePayload
 * and VideoPayload constructors copy its fields into card cells.
 */
package com.ss.android.application.article.card;

import com.ss.android.application.article.cell.CellRef;

import org.json.JSONObject;

public class ArticlePayload {

  public long itemId;
  public String title;
  public boolean hasMoreButton;
  public String moreTitle;
  public String moreOpenUrl;
  public String moreJson;

  public ArticlePayload() {
    itemId = 0;
    title = "";
    hasMoreButton = false;
    moreTitle = "";
    moreOpenUrl = "";
    moreJson = "";
  }

  /**
   * Missing keys yield 0 or an empty string. When more_button is absent, moreTitle, moreOpenUrl
   * and moreJson keep whatever values they already had.
   */
  public void fromJson(CellRef cellRef, JSONObject json) {
    itemId = json.optLong("id");
    title = json.optString("title");

    JSONObject moreButton = json.optJSONObject("more_button");
    if (moreButton == null) {
      hasMoreButton = false;
    } else {
      moreJson = moreButton.toString();
      hasMoreButton = true;
      moreTitle = moreButton.optString("title");
      moreOpenUrl = moreButton.optString("open_url");
    }
  }
}
