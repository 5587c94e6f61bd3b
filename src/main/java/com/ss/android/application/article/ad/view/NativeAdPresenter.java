/*
 * Fills one feed ad slot with a native Google ad and reports analytics events for it. After
 * bindView supplies the wrapper and divider, each bindFeedItem does one of two things: it
 * re-renders the ad already stored on the cell, or it takes a new ad from the shared ad cache and
 * stores it on the cell. renderAd sends content ads to the small or large content view based on ad
 * style, and app-install ads to the large app view. Each view is created on first use and reused
 * across binds. Clicks detected by the views come back through onAdClick, and onRefresh hides the
 * views and clears their images.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.cache.GoogleAdCache;
import com.ss.android.application.article.ad.model.AdBundle;
import com.ss.android.application.article.ad.model.GoogleAdConverter;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.feed.FeedItemListener;
import com.ss.android.application.article.feed.FeedRefreshListener;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.ads.GoogleAdConfig;
import com.ss.android.framework.cache.ImageLoader;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdPresenter implements AdClickListener, FeedRefreshListener{
    private final static String TAG = NativeAdPresenter.class.getSimpleName();

    private Context context;
    private ViewGroup contentsWrapper;
    private LargeContentAdView2 largeContentAdView;
    private LargeAppAdView largeAppAdView;
    private SmallImageAdView2 smallAdView;
    private View divider;
    private View rootView;

    private AppData appConfig;
    /**
     * These are the Google ad objects kept on the current cell, so binding the same cell again
     * reuses the stored ad instead of taking a new one.
     */
    private GoogleAdConverter adAssets;
    private AdBundle adModel;
    private CellRef feedItem;
    private FeedItemListener feedEventTracker;
    private GoogleAdConfig appSettings;

    /**
     * Shared cache of ads, keyed by the slot key passed to bindFeedItem.
     */
    private GoogleAdCache adManager;
    private String adSlotKey;
    /**
     * Set from the slot's placement id whenever an ad is rendered, and reported with every event.
     */
    private String adUnitId;

    /**
     * Used only for the small image view; the large views size their images from the screen width.
     */
    private int imageWidth;
    private int imageHeight;

    public NativeAdPresenter(Context context, FeedItemListener feedEventTracker, ImageLoader imageLoader, int width, int height) {
        this.context = context;
        this.feedEventTracker = feedEventTracker;
        // The font size preference read in applyTitleSize comes from here.
        appConfig = AppData.getInstance();

        this.imageWidth = width;
        this.imageHeight = height;

        // appSettings can stay null here when AppContext returns null; bindFeedItem tries again.
        adManager = AdManager.getInstance().getGoogleAdCache();

        ensureAdSettings();
    }

    /**
     * Must be called before bindFeedItem, because applyTheme, the divider update and every
     * visibility change use the views found here.
     */
    public void bindView(View rootView) {
        this.rootView = rootView;
        contentsWrapper = (ViewGroup)this.rootView.findViewById(R.id.contents_wrapper);
        divider = this.rootView.findViewById(R.id.divider);
    }

    private void ensureAdSettings() {
        // Settings are fetched again only while they are missing or invalid. Once a valid config
        // is held, it is kept.
        if (appSettings == null || appSettings.isValid() == false) {
            AppContext appContext = AppContext.getInstance(context);
            if (appContext != null)
                appSettings = appContext.getGoogleAdConfig();
        }
    }

    public void bindFeedItem(CellRef feedItem, String adSlot) {
        this.feedItem = feedItem;
        this.adSlotKey = adSlot;

        ensureAdSettings();

        // With no ad cell or no valid config, the whole wrapper is hidden. The ad views inside it
        // keep whatever they last showed.
        if (feedItem == null || feedItem.adCell == null ||
                appSettings == null || appSettings.isValid() == false) {
            ViewUtils.setViewVisibility(contentsWrapper, View.GONE);
            return;
        }

        // Pinned cells show no divider.
        this.divider.setVisibility(feedItem.pinned ? View.GONE : View.VISIBLE);

        // An empty converter gives renderNewAd somewhere to store the ad it picks, so later binds
        // of this cell find it through hasAd.
        if (feedItem.adCell.googleAd == null)
            feedItem.adCell.googleAd = new GoogleAdConverter();

        this.adModel = feedItem.adCell;
        this.adAssets = feedItem.adCell.googleAd;

        // Theme and title size reach only views that already exist. A view created later in this
        // call sets its own theme.
        applyTheme();

        this.applyTitleSize();

        // A cell that already holds an ad is redrawn without show or fill events, so each ad sends
        // those events once, when it is first taken from the cache.
        if (this.adAssets != null && this.adAssets.hasAd()) {
            adUnitId = adManager.getPlacementId(adSlotKey);
            ViewUtils.setViewVisibility(contentsWrapper, View.VISIBLE);
            renderAd();
        } else {
            renderNewAd();
        }
    }

    private void applyTheme() {
        boolean isNight = ThemeManager.getInstance().nightMode;

        divider.setBackgroundColor(ThemeColors.getColor(context, R.color.divider, isNight));
        // The wrapper's background follows the same night-mode flag as the divider and the ad
        // views.
        ViewUtils.setBackground(contentsWrapper, ThemeColors.getDrawable(context, R.drawable.newsbg_listpage, isNight));

        if (largeContentAdView != null) largeContentAdView.applyTheme(isNight);
        if (smallAdView != null) smallAdView.applyTheme(isNight);
        if (largeAppAdView != null) largeAppAdView.applyTheme(isNight);
    }

    /**
     * Created once and added at index 0, ahead of the wrapper's other children. The image spans
     * the screen width minus both side margins, with height width / 1.917. For example, a width of
     * 1000 gives 521.65, which the cast truncates to 521.
     */
    private void ensureLargeContentView() {
        if (largeContentAdView == null) {
            largeContentAdView = new LargeContentAdView2(context);
            largeContentAdView.applyTheme(ThemeManager.getInstance().nightMode);

            int width = context.getResources().getDisplayMetrics().widthPixels -
                        context.getResources().getDimensionPixelOffset(R.dimen.feed_item_horizontal_margin) * 2;
            largeContentAdView.setImageSize(width, (int)((double)width / 1.917));

            largeContentAdView.setOnViewClickListener(this);

            contentsWrapper.addView(largeContentAdView, 0);
        }
    }

    private void ensureSmallImageView() {
        if (smallAdView == null) {
            smallAdView = new SmallImageAdView2(context);
            // The small view takes the image size given to the constructor, not a size derived
            // from the screen.
            smallAdView.setImageSize(imageWidth, imageHeight);
            smallAdView.applyTheme(ThemeManager.getInstance().nightMode);

            smallAdView.setOnViewClickListener(this);

            contentsWrapper.addView(smallAdView, 0);
        }
    }

    /**
     * Built like the large content view, with the same width and the same 1.917 ratio for its
     * image.
     */
    private void ensureLargeAppView() {
        if (largeAppAdView == null) {
            largeAppAdView = new LargeAppAdView(context);

            int width = context.getResources().getDisplayMetrics().widthPixels -
                    context.getResources().getDimensionPixelOffset(R.dimen.feed_item_horizontal_margin) * 2;
            largeAppAdView.setImageSize(width, (int)((double)width / 1.917));
            largeAppAdView.applyTheme(ThemeManager.getInstance().nightMode);

            largeAppAdView.setOnViewClickListener(this);

            contentsWrapper.addView(largeAppAdView, 0);
        }
    }

    protected void applyTitleSize() {
        int fontSizePref = appConfig.getFontSize();
        // Preferences outside 0..3 fall back to 0. For example, a stored value of 5 is treated as
        // 0 before the size lookup.
        if (fontSizePref < 0 || fontSizePref > 3) {
            fontSizePref = 0;
        }

        if (largeContentAdView != null) {
            largeContentAdView.setTitleSize(
                    (FontSizeManager.getInstance().getFontSize(fontSizePref)));
        }
        if (largeAppAdView != null) {
            largeAppAdView.setTitleSize(
                    (FontSizeManager.getInstance().getFontSize(fontSizePref)));
        }
        if (smallAdView != null) {
            smallAdView.setTitleSize(
                    (FontSizeManager.getInstance().getFontSize(fontSizePref)));
        }
    }

    private void renderNewAd() {
        // When no ad comes back, the wrapper is hidden and no event is sent.
        com.google.android.gms.ads.formats.NativeAd ad = adManager.pickOneAd(adSlotKey);
        if (ad == null) {
            ViewUtils.setViewVisibility(contentsWrapper, View.GONE);
        } else {
            // The placement id is recorded before rendering so the show and fill events below
            // carry it.
            adUnitId = adManager.getPlacementId(adSlotKey);

            // Storing the ad on the cell's converter means the next bind of this cell goes through
            // renderAd directly.
            if (ad instanceof com.google.android.gms.ads.formats.NativeContentAd) {
                adAssets.contentAd = (com.google.android.gms.ads.formats.NativeContentAd) ad;
            } else if (ad instanceof com.google.android.gms.ads.formats.NativeAppInstallAd) {
                adAssets.appInstallAd = (com.google.android.gms.ads.formats.NativeAppInstallAd) ad;
            }

            ViewUtils.setViewVisibility(contentsWrapper, View.VISIBLE);

            renderAd();
            // Show and fill are sent only on this path, right after a fresh ad is drawn.
            trackAdShow();
            trackAdSlotFill();
        }
    }

    private void renderAd() {
        // A content ad takes precedence over an app-install ad. Style 1 selects the small view and
        // any other style the large one. With neither ad set, nothing is drawn.
        if (adAssets.contentAd != null) {
            if (isFeedStyleAd()) {
                bindSmallContentAd(adAssets.contentAd);
            } else {
                bindContentAd(adAssets.contentAd);
            }
        } else if (adAssets.appInstallAd != null) {
            bindAppInstallAd(adAssets.appInstallAd);
        }
    }

    private void trackAdShow() {
        sendAdEvent("AD Show");
    }

    private void trackAdSlotFill() {
        sendAdEvent("AD Slot Fill");
    }

    private void trackAdClick() {
        sendAdEvent("AD Click");
    }

    private void sendAdEvent(String tag) {
        // With no extras from the tracker, or with no settings loaded, no event is sent.
        JSONObject extras = feedEventTracker.getExtras();
        if (extras != null) {
            try {
                if (appSettings != null) {
                    extras.put("AD Type", "Admob Native AD");
                    extras.put("AD ID", adModel.adId);
                    extras.put("AD Style", adModel.adStyle);
                    extras.put("Admob AD Unit ID", adUnitId);
                    extras.put("Admob Native AD ID", adModel.adId);
                    extras.put("Admob Native AD Style", adModel.adStyle);
                    extras.put("Admob Native AD Type", adModel.adType);

                    // Only show events carry the ad's own asset JSON. An app-install ad is checked
                    // before a content ad.
                    if ("AD Show".equals(tag)) {
                        if (adAssets.appInstallAd != null) {
                            extras = AppUtils.mergeJson(extras, GoogleAdConverter.toJson(adAssets.appInstallAd));
                        } else if (adAssets.contentAd != null) {
                            extras = AppUtils.mergeJson(extras, GoogleAdConverter.toJson(adAssets.contentAd));
                        }
                    }

                    // The cell's log extras are merged last, on top of the ad fields.
                    extras = AppUtils.mergeJson(extras, feedItem.logExtra);

                    AnalyticsManager.trackEvent(context, tag, extras);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Each text is set only when it is non-empty. Because the view is reused, an empty field
     * leaves the text from the previously bound ad in place.
     */
    private void bindContentAd(com.google.android.gms.ads.formats.NativeContentAd nativeContentAd) {
        ensureLargeContentView();

        if (!StringUtils.isEmpty(nativeContentAd.b().toString())) {
            largeContentAdView.setTitle(nativeContentAd.b().toString());
        }

        if (!StringUtils.isEmpty(nativeContentAd.d().toString())) {
            largeContentAdView.setBody(nativeContentAd.d().toString());
        }

        if (!StringUtils.isEmpty(nativeContentAd.f().toString())) {
            largeContentAdView.setActionText(nativeContentAd.f().toString());
        }

        // Only the first entry of c() is loaded as the image.
        if (nativeContentAd.c() != null && !nativeContentAd.c().isEmpty()) {
            String imageUrl = nativeContentAd.c().get(0).b().toString();
            largeContentAdView.loadImage(imageUrl);
        }

        // The cell's label text is shown as the source when present.
        if (!StringUtils.isEmpty(feedItem.labelText)) {
            largeContentAdView.setSource(feedItem.labelText);
        }

        // The ad is handed to the SDK view after the assets are filled in, and the view is then
        // made visible, undoing any hide from onRefresh.
        largeContentAdView.setNativeAd(nativeContentAd);
        largeContentAdView.setVisibility(View.VISIBLE);
    }

    /**
     * Same steps as bindContentAd, applied to the small image view.
     */
    private void bindSmallContentAd(com.google.android.gms.ads.formats.NativeContentAd nativeContentAd) {
        ensureSmallImageView();

        if (!StringUtils.isEmpty(nativeContentAd.b().toString())) {
            smallAdView.setTitle(nativeContentAd.b().toString());
        }

        if (!StringUtils.isEmpty(nativeContentAd.d().toString())) {
            smallAdView.setBody(nativeContentAd.d().toString());
        }

        if (!StringUtils.isEmpty(nativeContentAd.f().toString())) {
            smallAdView.setActionText(nativeContentAd.f().toString());
        }

        if (nativeContentAd.c() != null && !nativeContentAd.c().isEmpty()) {
            String imageUrl = nativeContentAd.c().get(0).b().toString();
            smallAdView.loadImage(imageUrl);
        }

        if (!StringUtils.isEmpty(feedItem.labelText)) {
            smallAdView.setSource(feedItem.labelText);
        }

        smallAdView.setNativeAd(nativeContentAd);
        smallAdView.setVisibility(View.VISIBLE);
    }

    private void bindAppInstallAd(com.google.android.gms.ads.formats.NativeAppInstallAd nativeAppInstallAd) {
        ensureLargeAppView();

        if (!StringUtils.isEmpty(nativeAppInstallAd.b().toString())) {
            largeAppAdView.setBody(nativeAppInstallAd.d().toString());
        }

        if (!StringUtils.isEmpty(nativeAppInstallAd.d().toString())) {
            largeAppAdView.setAppName(nativeAppInstallAd.b().toString());
        }

        if (!StringUtils.isEmpty(nativeAppInstallAd.f().toString())) {
            largeAppAdView.setActionText(nativeAppInstallAd.f().toString());
        }

        // Only the first entry of c() is loaded as the large image.
        if (nativeAppInstallAd.c() != null && !nativeAppInstallAd.c().isEmpty()) {
            String imageUrl = nativeAppInstallAd.c().get(0).b().toString();
            largeAppAdView.loadImage(imageUrl);
        }

        // The icon is loaded only when e() is non-null.
        if (nativeAppInstallAd.e() != null) {
            String imageUrl = nativeAppInstallAd.e().b().toString();
            largeAppAdView.loadAppIcon(imageUrl);
        }

        // The rating is set only when g() is zero or more.
        if (nativeAppInstallAd.g() >= 0.0) {
            double rating = nativeAppInstallAd.g();

            largeAppAdView.setRating((float)rating);
        }

        if (!StringUtils.isEmpty(feedItem.labelText)) {
            largeAppAdView.setSource(feedItem.labelText);
        }

        largeAppAdView.setNativeAd(nativeAppInstallAd);
        largeAppAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Each view that exists has its images released and is hidden. The wrapper's visibility is
        // left unchanged until the next bind shows a view again.
        if (largeContentAdView != null) {
            largeContentAdView.clearImage();

            ViewUtils.setViewVisibility(largeContentAdView, View.GONE);
        }

        if (smallAdView != null) {
            smallAdView.clearImage();

            ViewUtils.setViewVisibility(smallAdView, View.GONE);
        }

        if (largeAppAdView != null) {
            largeAppAdView.clearImages();

            ViewUtils.setViewVisibility(largeAppAdView, View.GONE);
        }
    }

    /**
     * Style 1 selects the small feed layout. Without a bound cell or ad model, the large layout is
     * used.
     */
    private boolean isFeedStyleAd() {
        if (feedItem != null && adModel != null) {
            return adModel.adStyle == 1;
        } else {
            return false;
        }
    }

    /**
     * Reached from the TouchClickDetector of whichever ad view was tapped, once per detected tap.
     */
    @Override
    public void onAdClick() {
        trackAdClick();
    }
}
