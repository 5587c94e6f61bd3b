/*
 * Binds a Facebook native ad into a recycled feed item. The ad is kept on the cell's converter, so
 * a rebound cell shows the same ad, and a new ad is taken from the shared Facebook cache only when
 * the cell has none. bindView must run before bindFeedItem, because binding uses the wrapper and
 * divider it looks up. Style 1 cells use a right image view and style 2 cells a large view, each
 * created once per presenter. Events go to the analytics manager with the holder's extras and the
 * cell's log extra, and onRefresh blanks both views until the next bind shows them again.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.cache.FacebookAdCache;
import com.ss.android.application.article.ad.model.FacebookAdConverter;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.feed.FeedItemListener;
import com.ss.android.application.article.feed.FeedRefreshListener;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.ads.FacebookAdConfig;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook信息流广告表现层。
 */
public class FacebookFeedAdPresenter implements com.facebook.a.c_2, FeedRefreshListener{

    private static final String TAG = FacebookFeedAdPresenter.class.getSimpleName();

    private Context context;
    /**
     * Supplies the extras object that every event is written into; events are dropped when it
     * returns null.
     */
    private FeedItemListener feedItemHolder;
    private AppData appConfig;
    private View itemView;
    private ViewGroup contentsWrapper;
    private View divider;
    private SmallImageAdView smallImageAdView;
    private LargeContentAdView largeContentAdView;
    private CellRef cell;
    private com.facebook.a.j nativeAd;
    private FacebookAdConverter facebookAd;
    private FacebookAdConfig adSettings;
    /**
     * Cache key for this feed slot, used both to pick ads and to look up the placement id.
     */
    private String placementKey;
    /**
     * Size given to the right image view; the large view works out its own size from the screen
     * width.
     */
    private int imageWidth;
    private int imageHeight;
    private String placementId;
    private FacebookAdCache facebookAdCache;

    public FacebookFeedAdPresenter(Context context, FeedItemListener feedItemHolder, int imageWidth, int imageHeight) {
        this.context = context;
        this.feedItemHolder = feedItemHolder;
        appConfig = AppData.getInstance();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        facebookAdCache = AdManager.getInstance().getFacebookAdCache();
    }

    public void bindView(View view) {
        itemView = view;
        contentsWrapper = (ViewGroup) itemView.findViewById(R.id.contents_wrapper);
        divider = itemView.findViewById(R.id.divider);
    }

    /**
     * Reloads the settings whenever they are missing or invalid, so an item bound before the ad
     * config is ready can recover on a later bind.
     */
    private void ensureAdSettings() {
        if (adSettings == null || !adSettings.isValid()) {
            AppContext appContext = AppContext.getInstance(context);
            if (appContext != null) {
                adSettings = appContext.getFacebookAdConfig();
            }
        }
    }

