/*
 * Handles the skip button: it moves to the next screen at once, then records an "Interest Skip
 * Click" event with whatever ids are selected, ignoring any tracking error.
 */
package com.ss.android.application.app.splash;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

class InterestSelectActivity$2 implements View.OnClickListener {
  final InterestSelectActivity activity;

  InterestSelectActivity$2(InterestSelectActivity interestSelectActivity) {
    this.activity = interestSelectActivity;
  }

  @Override
  public void onClick(View v) {
    // Navigation comes first, so a failure in the tracking below cannot block it.
    activity.launchNextAndFinish();

    try {
      JSONArray jsonInterests = new JSONArray();
      for (Object id : activity.interestIds) {
        jsonInterests.put(id);
      }
      Map<String, Object> attr = new HashMap<>();
      attr.put("Interest IDs", jsonInterests);
      InterestSelectActivity.access$4300(activity, "Interest Skip Click", attr);
    } catch (Exception e) {
      // ignore.
    }
  }
}
