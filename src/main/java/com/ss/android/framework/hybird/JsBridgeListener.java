/*
 * Callbacks through which BaseJsBridge reports height, hide and refresh requests from the page.
 */
package com.ss.android.framework.hybird;

import org.json.JSONObject;

public interface JsBridgeListener {
    void onHeightChanged(int newHeight, JSONObject extra);

    void onHideWidget(JSONObject extra);

    void onRefreshWidget();
}