    /**
     * Hides the wrapper and returns when the cell has no ad cell or the settings are invalid. A
     * cell that already carries an ad is shown again without Show or Slot Fill events, since only
     * a freshly picked ad in loadNativeAd reports them. Theme and text size are applied after both
     * branches of the ad check, even when loading found nothing.
     */
    public void bindFeedItem(CellRef ad, final String placementKey) {
        cell = ad;
        this.placementKey = placementKey;
        ensureAdSettings();
        if (ad == null || ad.adCell == null
                || adSettings == null || !adSettings.isValid()) {
            ViewUtils.setVisibility(contentsWrapper, View.GONE);
            return;
        }

        // Pinned cells hide the divider.
        divider.setVisibility(cell.pinned? View.GONE : View.VISIBLE);
        if (ad.adCell.facebookAd == null) {
            // Created on the first bind so that the picked ad can be stored on the cell and
            // survive view recycling.
            ad.adCell.facebookAd = new FacebookAdConverter();
        }

        facebookAd = ad.adCell.facebookAd;
        nativeAd = facebookAd.nativeAd;

        if (nativeAd != null) {
            // The placement id is looked up again because this presenter may last have served a
            // different cell.
            placementId = facebookAdCache.getPlacementId(placementKey);
            // The presenter is attached again as the ad's listener so that clicks on a reused ad
            // report through this item.
            nativeAd.a(FacebookFeedAdPresenter.this);
            ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);
            bindNativeAd();
        } else {
            loadNativeAd();
        }
        applyTheme();
        applyTextSize();
    }

    /**
     * The theme is read fresh on every bind, so a recycled item follows the current setting.
     */
    private void applyTheme() {
        boolean nightMode = ThemeManager.getInstance().nightMode;

        divider.setBackgroundColor(ThemeColors.getColor(context, R.color.divider, nightMode));

        ViewUtils.setBackground(contentsWrapper,
                ThemeColors.getDrawable(context, R.drawable.newsbg_listpage, nightMode));

        applyRightNightMode(nightMode);
        applyLargeNightMode(nightMode);
    }

    private void applyRightNightMode(boolean nightMode) {
        if (smallImageAdView != null) {
            smallImageAdView.applyTheme(nightMode);
        }
    }

    private void applyLargeNightMode(boolean nightMode) {
        if (largeContentAdView != null) {
            largeContentAdView.applyTheme(nightMode);
        }
    }

    private void ensureRightImageView() {
        if (smallImageAdView == null) {
            smallImageAdView = new SmallImageAdView(context);
            smallImageAdView.setImageSize(imageWidth, imageHeight);
            contentsWrapper.addView(smallImageAdView, 0);
            applyRightNightMode(ThemeManager.getInstance().nightMode);
        }
    }

    private void ensureLargeImageView() {
        if (largeContentAdView == null) {
            largeContentAdView = new LargeContentAdView(context);

            // The large image spans the screen minus twice the feed margin at 1.917:1. For
            // example, 1080 px with 24 px margins gives 1032 and (int)(1032 / 1.917) = 538.
            int width = context.getResources().getDisplayMetrics().widthPixels
                    - context.getResources().getDimensionPixelOffset(R.dimen.feed_item_horizontal_margin) * 2;
            double scale = 1.917;
            int height = (int)(width/scale);

            largeContentAdView.setImageSize(width, height);

            contentsWrapper.addView(largeContentAdView, 0);
            applyLargeNightMode(ThemeManager.getInstance().nightMode);
        }
    }

    /**
     * Preferences outside 0..3 fall back to 0, so a stored 5 uses the size for 0; only views that
     * already exist get the new title size.
     */
    protected void applyTextSize() {
        int fontSizePref = appConfig.getFontSize();
        if (fontSizePref < 0 || fontSizePref > 3) {
            fontSizePref = 0;
        }
        if (smallImageAdView != null) {
            smallImageAdView.setTitleSize(FontSizeManager.getInstance().getFontSize(fontSizePref));
        }
        if (largeContentAdView != null) {
            largeContentAdView.setTitleSize(FontSizeManager.getInstance().getFontSize(fontSizePref));
        }
    }

    //------native ad unified code-----
    private void loadNativeAd() {
        // On a cache miss, the wrapper is hidden and no event is sent. The next
        // bind of this cell tries again.
        nativeAd = facebookAdCache.pickOneAd(placementKey);

        if (nativeAd == null) {
            ViewUtils.setVisibility(contentsWrapper, View.GONE);
            return;
        }

        placementId = facebookAdCache.getPlacementId(placementKey);

        // Stored on the cell's converter so the next bind of this cell reuses it instead of taking
        // another ad from the cache.
        facebookAd.nativeAd = nativeAd;

        nativeAd.a(FacebookFeedAdPresenter.this);

        ViewUtils.setVisibility(contentsWrapper, View.VISIBLE);

        bindNativeAd();
        // Show is sent before Slot Fill, both right after the first bind of this ad.
        reportShown();
        reportSlotFill();
    }

    @Override
    public void a(com.facebook.a.a_2 ad, com.facebook.a.b_2 error) {

    }

    @Override
    public void a(com.facebook.a.a_2 ad) {

    }

    private void reportShown() {
        reportEvent("AD Show");
    }
    private void reportSlotFill() {
        reportEvent("AD Slot Fill");
    }

    private void bindNativeAd() {
        nativeAd.l();

        // The right image style is tested first.
        if (isRightImageAd()) {
            bindRightImage();
        } else if (isLargeImageAd()){
            bindLargeImage();
        }
    }

    /**
     * Unlike the detail presenters, the image url is passed whenever the image object exists. The
     * view is also made visible again here, undoing the hiding done by onRefresh.
     */
    private void bindRightImage() {
        ensureRightImageView();

        if (!StringUtils.isEmpty(nativeAd.d()))
            smallImageAdView.setTitle(nativeAd.d());

        if (!StringUtils.isEmpty(nativeAd.f()))
            smallImageAdView.setActionText(nativeAd.f());

        if (!StringUtils.isEmpty(nativeAd.e()))
            smallImageAdView.setBody(nativeAd.e());

        if (nativeAd.c() != null)
            smallImageAdView.loadImage(nativeAd.c().a());

        if (!StringUtils.isEmpty(cell.labelText)) {
            smallImageAdView.setSource(cell.labelText);
        }

        smallImageAdView.setVisibility(View.VISIBLE);
        nativeAd.a(smallImageAdView);
    }

    private void bindLargeImage() {
        ensureLargeImageView();

        if (!StringUtils.isEmpty(nativeAd.d()))
            largeContentAdView.setTitle(nativeAd.d());

        if (!StringUtils.isEmpty(nativeAd.f()))
            largeContentAdView.setActionText(nativeAd.f());

        if (!StringUtils.isEmpty(nativeAd.e()))
            largeContentAdView.setBody(nativeAd.e());

        if (nativeAd.c() != null)
            largeContentAdView.loadImage(nativeAd.c().a());

        if (!StringUtils.isEmpty(cell.labelText)) {
            largeContentAdView.setSource(cell.labelText);
        }

        largeContentAdView.setVisibility(View.VISIBLE);
        nativeAd.a(largeContentAdView);
    }

    @Override
    public void b(com.facebook.a.a_2 ad) {
        reportEvent("AD Click");
    }

    /**
     * Writes the ad keys into the holder's extras object itself, adds the converter JSON only for
     * Show, merges in the cell's log extra and sends the result. A JSONException drops the event
     * without any report.
     */
    private void reportEvent(String name) {
        JSONObject extras = feedItemHolder.getExtras();
        if (extras == null)
            return;
        try {
            extras.put("AD ID", cell.adCell.adId);
            extras.put("AD Style", cell.adCell.adStyle);
            extras.put("AD Type", "Facebook Native AD");
            extras.put("Facebook AD Placement ID", placementId);
            extras.put("Facebook Native AD ID", cell.adCell.adId);
            extras.put("Facebook Native AD Style", cell.adCell.adStyle);
            JSONObject json = "AD Show".equals(name)?
                              AppUtils.mergeJson(extras, FacebookAdConverter.toJson(nativeAd)) : extras;

            AnalyticsManager.trackEvent(context, name, AppUtils.mergeJson(json, cell.logExtra));
        } catch (JSONException e) {
        }
    }

    private boolean isRightImageAd() {
        return cell != null && cell.adCell !=null
               && cell.adCell.adStyle == 1;
    }

    private boolean isLargeImageAd() {
        return cell != null && cell.adCell !=null
                && cell.adCell.adStyle == 2;
    }

    /**
     * Clears the images and hides both ad views when the feed refreshes; bindRightImage and
     * bindLargeImage make them visible again.
     */
    @Override
    public void onRefresh() {
        if (smallImageAdView != null) {
            smallImageAdView.clearImage();
            ViewUtils.setVisibility(smallImageAdView, View.GONE);
        }

        if (largeContentAdView != null) {
            largeContentAdView.clearImage();
            ViewUtils.setVisibility(largeContentAdView, View.GONE);
        }
    }
}
