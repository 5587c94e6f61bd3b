/*
 * Hosts the favorites list screen: it puts one FavoriteFragment into the favorite_article
 * container, runs an edit/cancel toggle in the title bar and passes the toggle state to the
 * fragment. initViews sets up the title bar, then reads the launching intent and shows the
 * fragment. A notification launch sets fromNotification, which the next onResume hands to
 * SplashAdActivity.start and then clears. Lifecycle callbacks resume, pause and release the loader
 * and data helper when they are set.
 */
package com.ss.android.application.article.favor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.application.social.LoginCallback;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.framework.cache.LargeImageLoader;
import com.ss.android.framework.common.DataHelper;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.utils.app.AppUtils;

public class FavoriteActivity extends BaseActivity2 implements LoginCallback {
  /**
   * True while the title-bar button reads cancel; its click listener flips it, and setEditState
   * can force it back to false.
   */
  boolean editMode = false;
  /**
   * Set from the from_notification extra of the launching or new intent, and used once by the next
   * onResume.
   */
  private boolean fromNotification = false;
  FavoriteFragment articleFragment = null;

  protected LargeImageLoader lifecycleHelper;
  protected DataHelper dataHelper;
  private String detailSource;
  private boolean tipShown = false;
  private View dividerView;

  @Override
  protected void initViews() {
    super.initViews();
    initViews3();
    initData();
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.favorite_activity;
  }

  @Override
  protected int getWindowBgColor() {
    return R.color.activity_bg_color;
  }

  @Override
  protected int getWindowBgColorNight() {
    return R.color.activity_bg_color_night;
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (lifecycleHelper != null) lifecycleHelper.resume();
    SplashAdActivity.start(this, fromNotification);
    // Cleared so that a later resume with no new notification intent passes false.
    fromNotification = false;
  }

  @Override
  protected void applyTheme() {
    super.applyTheme();
    int div_color = getResources().getColor(ThemeColors.getThemedResId(R.color.divider, nightMode));
    // dividerView is assigned in initViews3, so this expects the theme to be applied after
    // initViews.
    dividerView.setBackgroundColor(div_color);
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (lifecycleHelper != null) lifecycleHelper.pause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (dataHelper != null) dataHelper.release();
    if (lifecycleHelper != null) lifecycleHelper.release();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    if (intent != null) {
      // onNewIntent does not call setIntent, so getIntent and detailSource still reflect the first
      // intent.
      refreshArticles();
      if (intent.getBooleanExtra("from_notification", false)) {
        fromNotification = true;
      }
    }
  }

  private void initViews3() {
    initListeners();
    dividerView = findViewById(R.id.tab_layout_divider);
  }

  private void initListeners() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goBack();
      }
    });

    titleText.setText(R.string.title_favorite);

    rightText.setText(R.string.favorite_btn_edit);
    rightText.setVisibility(View.VISIBLE);
    rightText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each click switches between edit and cancel. The new mode reaches the fragment only when
        // it exists and is visible; a hidden fragment keeps its old state.
        editMode = !editMode;
        if (editMode) {
          rightText.setText(R.string.favorite_btn_cancel);
        } else {
          rightText.setText(R.string.favorite_btn_edit);
        }

        if (articleFragment != null && !articleFragment.isHidden()) {
          articleFragment.saveRefreshState(editMode);
        }
      }
    });
    // Starts with the label on edit, editMode false and the button disabled, until something calls
    // setEditState(true, ...).
    setEditState(false, false);
  }

  private void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      if (intent.getBooleanExtra("from_notification", false)) {
        fromNotification = true;
      }
      detailSource = intent.getStringExtra("detail_source");
    }
    dataHelper = new DataHelper();
    showArticleFragment();
  }

  private void refreshArticles() {
    // With no fragment yet, edit state is reset and a fragment is created; otherwise the existing
    // one is asked to update its empty state.
    if (articleFragment == null) {
      setEditState(false, false);
      showArticleFragment();
    } else {
      articleFragment.updateActivityEmptyState(true);
    }
  }

  private void showArticleFragment() {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();

    // The fragment is created only once, with detail_source in its arguments, and replaces the
    // container content; later calls just show the same instance.
    if (articleFragment == null) {
      articleFragment = new FavoriteFragment();
      Bundle bundle = new Bundle();
      bundle.putString("detail_source", detailSource);
      articleFragment.setArguments(bundle);
      ft.replace(R.id.favorite_article, articleFragment);
    }
    ft.show(articleFragment);
    ft.commit();
  }

  /**
   * Enables the button when state is true. Examples: (false, any) sets the label to edit, clears
   * editMode and disables; (true, false) enables and keeps the current mode; (true, true) enables
   * and forces edit mode off.
   */
  public void setEditState(boolean state, boolean forceState) {
    if (!state || forceState) {
      rightText.setText(R.string.favorite_btn_edit);
      editMode = false;
    }
    rightText.setEnabled(state);
  }

  @Override
  public void onBackPressed() {
    if (!isFinishing()) {
      Intent intent = null;
      // As task root, finishing would leave this task empty, so the app's launch intent is read
      // before finish and started after it.
      if (isTaskRoot()) {
        intent = AppUtils.getLaunchIntentForPackage(this, getPackageName());
      }
      finish();
      if (intent != null) {
        startActivity(intent);
      }
    }
  }

  @Override
  public void onLoginDone(boolean success, int source) {
    // A successful login while views are ready only clears tipShown.
    if (isViewReady()) {
      if (success) {
        if (tipShown) {
          tipShown = false;
        }
      }
    }
  }
}
