/*
 * Toggles an interest when its item is tapped and mirrors the choice in the view's selected state.
 * It records a select or de-select event and enables the start button only while at least one id
 * is chosen.
 */
package com.ss.android.application.app.splash;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class InterestSelectActivity$3 implements ItemClickListener {
  final InterestSelectActivity activity;

  InterestSelectActivity$3(InterestSelectActivity interestSelectActivity) {
    this.activity = interestSelectActivity;
  }

  @Override
  public void onItemClick(View view, int interestId, String label) {
    String event = null;
    if (activity.interestIds.contains(interestId)) {
      view.setSelected(false);
      // Boxing picks remove(Object), so the id is removed by value and never read as a list index.
      activity.interestIds.remove(new Integer(interestId));
      event = "Interest Item De-select";
    } else {
      view.setSelected(true);
      activity.interestIds.add(interestId);
      event = "Interest Item Select";
    }

    Map<String, Object> attr = new HashMap<>();
    attr.put("Interest ID", String.valueOf(interestId));
    InterestSelectActivity.access$4300(activity, event, attr);

    activity.startButton.setEnabled(!activity.interestIds.isEmpty());
  }
}
