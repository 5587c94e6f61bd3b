/*
 * Activity base that inflates a layout with a title bar, wires the back button and a swipe
 * overlay, and recolors itself for day or night theme. onCreate requests window features, sets the
 * content view and then calls initViews, which finds views by id and attaches listeners. onResume
 * compares the cached nightMode with ThemeManager and calls applyTheme only when the two differ.
 * titleBarMode decides what applyTheme does, and subclasses change the layout, colors, mode and
 * swipe behavior by overriding the protected getters.
 */
package com.ss.android.framework.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.framework.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.SwipeOverlayFrameLayout;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;

public class BaseActivity2 extends BaseActivity {
   protected TextView backButton;
   protected View nightModeOverlay;
   /**
    * Starts false, so the first onResume recolors only when the theme is night; in day mode the
    * layout's own styling stays until a switch.
    */
   public boolean nightMode = false;
   public TextView rightText;
   protected ProgressBar rightProgress;
   protected View rootView;
   protected SwipeOverlayFrameLayout swipeOverlay;
   protected TextView titleText;
   /**
    * Normalized by initViews to 0, 1 or 2 and read by applyTheme.
    */
   protected int titleBarMode;
   protected View titleBar;

   /**
    * Any value other than 1 or 2 is treated as 0 by initViews; for example, 5 becomes 0.
    */
   protected int getDefaultMode() {
      return 0;
   }

   protected int getLayoutRes() {
      return R.layout.fragment_activity;
   }

   protected int getWindowBgColor() {
      return R.color.default_window_bg;
   }

   protected int getWindowBgColorNight() {
      return R.color.default_window_bg_night;
   }

   /**
    * Only changes the mode; views are recolored the next time applyTheme runs after a theme
    * change.
    */
   public void resetMode() {
      this.titleBarMode = 0;
   }

   @Override
   public void setTitle(CharSequence title) {
      // titleText is null before initViews or when the layout has no title bar, and then the title
      // is silently dropped.
      if(this.titleText != null) {
         this.titleText.setText(title);
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Window features have to be requested before content is added, so this runs before
      // setContentView.
      this.requestFeatures();
      this.setContentView(this.getLayoutRes());
      this.initViews();
   }

   protected void requestFeatures() {
      this.supportRequestWindowFeature(10);
   }

   protected void initViews() {
      // Mode 1 leaves the theme alone, mode 2 uses an overlay, anything else is mode 0.
      this.titleBarMode = this.getDefaultMode();
      if(this.titleBarMode != 1 && this.titleBarMode != 2) {
         this.titleBarMode = 0;
      }

      this.rootView = this.findViewById(R.id.root_view);
      this.titleBar = this.findViewById(R.id.title_bar);
      this.nightModeOverlay = this.findViewById(R.id.night_mode_overlay);
      // The four title bar children are looked up only inside titleBar; without it they stay null
      // and every later use skips them.
      if(this.titleBar != null) {
         this.backButton = (TextView)this.titleBar.findViewById(R.id.back);
         this.rightText = (TextView)this.titleBar.findViewById(R.id.right_text);
         this.titleText = (TextView)this.titleBar.findViewById(R.id.title);
         this.rightProgress = (ProgressBar)this.titleBar.findViewById(R.id.right_progress);
      }

      if(this.backButton != null) {
         this.backButton.setOnClickListener(new BackClickListener(this));
      }

      View overlay = this.findViewById(R.id.swipe_overlay);
      // The instanceof test also rejects null, so swipeOverlay stays null when the view is missing
      // or of another type.
      if(overlay != null && overlay instanceof SwipeOverlayFrameLayout) {
         this.swipeOverlay = (SwipeOverlayFrameLayout)overlay;
      }

      // isSwipeEnabled is checked here once to attach the listener, and SwipeBackListener checks
      // it again on every swipe.
      if(this.isSwipeEnabled() && this.swipeOverlay != null) {
         this.swipeOverlay.setOnSwipeListener(new SwipeBackListener(this));
      }

      // The status bar is colored at creation in every mode, while applyTheme repeats this only in
      // mode 0.
      boolean isNight = ThemeManager.getInstance().nightMode;
      this.setStatusBarColor(ThemeColors.getThemedResId(R.color.bg_titlebar, isNight));
   }

   protected boolean isSwipeEnabled() {
      return true;
   }

   protected boolean isSwipeLocked() {
      return true;
   }

   /**
    * Shared by the back button; subclasses can override it to change what a back click does.
    */
   protected void goBack() {
      this.onBackPressed();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Runs on every resume, so a theme switch made while another screen was in front takes
      // effect on return.
      this.refreshNightMode();
   }

   protected void refreshNightMode() {
      boolean isNight = ThemeManager.getInstance().nightMode;
      // Skips applyTheme when nothing changed, avoiding repeated resource loading on each resume.
      if(this.nightMode != isNight) {
         this.nightMode = isNight;
         this.applyTheme();
      }

   }

   protected void applyTheme() {
      // Mode 1 leaves all views untouched; mode 2 only shows or hides the overlay view.
      if(this.titleBarMode != 1) {
         if(this.titleBarMode == 2) {
            if(this.nightModeOverlay != null) {
               if(this.nightMode) {
                  this.nightModeOverlay.setVisibility(View.VISIBLE);
               } else {
                  this.nightModeOverlay.setVisibility(View.GONE);
               }
            }
         } else {
            this.getResources();
            // Every resource below is picked as a day or night pair from the same nightMode flag.
            int bgColor = this.nightMode?this.getWindowBgColorNight():this.getWindowBgColor();
            int titleBarBg = this.nightMode?R.drawable.bg_titlebar_night:R.drawable.bg_titlebar;
            int titleTextColor = this.nightMode?R.color.title_text_color_night:R.color.title_text_color;
            int commonButtonBg = this.nightMode?R.drawable.btn_common_night:R.drawable.btn_common;
            int backIcon = this.nightMode?R.drawable.btn_back_night:R.drawable.btn_back;
            ColorStateList buttonTextColors = ContextCompat.getColorStateList(this, this.nightMode?R.color.btn_common_text_night:R.color.btn_common_text);
            if(this.rootView != null) {
               this.rootView.setBackgroundResource(bgColor);
            }

            if(this.titleText != null) {
               this.titleText.setTextColor(ContextCompat.getColor(this, titleTextColor));
            }

            if(this.titleBar != null) {
               this.titleBar.setBackgroundResource(titleBarBg);
            }

            if(this.backButton != null) {
               this.backButton.setTextColor(buttonTextColors);
               // The left drawable is cleared and then set to the themed back icon.
               this.backButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
               this.backButton.setCompoundDrawablesWithIntrinsicBounds(backIcon, 0, 0, 0);
            }

            if(this.rightText != null) {
               ViewUtils.setBackground(this.rightText, commonButtonBg);
               this.rightText.setTextColor(buttonTextColors);
            }

            this.setStatusBarColor(ThemeColors.getThemedResId(R.color.bg_titlebar, this.nightMode));
         }

      }
   }

   /**
    * Overridable hook; both initViews and applyTheme route status bar coloring through it.
    */
   protected void setStatusBarColor(int color) {
      StatusBarUtils.setStatusBarColor(this, color);
   }
}
