/*
 * Fills an article-detail ad slot with one native ad taken from the shared FeedAdCache. bind picks
 * the ad, then chooses one of three lazily created views from the bundle's style and the ad's
 * kind, fills it, and routes its clicks to openAdTarget. bind sets the shared fields (adItem,
 * adData, container, placementId), which the view builders, refreshTheme and the reporting methods
 * then read, so reporting and clicks depend on a prior successful bind. Events go as parameter
 * maps to a weakly held EventCallback; impressions and some clicks also fire a GET to the ad's
 * tracking URL on a thread pool.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.article.ad.cache.FeedAdCache;
import com.ss.android.application.article.ad.model.AdBundle;
import com.ss.android.application.article.ad.model.NativeAdData;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.ads.AdConfigItem;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DetailAdView {

  public static final String TAG = DetailAdView.class.getSimpleName();

  final Context context;
  final AppData settings;
  /**
   * Held weakly, so this object does not keep the callback alive; reportEvent skips the callback
   * once it has been collected, but still sends the tracking request.
   */
  private WeakReference<EventCallback> adListener;
  /**
   * Read only in the constructor; null when AppContext.getInstance returns null, in which case
   * bind never shows anything.
   */
  private AdConfigItem adConfig;
  private ViewGroup container;
  private BaseAdView smallImageView;
  /**
   * Despite its name, this SmallImageAdView is the view used whenever the bundle's adStyle is not
   * 2.
   */
  private SmallImageAdView videoView;
  private LargeContentAdView largeImageView;
  private AdBundle adItem;
  private NativeAdData adData;
  /**
   * Night-mode flag last pushed to the ad views; refreshTheme compares the current theme against
   * it so it re-themes only on a change.
   */
  private boolean themeNight;
  /**
   * Placement id of the cache key the ad came from; reportEvent sends it as "API Placement ID".
   */
  private String placementId;

  public DetailAdView(Context context) {
    this.context = context;
    this.settings = AppData.getInstance();

    AppContext aContext = AppContext.getInstance(context);
    this.adConfig = aContext != null ? aContext.getAdConfig() : null;
  }

  /**
   * Does nothing unless the ad config is valid and the host is an active BaseActivity. The
   * listener, bundle and container are replaced on every accepted call, but an ad is picked only
   * while adData is still null. A picked ad that fails hasRequiredFields therefore stays in
   * adData, and later binds neither pick again nor show it.
   */
  public void bind(AdBundle bundle, ViewGroup container, EventCallback eventCallback) {
    if (adConfig == null || !adConfig.isValid()) {
      return;
    }
    if (!isAdHostCapable()) {
      return;
    }

    adListener = new WeakReference<>(eventCallback);
    adItem = bundle;
    this.container = container;
    if (adItem != null && adData == null) {
      // The cache key follows the bundle's style: adStyle 2 with a non-null adId uses
      // "detail_large_image"; every other case uses "detail_right_image".
      String adKey = isDetailImageStyle() ? "detail_large_image" : "detail_right_image";
      FeedAdCache adManager = com.ss.android.application.article.ad.AdManager.getInstance().getAdCache();
      adData = adManager.pickOneAd(adKey);
      if (adData != null && adData.hasRequiredFields()) {
        placementId = adManager.getPlacementId(adKey);
        // Stores the chosen ad on the bundle, so whoever holds the bundle sees which ad filled the
        // slot.
        adItem.nativeAd = adData;

        ViewUtils.setVisibility(this.container, View.VISIBLE);
        // The slot-fill event is reported once the container is made visible and before any view
        // is built; it carries no tracking URL.
        reportSlotFill();

        // Style 2 picks large or small image by whether the ad is a feed ad; any other style falls
        // through to the video view.
        if (isDetailImageStyle()) {
          if (adData.isFeedAd()) {
            bindLargeImageView();
          } else {
            bindSmallImageView();
          }
        } else {
          bindVideoView();
        }
      }
    }
  }

  private void createSmallImageView() {
    if (smallImageView == null) {
      smallImageView = new BaseAdView(context);
      // Image width is the screen width minus the left and right detail margins, and the height is
      // that width divided by 1.917 and truncated. For example, 1080 px minus two 24 px margins
      // gives 1032, and 1032 / 1.917 gives 538.
      int screenWidth = context.getResources().getDisplayMetrics().widthPixels
        - context.getResources()
        .getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left)
        - context.getResources()
        .getDimensionPixelOffset(R.dimen.detail_image_ad_margin_right);
      smallImageView.setImageSize(screenWidth, (int) (screenWidth / 1.917));
      // Index 0 puts the ad view ahead of any children the container already has.
      container.addView(smallImageView, 0);
      // The assignment also records the applied theme in themeNight, so a later refreshTheme call
      // only re-themes if the mode has changed.
      applyThemeToSmallImage(themeNight = ThemeManager.getInstance().nightMode);
    }
  }

  private void applyThemeToSmallImage(boolean themeNight) {
    if (smallImageView != null) {
      smallImageView.applyTheme(themeNight);
    }
  }

  /**
   * Empty text fields, and a missing image or icon, are skipped rather than cleared, so such a
   * slot keeps whatever the view already shows.
   */
  private void bindSmallImageView() {
    createSmallImageView();
    if (!StringUtils.isEmpty(adData.title)) {
      smallImageView.setAppName(adData.title);
    }
    if (!StringUtils.isEmpty(adData.content)) {
      smallImageView.setBody(adData.content);
    }
    if (!StringUtils.isEmpty(adData.callToAction)) {
      smallImageView.setActionText(adData.callToAction);
    }
    if (adData.hasImages()) {
      smallImageView.loadImage(adData.images.get(0).url);
    }
    if (adData.hasIcon()) {
      smallImageView.loadAppIcon(adData.icon.url);
    }
    // A negative rating means there is none, and the view's rating is left untouched.
    if (adData.rating >= 0) {
      smallImageView.setRating(adData.rating);
    }
    if (!StringUtils.isEmpty(adItem.label)) {
      smallImageView.setSource(adItem.label);
    }
    // The container is made non-clickable so that taps are handled only by the ad view's own
    // listener.
    container.setClickable(false);
    smallImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAdTarget();
      }
    });
  }

  /**
   * Unlike the image views, no image size is set here, so the view keeps its own default sizing.
   */
  private void createVideoView() {
    if (videoView == null) {
      videoView = new SmallImageAdView(context);
      applyThemeToVideo(themeNight = ThemeManager.getInstance().nightMode);
      container.addView(videoView, 0);
    }
  }

  private void bindVideoView() {
    createVideoView();
    if (!StringUtils.isEmpty(adData.title)) {
      videoView.setTitle(adData.title);
    }
    if (!StringUtils.isEmpty(adData.content)) {
      videoView.setBody(adData.content);
    }
    if (!StringUtils.isEmpty(adData.callToAction)) {
      videoView.setActionText(adData.callToAction);
    }
    if (adData.hasImages()) {
      videoView.loadImage(adData.images.get(0).url);
    }
    if (!StringUtils.isEmpty(adItem.label)) {
      videoView.setSource(adItem.label);
    }
    videoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAdTarget();
      }
    });
  }

  private void applyThemeToVideo(boolean themeNight) {
    if (videoView != null) {
      videoView.applyTheme(themeNight);
    }
  }

  private void createLargeImageView() {
    if (largeImageView == null) {
      largeImageView = new LargeContentAdView(context);
      applyThemeToLargeImage(themeNight = ThemeManager.getInstance().nightMode);
      int screenWidth = context.getResources().getDisplayMetrics().widthPixels
        - context.getResources()
        .getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left)
        - context.getResources()
        .getDimensionPixelOffset(R.dimen.detail_image_ad_margin_right);
      largeImageView.setImageSize(screenWidth, (int) (screenWidth / 1.917));
      container.addView(largeImageView, 0);
    }
  }

  private void bindLargeImageView() {
    createLargeImageView();
    if (!StringUtils.isEmpty(adData.title)) {
      largeImageView.setTitle(adData.title);
    }
    if (!StringUtils.isEmpty(adData.content)) {
      largeImageView.setBody(adData.content);
    }
    if (!StringUtils.isEmpty(adData.callToAction)) {
      largeImageView.setActionText(adData.callToAction);
    }
    if (adData.hasImages()) {
      largeImageView.loadImage(adData.images.get(0).url);
    }
    if (!StringUtils.isEmpty(adItem.label)) {
      largeImageView.setSource(adItem.label);
    }
    largeImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAdTarget();
      }
    });
  }

  private void applyThemeToLargeImage(boolean themeNight) {
    if (largeImageView != null) {
      largeImageView.applyTheme(themeNight);
    }
  }

  /**
   * Compares the current night mode with themeNight and, only on a change, pushes it to all three
   * views. Views that were never created are skipped by the null checks in the apply helpers.
   */
  public void refreshTheme() {
    boolean theme = ThemeManager.getInstance().nightMode;
    if (theme != themeNight) {
      themeNight = theme;
      applyThemeToSmallImage(themeNight);
      applyThemeToLargeImage(themeNight);
      applyThemeToVideo(themeNight);
    }
  }

  /**
   * Reports "AD Show" with its impression URL tracked, but only after bind has stored a bundle and
   * at least one ad view exists.
   */
  public void reportImpression() {
    if (adItem != null && adConfig != null
      && (largeImageView != null || smallImageView != null || videoView != null)) {
      reportEvent("AD Show", adData.impressionUrl, true);
    }
  }

  /**
   * The flag decides whether the ad's clickUrl is also requested as a tracking GET; the callback
   * event is sent either way.
   */
  private void reportClick(boolean real) {
    reportEvent("AD Click", adData.clickUrl, real);
  }

  /**
   * Builds the parameter map from the bundle's id, style and type plus placementId. It then merges
   * the ad's logExtra JSON and, for "AD Show" only, adData.toMap(). Because these use putAll,
   * later maps overwrite earlier keys of the same name. The tracking GET is independent of the
   * callback: it runs whenever track is true and the URL is non-empty.
   */
  private void reportEvent(String event, final String trackingUrl, boolean track) {
    EventCallback eventCallback = adListener != null ? adListener.get() : null;
    if (eventCallback != null) {
      Map<String, Object> params = new HashMap<>();
      params.put("AD ID", adItem.adId);
      params.put("AD Style", adItem.adStyle);
      params.put("API Native AD ID", adItem.adId);
      params.put("API Placement ID", placementId);
      params.put("API Native AD Style", adItem.adStyle);
      params.put("API Native AD Type", adItem.adType);
      HashMap<String, Object> _temp = new HashMap<>();
      Map<String, Object> ep;
      try {
        // If logExtra fails to parse, the catch below falls back to an empty map; a null result is
        // skipped by the check after it.
        ep = (Map<String, Object>) new Gson().fromJson(adData.logExtra,
          new TypeToken<Map<String, Object>>() {
          }.getType());
      } catch (Exception e) {
        ep = _temp;
      }
      if (ep != null) {
        params.putAll(ep);
      }
      if (event.equals("AD Show")) {
        params.putAll(adData.toMap());
      }
      eventCallback.onEvent(event, params);
    }
    if (track && !StringUtils.isEmpty(trackingUrl)) {
      new ThreadPoolRunner() {
        @Override
        public void run() {
          String url = trackingUrl;
          try {
            // Runs off the calling thread; failures are only logged at debug level and are never
            // retried.
            NetworkUtils.executeGet(-1, url);
          } catch (Exception e) {
            Logger.d(TAG, e.toString());
          }
        }
      }.execute();
    }
  }

  /**
   * Ads are bound only into an active BaseActivity; any other Context, such as an application
   * context, makes bind return early.
   */
  private boolean isAdHostCapable() {
    return context instanceof BaseActivity && ((BaseActivity) context).isActive();
  }

  private boolean isDetailImageStyle() {
    // The bundle counts as image style only when it has a non-null adId and adStyle equals 2.
    return adItem != null && adItem.adId != null && adItem.adStyle == 2;
  }

  /**
   * Nothing happens unless an ad with a non-empty clickUrl is bound. A detail ad with a package
   * name launches that app and tracks the click URL. Every other ad opens clickUrl in
   * BrowserActivity, and its click is reported without the tracking GET.
   */
  final void openAdTarget() {
    if (adData != null && !StringUtils.isEmpty(adData.clickUrl)) {
      if (adData.isDetailAd() && !StringUtils.isEmpty(adData.packageName)) {
        reportClick(true);
        AppUtils.launchApp(context, adData.packageName);
      } else {
        reportClick(false);
        Intent intent = new Intent();
        intent.setClass(context, BrowserActivity.class);
        // NEW_TASK is set because the context is not guaranteed to be an Activity at click time.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(adData.clickUrl));
        intent.putExtra("swipe_mode", 2);
        intent.putExtra("show_toolbar", true);
        intent.putExtra("bundle_user_webview_title", true);
        context.startActivity(intent);
      }
    }
  }

  private void reportSlotFill() {
    reportEvent("AD Slot Fill", null, false);
  }
}
