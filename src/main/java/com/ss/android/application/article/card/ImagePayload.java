/*
 * Keeps a card's "more" button and max card order, and mirrors them into a CellRef's cellData JSON
 * string. writeTo merges its keys into the existing cellData, and parseFrom reads the same keys
 * back, so together they round-trip title, openUrl and maxOrder. The loading and expanded flags
 * are not written.
 */
package com.ss.android.application.article.card;

import com.ss.android.application.article.cell.CellRef;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePayload {

  public boolean loading;
  public boolean expanded;

  public int maxOrder;

  public String title;
  public boolean hidden;
  public String openUrl;
  public boolean hasMoreButton;

  /**
   * Seeds the cell from an ArticlePayload, sets the cell's card order to the largest int and its
   * payload id, then persists at once.
   */
  public ImagePayload(CellRef cellRef, ArticlePayload payload) {
    title = payload.moreTitle;
    openUrl = payload.moreOpenUrl;
    hasMoreButton = payload.hasMoreButton;

    cellRef.cardOrder = Integer.MAX_VALUE;
    cellRef.payloadId = payload.itemId;

    writeTo(cellRef);
  }

  public ImagePayload() {
  }

  public void parseFrom(CellRef cellRef, JSONObject json) {
    cellRef.payloadId = json.optLong("id");
    maxOrder = json.optInt("max_card_order");

    JSONObject moreButton = json.optJSONObject("more_button");
    if (moreButton == null) {
      hasMoreButton = false;
    } else {
      hasMoreButton = true;
      title = moreButton.optString("title");
      openUrl = moreButton.optString("open_url");
    }
  }

  public void writeTo(CellRef cellRef) {
    try {
      JSONObject json = null;
      // Keys already in cellData are kept. If cellData fails to parse, the JSONException is
      // swallowed and cellData stays as it was.
      if (!StringUtils.isEmpty(cellRef.cellData)) {
        json = new JSONObject(cellRef.cellData);
      }
      if (json == null) {
        json = new JSONObject();
      }
      JSONObject moreButton = new JSONObject();

      json.put("max_card_order", maxOrder);
      json.put("id", cellRef.payloadId);
      // A more button is written only when the title is non-empty. With hasMoreButton true but
      // title "", no more_button is stored, so parseFrom later reads hasMoreButton as false.
      if (!StringUtils.isEmpty(title)) {
        moreButton.put("title", title);
        moreButton.put("open_url", openUrl);
        json.put("more_button", moreButton);
      } else {
        // JSONObject.put with a null value removes any existing mapping, which clears a stale
        // button from earlier cellData.
        json.put("more_button", null);
      }

      cellRef.cellData = json.toString();
    } catch (JSONException e) {
      // ignore it
    }
  }
}
