/*
 * Renders a native ad inside a feed list cell and reports its analytics. bindViews must run first
 * to capture the wrapper and divider. bind then either reuses the ad already stored on the cell or
 * picks one from the shared FeedAdCache, and showAdByStyle fills one of three lazily created
 * subviews chosen by the cell's ad style and the ad's kind. Show, slot-fill and click events merge
 * the listener's extras JSON with the ad's and the cell's log data and go to AnalyticsManager,
 * while impression and some click tracking URLs are requested on a thread pool. onRefresh clears
 * and hides the subviews, and the next bind makes them visible again.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.application.article.ad.cache.FeedAdCache;
import com.ss.android.application.article.ad.model.NativeAdData;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.feed.FeedItemListener;
import com.ss.android.application.article.feed.FeedRefreshListener;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AdConfigItem;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.network.thread.ThreadPoolRunner;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedAdView implements FeedRefreshListener {

  static final String TAG = FeedAdView.class.getSimpleName();

  private View rootView;
  private ViewGroup contentsWrapper;
  private View divider;
  /**
   * Used for adStyle 1, sized with the card dimensions passed to the constructor.
   */
  private SmallImageAdView videoAdView;
  private BaseAdView smallImageAdView;
  /**
   * Used for adStyle 2 when the ad is a feed ad; sized from the screen width.
   */
  private LargeContentAdView largeImageAdView;
  private Context context;
  /**
   * Loaded lazily by ensureAdSettings and re-fetched on each bind for as long as it is missing or
   * invalid.
   */
  private AdConfigItem adSettings;
  private NativeAdData adData;

  private AppData appSettings;

  private FeedItemListener eventListener;
  private FeedAdCache adManager;
  private CellRef article;
  /**
   * Cache key passed to bind; used both to pick an ad and to look up its placement id.
   */
  private String adKey;
  private String placementId;
  private int cardWidth;
  private int cardHeight;

  public FeedAdView(Context context, FeedItemListener eventListener, int cardWidth, int cardHeight) {
    this.context = context;
    this.eventListener = eventListener;

    appSettings = AppData.getInstance();
    this.cardWidth = cardWidth;
    this.cardHeight = cardHeight;

    adManager = com.ss.android.application.article.ad.AdManager.getInstance().getAdCache();
  }

  /**
   * Must run before bind, because bind and the create methods use contentsWrapper and divider
   * without null checks.
   */
  public void bindViews(View v) {
    rootView = v;
    contentsWrapper = (ViewGroup) rootView.findViewById(R.id.contents_wrapper);
    divider = rootView.findViewById(R.id.divider);
  }

  /**
   * Re-reads the config only while it is null or invalid, so a valid config is fetched once and
   * then kept.
   */
  private void ensureAdSettings() {
    if (adSettings == null || !adSettings.isValid()) {
      AppContext aContext = AppContext.getInstance(context);
      if (aContext != null) {
        adSettings = aContext.getAdConfig();
      }
    }
  }

  /**
   * Hides the wrapper and returns when there is no cell, no ad cell, or no valid config. An ad
   * already stored on the cell that has the required fields is redrawn without any analytics.
   * Otherwise a fresh ad is fetched, which reports show and slot fill. Theme and title size are
   * applied last so they also reach views created during this bind.
   */
  public void bind(CellRef data, String adKey) {
    article = data;
    this.adKey = adKey;

    ensureAdSettings();

    if (article == null || article.adCell == null || adSettings == null || !adSettings.isValid()) {
      ViewUtils.setVisibility(contentsWrapper, View.GONE);
      return;
    }

    // Pinned cells have no divider.
    divider.setVisibility(!article.pinned ? View.VISIBLE : View.GONE);

    if (article.adCell.nativeAd == null) {
      // An empty NativeAdData placeholder keeps the field non-null; it fails hasRequiredFields, so
      // control falls through to loadAdFromManager.
      article.adCell.nativeAd = new NativeAdData();
    }

    adData = article.adCell.nativeAd;
    if (adData.hasRequiredFields()) {
      placementId = adManager.getPlacementId(adKey);
      ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);
      showAdByStyle();
    } else {
      loadAdFromManager();
    }
    applyTheme();
    updateTitleSize();
  }

  /**
   * Themes the divider and wrapper background, then any ad subviews that exist; the helpers skip
   * views not yet created.
   */
  private void applyTheme() {
    final boolean themeNight = ThemeManager.getInstance().nightMode;
    divider.setBackgroundColor(ThemeColors.getColor(context, R.color.divider, themeNight));
    ViewUtils.setBackground(contentsWrapper,
      ThemeColors.getDrawable(context, R.drawable.newsbg_listpage, themeNight));
    applyThemeToVideo(themeNight);
    applyThemeToLargeImage(themeNight);
    applyThemeToSmallImage(themeNight);
  }

  private void applyThemeToVideo(boolean themeNight) {
    if (videoAdView != null) {
      videoAdView.applyTheme(themeNight);
    }
  }

  private void applyThemeToLargeImage(boolean themeNight) {
    if (largeImageAdView != null) {
      largeImageAdView.applyTheme(themeNight);
    }
  }

  private void applyThemeToSmallImage(boolean themeNight) {
    if (smallImageAdView != null) {
      smallImageAdView.applyTheme(themeNight);
    }
  }

  private void createVideoAdView() {
    if (videoAdView == null) {
      videoAdView = new SmallImageAdView(context);
      // The video card takes the fixed size given to the constructor rather than a size derived
      // from the screen.
      videoAdView.setImageSize(cardWidth, cardHeight);
      contentsWrapper.addView(videoAdView, 0);
      applyThemeToVideo(ThemeManager.getInstance().nightMode);
    }
  }

  private void createLargeImageAdView() {
    if (largeImageAdView == null) {
      largeImageAdView = new LargeContentAdView(context);
      // Width is the screen width minus the feed horizontal margin on both sides, and the height
      // is that width / 1.917, truncated. For example, 1080 minus 2 × 16 gives 1048, which gives a
      // height of 546.
      int screenWidth = context.getResources().getDisplayMetrics().widthPixels
        - context.getResources()
        .getDimensionPixelOffset(R.dimen.feed_item_horizontal_margin) * 2;
      largeImageAdView.setImageSize(screenWidth, (int) (screenWidth / 1.917));
      // Index 0 places the ad view before the wrapper's existing children.
      contentsWrapper.addView(largeImageAdView, 0);
      applyThemeToLargeImage(ThemeManager.getInstance().nightMode);
    }
  }

  private void createSmallImageAdView() {
    if (smallImageAdView == null) {
      smallImageAdView = new BaseAdView(context);
      int screenWidth = context.getResources().getDisplayMetrics().widthPixels
        - context.getResources()
        .getDimensionPixelOffset(R.dimen.feed_item_horizontal_margin) * 2;
      smallImageAdView.setImageSize(screenWidth, (int) (screenWidth / 1.917));
      contentsWrapper.addView(smallImageAdView, 0);
      applyThemeToSmallImage(ThemeManager.getInstance().nightMode);
    }
  }

  /**
   * Any stored font size outside 0..3 falls back to 0 (a stored 5 uses size 0), and the result is
   * mapped through FontSizeManager for every ad view that exists.
   */
  protected void updateTitleSize() {
    int fontSize = appSettings.getFontSize();
    if (fontSize < 0 || fontSize > 3) {
      fontSize = 0;
    }

    if (videoAdView != null) {
      videoAdView.setTitleSize(FontSizeManager.getInstance().getFontSize(fontSize));
    }
    if (largeImageAdView != null) {
      largeImageAdView.setTitleSize(FontSizeManager.getInstance().getFontSize(fontSize));
    }
    if (smallImageAdView != null) {
      smallImageAdView.setTitleSize(FontSizeManager.getInstance().getFontSize(fontSize));
    }
  }

  /**
   * If the cache returns null, adData becomes null and the cell is hidden.
   * Otherwise the ad is stored on the cell, so later binds of the same cell reuse it.
   */
  private void loadAdFromManager() {
    adData = adManager.pickOneAd(adKey);
    if (adData != null) {
      article.adCell.nativeAd = adData;
      placementId = adManager.getPlacementId(adKey);

      ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);
      showAdByStyle();
      // Show is reported here, right after the ad is drawn, and slot fill after it. Redrawing an
      // ad already stored on the cell from bind reports neither.
      reportAdShow();
      reportAdSlotFill();
    } else {
      ViewUtils.setVisibility(contentsWrapper, View.GONE);
    }
  }

  /**
   * Adds the ad's id, style, type label and placement to the listener's extras, then merges in the
   * ad's JSON, the ad's logExtra and the cell's logExtra, in that order. The analytics event is
   * skipped when extras is null or a JSON error occurs, but the impression URL is still requested.
   */
  private void reportAdShow() {
    JSONObject extras = eventListener.getExtras();
    if (extras != null) {
      try {
        extras.put("AD ID", article.adCell.adId);
        extras.put("AD Style", article.adCell.adStyle);
        extras.put("AD Type", "API Native AD");
        extras.put("API AD Placement ID", placementId);
        extras.put("API Native AD ID", article.adCell.adId);
        extras.put("API Native AD Style", article.adCell.adStyle);
        extras = AppUtils.mergeJson(extras, adData.toJson());
        extras = AppUtils.mergeJson(extras, adData.logExtra);
        extras = AppUtils.mergeJson(extras, article.logExtra);
        AnalyticsManager.trackEvent(context, "AD Show", extras);
      } catch (JSONException e) {
        // ignore
      }
    }
    sendTrackingUrl(adData.impressionUrl);
  }

  /**
   * Same fields as the show event, but without the ad's own JSON and without any tracking request.
   */
  private void reportAdSlotFill() {
    JSONObject extras = eventListener.getExtras();
    if (extras != null) {
      try {
        extras.put("AD ID", article.adCell.adId);
        extras.put("AD Style", article.adCell.adStyle);
        extras.put("AD Type", "API Native AD");
        extras.put("API AD Placement ID", placementId);
        extras.put("API Native AD ID", article.adCell.adId);
        extras.put("API Native AD Style", article.adCell.adStyle);
        extras = AppUtils.mergeJson(extras, adData.logExtra);
        extras = AppUtils.mergeJson(extras, article.logExtra);
        AnalyticsManager.trackEvent(context, "AD Slot Fill", extras);
      } catch (JSONException e) {
        // ignore
      }
    }
  }

  /**
   * Style 1 shows the video view; style 2 shows the large view for feed ads and the small view
   * otherwise. Any other style leaves every subview untouched, even though the wrapper has been
   * made visible.
   */
  private void showAdByStyle() {
    if (isVideoStyle()) {
      showVideoAd();
    } else if (isImageStyle()) {
      if (adData.isFeedAd()) {
        showLargeImageAd();
      } else {
        showSmallImageAd();
      }
    }
  }

  private void showVideoAd() {
    createVideoAdView();
    //title
    if (!StringUtils.isEmpty(adData.title)) {
      videoAdView.setTitle(adData.title);
    }
    //cta
    if (!StringUtils.isEmpty(adData.callToAction)) {
      videoAdView.setActionText(adData.callToAction);
    }
    //desc
    if (!StringUtils.isEmpty(adData.content)) {
      videoAdView.setBody(adData.content);
    }
    //image
    if (adData.hasImages()) {
      videoAdView.loadImage(adData.images.get(0).url);
    }
    //label
    if (!StringUtils.isEmpty(article.labelText)) {
      videoAdView.setSource(article.labelText);
    }
    videoAdView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openAdTarget();
      }
    });
    // Needed because onRefresh hides the subviews; each show method makes its own view visible
    // again.
    videoAdView.setVisibility(View.VISIBLE);
  }

  private void showLargeImageAd() {
    createLargeImageAdView();
    //title
    if (!StringUtils.isEmpty(adData.title)) {
      largeImageAdView.setTitle(adData.title);
    }
    //cta
    if (!StringUtils.isEmpty(adData.callToAction)) {
      largeImageAdView.setActionText(adData.callToAction);
    }
    //desc
    if (!StringUtils.isEmpty(adData.content)) {
      largeImageAdView.setBody(adData.content);
    }
    //image
    if (adData.hasImages()) {
      largeImageAdView.loadImage(adData.images.get(0).url);
    }
    //label
    if (!StringUtils.isEmpty(article.labelText)) {
      largeImageAdView.setSource(article.labelText);
    }
    largeImageAdView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openAdTarget();
      }
    });
    largeImageAdView.setVisibility(View.VISIBLE);
  }

  private void showSmallImageAd() {
    createSmallImageAdView();
    //title
    if (!StringUtils.isEmpty(adData.title)) {
      smallImageAdView.setAppName(adData.title);
    }
    //cta
    if (!StringUtils.isEmpty(adData.callToAction)) {
      smallImageAdView.setActionText(adData.callToAction);
    }
    //desc
    if (!StringUtils.isEmpty(adData.content)) {
      smallImageAdView.setBody(adData.content);
    }
    //image
    if (adData.hasImages()) {
      smallImageAdView.loadImage(adData.images.get(0).url);
    }
    //icon
    if (adData.hasIcon()) {
      smallImageAdView.loadAppIcon(adData.icon.url);
    }
    //rating
    if (adData.rating >= 0) {
      smallImageAdView.setRating(adData.rating);
    }
    //label
    if (!StringUtils.isEmpty(article.labelText)) {
      smallImageAdView.setSource(article.labelText);
    }
    smallImageAdView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openAdTarget();
      }
    });
    smallImageAdView.setVisibility(View.VISIBLE);
  }

  /**
   * Sends "AD Click" with the same fields as slot fill. The tracking GET to clickUrl happens only
   * when doTrack is true, whatever the outcome of the analytics step.
   */
  public void reportAdClick(boolean doTrack) {
    JSONObject extras = eventListener.getExtras();
    if (extras != null) {
      try {
        extras.put("AD ID", article.adCell.adId);
        extras.put("AD Style", article.adCell.adStyle);
        extras.put("AD Type", "API Native AD");
        extras.put("API AD Placement ID", placementId);
        extras.put("API Native AD ID", article.adCell.adId);
        extras.put("API Native AD Style", article.adCell.adStyle);
        extras = AppUtils.mergeJson(extras, adData.logExtra);
        extras = AppUtils.mergeJson(extras, article.logExtra);
        AnalyticsManager.trackEvent(context, "AD Click", extras);
      } catch (JSONException e) {
        // ignore
      }
    }
    if (doTrack) {
      sendTrackingUrl(adData.clickUrl);
    }
  }

  /**
   * The URL is handed to the anonymous runner through a chaining setter, so run reads it from a
   * field of the runner. Failures are only logged at debug level.
   */
  private void sendTrackingUrl(String url) {
    new ThreadPoolRunner() {
      String trackingUrl;

      public ThreadPoolRunner setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
        return this;
      }

      @Override
      public void run() {
        try {
          NetworkUtils.executeGet(-1, trackingUrl);
        } catch (Exception e) {
          Logger.d(TAG, e.toString());
        }
      }
    }.setTrackingUrl(url).execute();
  }


  private boolean isVideoStyle() {
    return article != null && article.adCell != null && article.adCell.adStyle == 1;
  }

  private boolean isImageStyle() {
    return article != null && article.adCell != null && article.adCell.adStyle == 2;
  }

  /**
   * Clears the loaded images and hides each existing subview, while the wrapper's own visibility
   * is left as it is. The next show call for a view makes it visible again.
   */
  @Override
  public void onRefresh() {
    if (videoAdView != null) {
      videoAdView.clearImage();
      ViewUtils.setVisibility(videoAdView, View.GONE);
    }
    if (largeImageAdView != null) {
      largeImageAdView.clearImage();
      ViewUtils.setVisibility(largeImageAdView, View.GONE);
    }
    if (smallImageAdView != null) {
      smallImageAdView.clearImages();
      ViewUtils.setVisibility(smallImageAdView, View.GONE);
    }
  }

  /**
   * Needs a bound ad with a non-empty clickUrl. A detail ad with a package name launches that app
   * and tracks the click URL. Every other ad opens clickUrl in BrowserActivity in a new task, and
   * its click is reported without the tracking GET.
   */
  final void openAdTarget() {
    if (adData != null && !StringUtils.isEmpty(adData.clickUrl)) {
      if (adData.isDetailAd() && !StringUtils.isEmpty(adData.packageName)) {
        reportAdClick(true);
        AppUtils.launchApp(context, adData.packageName);
      } else {
        reportAdClick(false);
        Intent intent = new Intent();
        intent.setClass(context, BrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(adData.clickUrl));
        intent.putExtra("swipe_mode", 2);
        intent.putExtra("show_toolbar", true);
        intent.putExtra("bundle_user_webview_title", true);
        context.startActivity(intent);
      }
    }
  }
}
