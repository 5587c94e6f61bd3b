/*
 * Shows one Facebook native ad from the shared Facebook ad cache in a detail page container, and
 * reports slot fill, show and click events to a weakly held callback. Style 1 gets a right image
 * view and style 2 a large image view. bind works once per presenter: after an ad is taken, later
 * calls return at the first check. A listener attached to the ad turns its click callback into a
 * click event, and reportShown sends the show event only after the view matching the style has
 * been created.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.cache.FacebookAdCache;
import com.ss.android.application.article.ad.model.AdBundle;
import com.ss.android.application.article.ad.model.FacebookAdConverter;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.ads.FacebookAdConfig;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/*
 * 详情页 Facebook 原生广告。
 */

public class FacebookAdPresenter {
    final Context context;
    final AppData appConfig;

    private WeakReference<EventCallback> listenerRef;
    private AdBundle adData;
    /**
     * Non-null from the moment an ad is picked; it blocks any further bind and supplies the fields
     * merged into the Show event.
     */
    private com.facebook.a.j nativeAd;
    private ViewGroup container;
    private FacebookAdConfig adSettings;
    private boolean nightMode;
    /**
     * Placement id for the key the ad was picked under; it is sent with every event.
     */
    private String placementId;
    SmallImageAdView rightImageView;
    LargeContentAdView largeImageView;

    public FacebookAdPresenter(Context context) {
        this.context = context;
        appConfig = AppData.getInstance();
        AppContext appContext = AppContext.getInstance(context);
        if (appContext != null) {
            adSettings = appContext.getFacebookAdConfig();
        }
    }

    /**
     * Needs a non-null bundle, valid settings and no ad taken yet. The callback, bundle and
     * container are stored before the ad id check, so a bundle with an empty id still gets later
     * events but never picks an ad. A cache miss leaves nativeAd null, so the next call tries
     * again.
     */
    public void bind(AdBundle ad, ViewGroup container, EventCallback callback) {
        //必须有数据，未成功绑定过数据，广告初始化完成。
        if (ad == null || nativeAd != null || adSettings == null || !adSettings.isValid()) {
            return;
        }
        listenerRef = new WeakReference<>(callback);
        adData = ad;
        this.container = container;

        if (StringUtils.isEmpty(adData.adId) || nativeAd != null) {
            return;
        }

        // Style 1 takes from the right image slot, and any other style uses the large image key.
        String key = isRightImageAd()? "detail_right_image" : "detail_large_image";
        FacebookAdCache adCache = AdManager.getInstance().getFacebookAdCache();
        nativeAd = adCache.pickOneAd(key);
        if (nativeAd == null)
            return;

        placementId = adCache.getPlacementId(key);

        ViewUtils.setVisibility(this.container, View.VISIBLE);

        // Of the listener's three methods, only b sends an event, as a click; the other two are
        // left empty.
        nativeAd.a(new com.facebook.a.c_2() {
                        @Override
                        public void a(com.facebook.a.a_2 ad, com.facebook.a.b_2 error) {

                        }

                        @Override
                        public void a(com.facebook.a.a_2 ad) {

                        }

                        @Override
                        public void b(com.facebook.a.a_2 ad) {
                            reportEvent("AD Click");
                        }
                    });

        // Slot fill is sent before any view is built.
        reportSlotFill();
        nativeAd.l();

        if (isLargeImageAd()) {
            bindLargeImage();
        } else if (isRightImageAd()){
            bindRightImage();
        }
    }

