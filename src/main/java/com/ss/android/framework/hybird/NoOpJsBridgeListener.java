/*
 * Implements every JsBridgeListener callback as an empty method, so height, hide and refresh
 * requests are ignored.
 */
package com.ss.android.framework.hybird;

import org.json.JSONObject;

public class NoOpJsBridgeListener implements JsBridgeListener {
    @Override
    public void onHeightChanged(int newHeight, JSONObject extra) {

    }

    @Override
    public void onRefreshWidget() {

    }

    @Override
    public void onHideWidget(JSONObject extra) {

    }
}
