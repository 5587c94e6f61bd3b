package com.ss.android.application.article.category;

import android.content.DialogInterface;

import com.ss.android.framework.ads.AnalyticsManager;

import org.json.JSONObject;

/**
 * Reports a Channel Manage Enter event when the dialog appears. It carries the merged source and
 * view JSON, without the empty-object fallback that reportEdit applies.
 */
class DialogShowListener implements DialogInterface.OnShowListener {
    final CategoryExpandFragment fragment;
    DialogShowListener(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void onShow(DialogInterface dialog) {
        JSONObject eventData = fragment.buildEventJson();
        AnalyticsManager.trackEvent(fragment.getActivity(), "Channel Manage Enter", eventData);
    }
}
