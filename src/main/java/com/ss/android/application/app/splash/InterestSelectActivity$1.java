/*
 * Handles the start button on the interest picker. With no interests chosen it moves straight on.
 * Otherwise it shows a progress dialog and sends the chosen ids as JSON through the observable
 * from access$4100, then moves on once that observable reports a result or an error. Either way it
 * then records an "Interest Start Click" event with the ids.
 */
package com.ss.android.application.app.splash;

import android.app.ProgressDialog;
import android.view.View;

import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;

import rx.Subscriber;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class InterestSelectActivity$1 implements View.OnClickListener {
  final InterestSelectActivity activity;

  InterestSelectActivity$1(InterestSelectActivity interestSelectActivity) {
    this.activity = interestSelectActivity;
  }

  @Override
  public void onClick(View v) {
    if (activity.interestIds.isEmpty()) {
      activity.launchNextAndFinish();
    } else {
      final ProgressDialog dialog = ViewUtils.createProgressDialog(activity, activity.dialogTheme);
      dialog.setMessage(activity.getString(R.string.processing));
      dialog.show();

      String str;
      try {
        // For chosen ids 5 and 8 this builds {"interest_ids":[5,8]}. A failure here, such as
        // unboxing a null id, returns before both the request and the event below.
        JSONArray jsonInterests = new JSONArray();
        for (Integer i : activity.interestIds) {
          jsonInterests.put((int) i);
        }
        JSONObject json = new JSONObject();
        json.put("interest_ids", jsonInterests);
        str = json.toString();
      } catch (Exception e) {
        return;
      }

      // The dialog is dismissed and the next screen opened in the onNext and onError overrides.
      // The onCompleted override does nothing.
      InterestSelectActivity.access$4100(activity, str).subscribe(new Subscriber<Boolean>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
          dialog.dismiss();
          activity.launchNextAndFinish();
        }

        @Override
        public void onNext(Boolean result) {
          dialog.dismiss();
          activity.launchNextAndFinish();
        }
      });
    }

    // Runs after both branches; errors are swallowed so tracking cannot stop the move to the next
    // screen.
    try {
      JSONArray jsonInterests = new JSONArray();
      for (Object id : activity.interestIds) {
        jsonInterests.put(id);
      }
      Map<String, Object> attr = new HashMap<>();
      attr.put("Interest IDs", jsonInterests);
      InterestSelectActivity.access$4300(activity, "Interest Start Click", attr);
    } catch (Exception e) {
      // ignore.
    }
  }
}