    /**
     * Copies each non-empty text, the image when its url is non-empty and the bundle's label into
     * the view. It then sets equal left and right margins, both from the left margin dimension,
     * and passes the filled view to the ad last.
     */
    private void bindRightImage() {
        ensureRightImageView();

        if (!StringUtils.isEmpty(nativeAd.d()))
            rightImageView.setTitle(nativeAd.d());

        if (!StringUtils.isEmpty(nativeAd.e()))
            rightImageView.setBody(nativeAd.e());

        if (!StringUtils.isEmpty(nativeAd.f())) {
            rightImageView.setActionText(nativeAd.f());
        }

        if (nativeAd.c() != null && !StringUtils.isEmpty(nativeAd.c().a()))
            rightImageView.loadImage(nativeAd.c().a());

        if (!StringUtils.isEmpty(adData.label)) {
            rightImageView.setSource(adData.label);
        }

        ViewUtils.updateLayoutMargin(rightImageView,
                context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left),
                0,
                context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left),
                0
                );

        nativeAd.a(rightImageView);
    }

    /**
     * Same mapping and margins as bindRightImage, but into the large view.
     */
    private void bindLargeImage() {
        ensureLargeImageView();

        if (!StringUtils.isEmpty(nativeAd.d()))
            largeImageView.setTitle(nativeAd.d());

        if (!StringUtils.isEmpty(nativeAd.e()))
            largeImageView.setBody(nativeAd.e());

        if (!StringUtils.isEmpty(nativeAd.f())) {
            largeImageView.setActionText(nativeAd.f());
        }

        if (nativeAd.c() != null && !StringUtils.isEmpty(nativeAd.c().a()))
            largeImageView.loadImage(nativeAd.c().a());

        if (!StringUtils.isEmpty(adData.label)) {
            largeImageView.setSource(adData.label);
        }

        ViewUtils.updateLayoutMargin(largeImageView,
                context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left),
                0,
                context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left),
                0
                );

        nativeAd.a(largeImageView);
    }

    /**
     * Created once and inserted at index 0 of the container; the global theme is applied at
     * creation and remembered in nightMode.
     */
    private void ensureRightImageView() {
        if (rightImageView == null) {
            rightImageView = new SmallImageAdView(context);
            container.addView(rightImageView, 0);
            nightMode = ThemeManager.getInstance().nightMode;
            applyRightNightMode(nightMode);
        }
    }

    private void ensureLargeImageView() {
        if (largeImageView == null) {
            largeImageView = new LargeContentAdView(context);

            // Width is the screen minus both detail margins, and the height keeps a 1.917:1 ratio.
            // For example, 720 px with 24 px margins gives 672 and (int)(672 / 1.917) = 350.
            int width = context.getResources().getDisplayMetrics().widthPixels
                    - context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left)
                    - context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_right)
                    ;
            double scale = 1.917;
            int height = (int)(width/scale);

            largeImageView.setImageSize(width, height);

            nightMode = ThemeManager.getInstance().nightMode;
            applyLargeNightMode(nightMode);
            container.addView(largeImageView, 0);
        }
    }
    
    /**
     * Re-themes both views only when the global flag differs from the last applied value.
     */
    public void refreshNightMode() {
        boolean night = ThemeManager.getInstance().nightMode;
        if (night != nightMode) {
            nightMode = night;
            applyRightNightMode(night);
            applyLargeNightMode(night);
        }
    }

    private void applyRightNightMode(boolean nightMode) {
        if (rightImageView != null) {
            rightImageView.applyTheme(nightMode);
        }
    }

    private void applyLargeNightMode(boolean nightMode) {
        if (largeImageView != null) {
            largeImageView.applyTheme(nightMode);
        }
    }

    private boolean isLargeImageAd() {
        return adData != null
               && adData.adId != null
               && adData.adStyle == 2;
    }

    private boolean isRightImageAd() {
        return adData != null
                && adData.adId != null
                && adData.adStyle == 1;
    }

    /**
     * Sends Show only when the view matching the bundle's style exists, so a call before a
     * successful bind is dropped.
     */
    public void reportShown() {
        if(adData == null
                || adSettings == null
                || !((isLargeImageAd() && largeImageView != null)
                    || (isRightImageAd() && rightImageView != null)))
            return;

        reportEvent("AD Show");
    }

    /**
     * Nothing is sent once the weakly held callback is gone. For Show the converter's fields are
     * merged first, and the type and placement id keys are written after that merge, so they
     * override any converter keys with the same name.
     */
    private void reportEvent(String name) {
        EventCallback callback = (listenerRef != null)? listenerRef.get() : null;

        if (callback == null)
            return;

        Map<String, Object> map = new HashMap<>();
        map.put("AD ID", adData.adId);
        map.put("AD Style", adData.adStyle);

        map.put("Facebook Native AD ID", adData.adId);
        map.put("Facebook Native AD Style", adData.adStyle);

        if (name.equals("AD Show")) {
            map.putAll(FacebookAdConverter.toMap(nativeAd));
        }
        map.put("AD Type", "Facebook Native AD");
        map.put("Facebook AD Placement ID", placementId);

        callback.onEvent(name, map);
    }

    private void reportSlotFill() {
        reportEvent("AD Slot Fill");
    }
}
