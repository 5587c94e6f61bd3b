/*
 * Shows a login introduction dialog that offers Facebook or Twitter sign-in and a close button. On
 * create it sizes its window and wires the three buttons and a show listener. Each step is
 * reported as an analytics event tagged with the view "Login Guide". A chosen login type reaches
 * the owning activity only when that activity implements LoginTypeCallback. Of the three buttons,
 * only close dismisses the dialog.
 */
package com.ss.android.application.app.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.utils.compat.DisplayCompat;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class LoginIntroDialog extends Dialog {
  Activity activity;

  public LoginIntroDialog(Activity context) {
    super(context, R.style.sso_intro_dialog);
    activity = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.auth_introduction);

    Resources res = activity.getResources();
    int prefWidth = res.getDimensionPixelSize(R.dimen.auth_intro_dlg_width);
    int prefHeight = res.getDimensionPixelSize(R.dimen.auth_intro_dlg_height);

    Display screen = getWindow().getWindowManager().getDefaultDisplay();
    Point screenSize = new Point();
    DisplayCompat.getSize(screen, screenSize);

    // The fixed size is used only on a large screen that exceeds it in both directions. For
    // example, a 600 by 800 dialog on a 1200 by 1920 display is centred at 600 by 800; on any
    // smaller or non-large screen the dialog fills the screen.
    if (screenSize.x > prefWidth && screenSize.y > prefHeight && AppData.isLargeScreen(activity,
        screenSize.x, screenSize.y)) {
      getWindow().setLayout(prefWidth, prefHeight);
      getWindow().setGravity(Gravity.CENTER);
    } else {
      getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    View closeBtn = findViewById(R.id.close_introduction);
    View facebookBtn = findViewById(R.id.btn_facebook);
    View twitterBtn = findViewById(R.id.btn_twitter);

    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        trackLoginEvent("Login Skip", null);
        dismiss();
      }
    });

    facebookBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        trackLoginEvent("Login Click", "Facebook");
        forwardLoginType("facebook");
      }
    });

    twitterBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        trackLoginEvent("Login Click", "Twitter");
        forwardLoginType("twitter");
      }
    });

    setOnShowListener(new OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        trackLoginEvent("Login Show", null);
      }
    });
  }

  /**
   * Does nothing when the activity does not implement LoginTypeCallback, so the click is then only
   * tracked.
   */
  void forwardLoginType(String loginType) {
    if (activity instanceof LoginTypeCallback) {
      ((LoginTypeCallback) activity).onLoginTypeSelected(loginType);
    }
  }

  /**
   * Builds {"View":"Login Guide"} and adds "Login Type" only when type is non-empty, such as
   * "Twitter". The null type passed for show and skip leaves it out. Any error is swallowed so
   * tracking never breaks the dialog.
   */
  void trackLoginEvent(String event, String type) {
    try {
      JSONObject json = new JSONObject();
      json.put("View", "Login Guide");

      if (!StringUtils.isEmpty(type)) {
        json.put("Login Type", type);
      }

      AnalyticsManager.trackEvent(getContext(), event, json);

    } catch (Exception e) {
      // ignored.
    }
  }
}
