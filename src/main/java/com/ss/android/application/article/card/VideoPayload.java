/*
 * Stores a title card's text in a CellRef. The ArticlePayload constructor copies the title, sets
 * card order -1 and the payload id, then writes id and title into cellData, which parseFrom reads
 * back.
 */
package com.ss.android.application.article.card;

import com.ss.android.application.article.cell.CellRef;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPayload {

  public String title;
  public boolean hidden;
  public boolean enabled;

  public VideoPayload(CellRef cellRef, ArticlePayload payload) {
    title = payload.title;

    cellRef.cardOrder = -1;
    cellRef.payloadId = payload.itemId;

    writeTo(cellRef);
  }

  public VideoPayload() {
  }

  public void parseFrom(CellRef cellRef, JSONObject json) {
    cellRef.payloadId = json.optLong("id");
    title = json.optString("title");
  }

  protected void writeTo(CellRef cellRef) {
    try {
      JSONObject json = null;
      // Keys already in cellData are kept. Malformed cellData throws JSONException, which is
      // swallowed, so cellData stays unchanged.
      if (!StringUtils.isEmpty(cellRef.cellData)) {
        json = new JSONObject(cellRef.cellData);
      }
      if (json == null) {
        json = new JSONObject();
      }
      json.put("id", cellRef.payloadId);
      json.put("title", title);

      cellRef.cellData = json.toString();
    } catch (JSONException e) {
      // ignore it
    }
  }
}
