/*
 * Sets up the interest picker screen and leaves its behaviour to the listener classes $1 to $5,
 * each given this activity. onCreate binds the views, disables Start, and attaches the Start,
 * Skip, item-tap and post-layout listeners. launchNextAndFinish opens the subclass's next screen
 * and closes this one. The static access methods give those classes an Observable whose work runs
 * on the IO scheduler and delivers on the main thread, and a way to send analytics events.
 */
package com.ss.android.application.app.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.theme.ThemeManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * First-launch interest picker: the user taps interests on the star layout, then Start posts them
 * and Skip goes on without posting. Subclasses supply the next screen.
 */
public abstract class InterestSelectActivity extends BaseActivity {
  final List<Integer> interestIds = new ArrayList<>();
  boolean dialogTheme;
  View titleView;
  View startButton;
  StarChoiceLayout starLayout;

  protected abstract Intent createNextIntent();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.interest_select_activity);
    // The night-mode flag is read once at creation, so a later theme change does not update it.
    dialogTheme = ThemeManager.getInstance().nightMode;
    titleView = findViewById(R.id.title);
    startButton = findViewById(R.id.start_btn);
    starLayout = (StarChoiceLayout) findViewById(R.id.star_layout);
    // Start begins disabled; nothing in this class enables it.
    startButton.setEnabled(false);
    startButton.setOnClickListener(new InterestSelectActivity$1(this));
    findViewById(R.id.skip_btn).setOnClickListener(new InterestSelectActivity$2(this));
    starLayout.setOnItemClickListener(new InterestSelectActivity$3(this));
    // The layout size is known only after the first layout pass.
    starLayout.post(new InterestSelectActivity$4(this));
  }

  void launchNextAndFinish() {
    // Finishing right after starting the next screen keeps the picker out of the back stack.
    startActivity(createNextIntent());
    finish();
  }

  static Observable<Boolean> access$4100(InterestSelectActivity activity, String json) {
    // The json string goes to $5 unchanged. subscribeOn makes its work run on an IO thread, and
    // observeOn delivers the Boolean on the main thread, where views may be touched.
    return Observable.create(new InterestSelectActivity$5(activity, json))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  static void access$4300(InterestSelectActivity activity, String event, Map<String, Object> attr) {
    // The attribute map is copied into a JSONObject for AnalyticsManager.
    AnalyticsManager.trackEvent(activity, event, new JSONObject(attr));
  }
}
