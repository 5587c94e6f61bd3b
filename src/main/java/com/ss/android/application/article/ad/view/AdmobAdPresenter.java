/*
 * Shows one Admob native ad from the shared Google ad cache inside a detail page container, and
 * reports slot fill, show and click events to a weakly held callback. bind picks an ad under a key
 * chosen from the bundle's style and stores it on the bundle through a converter. It then sends
 * content ads to a large or right image view and app install ads to the large app view. Each view
 * is created lazily and inserted at index 0 of the container. refreshNightMode re-themes whichever
 * views exist, and reportShown must come after bind because it sends nothing until a view has been
 * created.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.cache.GoogleAdCache;
import com.ss.android.application.article.ad.model.AdBundle;
import com.ss.android.application.article.ad.model.GoogleAdConverter;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.ads.GoogleAdConfig;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/*
 * Admob详情页原生广告。
 */

public class AdmobAdPresenter implements AdClickListener{
    public final static String TAG = AdmobAdPresenter.class.getSimpleName();

    final Context context;
    final AppData appConfig;

    /**
     * Held weakly, so the presenter does not keep the caller's callback alive; once the callback
     * is collected, reportEvent sends nothing.
     */
    private WeakReference<EventCallback> listenerRef;
    private AdBundle adData;
    private ViewGroup container;
    /**
     * Read once in the constructor; if AppContext is missing it stays null, and both bind and
     * reportShown return early.
     */
    private GoogleAdConfig adSettings;
    /**
     * Theme last applied to the views, so refreshNightMode only touches them when the global
     * setting has changed.
     */
    private boolean nightMode;
    /**
     * Placement id the cache returns for the key the ad was picked under; it is sent with every
     * event.
     */
    private String admobUnitId;

    private LargeAppAdView facebookLargeView;         //适用：admob app广告
    private LargeContentAdView2 admobLargeView;       //适用：admob 大图广告
    private SmallImageAdView2 admobRightView;         //适用：admob 右图广告
    /**
     * Non-null once an ad has been picked, and from then on bind stops before it reaches the cache
     * again.
     */
    private GoogleAdConverter googleAd;

    public AdmobAdPresenter(Context context) {
        this.context = context;
        appConfig = AppData.getInstance();
        AppContext appContext = AppContext.getInstance(context);
        if (appContext != null) {
            adSettings = appContext.getGoogleAdConfig();
        }
    }

    /**
     * Fills the container with a cached ad. Nothing happens unless the bundle is non-null, the
     * Google settings are valid and the context is an active BaseActivity. Past those checks the
     * callback, bundle and container are replaced even when an ad is already bound, so a repeat
     * call only rewires events. If the cache has no ad for the key, googleAd stays null and the
     * next call tries again.
     */
    public void bind(AdBundle ad, ViewGroup container, EventCallback callback) {
        //必须有数据，未成功绑定过数据，广告初始化完成,activity active
        if (ad == null || adSettings == null || !adSettings.isValid() || !isActivityVisible())
            return;
        listenerRef = new WeakReference<>(callback);
        adData = ad;
        this.container = container;
        if (googleAd != null)
            return;

        // Style 2 with a non-null ad id picks from the large image slot; every other bundle,
        // including one with a null id, picks from the right image slot.
        String key = isLargeImageAd()? "detail_large_image" : "detail_right_image";
        GoogleAdCache adCache = AdManager.getInstance().getGoogleAdCache();
        com.google.android.gms.ads.formats.NativeAd nativeAd = adCache.pickOneAd(key);
        if (nativeAd == null)
            return;

        admobUnitId = adCache.getPlacementId(key);
        // The converter is kept on the bundle as well as here, and its content or install field is
        // what reportEvent later reads.
        adData.googleAd = new GoogleAdConverter();
        googleAd = adData.googleAd;

        // Slot fill is reported once per picked ad, before any view is built; it carries no
        // converter fields because only the Show event adds them.
        reportSlotFill();
        // Content ads follow the same style test as the key, while app install ads use the large
        // app view whatever the style.
        if (nativeAd instanceof com.google.android.gms.ads.formats.NativeContentAd) {
            com.google.android.gms.ads.formats.NativeContentAd contentAd = (com.google.android.gms.ads.formats.NativeContentAd)nativeAd;
            googleAd.contentAd = contentAd;
            ViewUtils.setVisibility(this.container, View.VISIBLE);
            if (isLargeImageAd()) {
                bindAdmobLargeImage(contentAd);
            } else {
                bindAdmobRightImage(contentAd);
            }
        } else if (nativeAd instanceof com.google.android.gms.ads.formats.NativeAppInstallAd) {
            com.google.android.gms.ads.formats.NativeAppInstallAd appInstallAd = (com.google.android.gms.ads.formats.NativeAppInstallAd)nativeAd;
            googleAd.appInstallAd = appInstallAd;
            bindAppInstallAd(appInstallAd);
            ViewUtils.setVisibility(this.container, View.VISIBLE);
        }
    }

    @Override
    public void onAdClick() {
        reportClick();
    }

    //--------  google admob app install ad ---------//
    private void ensureFacebookLargeView() {
        // Built once per presenter and reused by later binds; the current global theme is applied
        // at creation so the first render matches it.
        if (facebookLargeView == null) {
            facebookLargeView = new LargeAppAdView(context);
            nightMode = ThemeManager.getInstance().nightMode;
            applyFacebookNightMode(nightMode);
            // The image spans the screen width minus both detail margins at a 1.917:1 ratio. For
            // example, a 1080 px screen with 30 px margins gives width 1020 and height (int)(1020
            // / 1.917) = 532.
            int width = context.getResources().getDisplayMetrics().widthPixels
                    - context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left)
                    - context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_right)
                    ;
            double scale = 1.917;
            int height = (int)(width/scale);
            facebookLargeView.setImageSize(width, height);
            // Clicks on the view come back to onAdClick, which sends the click event.
            facebookLargeView.setOnViewClickListener(this);
            container.addView(facebookLargeView, 0);
        }
    }

    private void applyFacebookNightMode(boolean nightMode) {
        if (facebookLargeView != null) {
            facebookLargeView.applyTheme(nightMode);
        }
    }

    /**
     * Copies each non-empty text field, the first image in the list, the icon, the bundle's label
     * and a non-negative rating into the view, and hands the ad object to the view last.
     */
    private void bindAppInstallAd(final com.google.android.gms.ads.formats.NativeAppInstallAd ad) {
        ensureFacebookLargeView();

        if (!StringUtils.isEmpty(ad.b().toString()))
            facebookLargeView.setAppName(ad.b().toString());

        if (!StringUtils.isEmpty(ad.d().toString()))
            facebookLargeView.setBody(ad.d().toString());

        if (!StringUtils.isEmpty(ad.f().toString())) {
            facebookLargeView.setActionText(ad.f().toString());
        }

        // Only the first image is shown; a null or empty list leaves the image unset.
        if (ad.c() != null && !ad.c().isEmpty()) {
            facebookLargeView.loadImage(((com.google.android.gms.ads.formats.b_2) ad.c().get(0)).b().toString());
        }

        if (ad.e() != null) {
            facebookLargeView.loadAppIcon(ad.e().b().toString());
        }

        if (!StringUtils.isEmpty(adData.label)) {
            facebookLargeView.setSource(adData.label);
        }

        // A negative value skips the rating, so the view keeps whatever rating it already had.
        if (ad.g() >= 0d) {
            double rating = ad.g();
            facebookLargeView.setRating((float)rating);
        }

        facebookLargeView.setNativeAd(ad);
    }

    //-------- google admob native ad ---------//
    private void ensureAdmobRightView() {
        // Unlike the large views, no image size is set here.
        if (admobRightView == null) {
            admobRightView = new SmallImageAdView2(context);
            admobRightView.setOnViewClickListener(this);
            nightMode = ThemeManager.getInstance().nightMode;
            applyAdmobRightNightMode(nightMode);
            container.addView(admobRightView, 0);
        }
    }

    /**
     * Same field mapping as the large content path, but into the smaller right image view and
     * without a rating.
     */
    private void bindAdmobRightImage(final com.google.android.gms.ads.formats.NativeContentAd ad) {
        ensureAdmobRightView();

        if (!StringUtils.isEmpty(ad.b().toString()))
            admobRightView.setTitle(ad.b().toString());

        if (!StringUtils.isEmpty(ad.d().toString()))
            admobRightView.setBody(ad.d().toString());

        if (!StringUtils.isEmpty(ad.f().toString())) {
            admobRightView.setActionText(ad.f().toString());
        }

        if (ad.c() != null && !ad.c().isEmpty()) {
            admobRightView.loadImage(((com.google.android.gms.ads.formats.b_2) ad.c().get(0)).b().toString());
        }

        if (!StringUtils.isEmpty(adData.label)) {
            admobRightView.setSource(adData.label);
        }

        admobRightView.setNativeAd(ad);
    }

    private void applyAdmobRightNightMode(boolean nightMode) {
        if (admobRightView != null) {
            admobRightView.applyTheme(nightMode);
        }
    }

    private void ensureAdmobLargeView() {
        if (admobLargeView == null) {
            admobLargeView = new LargeContentAdView2(context);
            nightMode = ThemeManager.getInstance().nightMode;
            applyAdmobLargeNightMode(nightMode);
            int width = context.getResources().getDisplayMetrics().widthPixels
                    - context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_left)
                    - context.getResources().getDimensionPixelOffset(R.dimen.detail_image_ad_margin_right)
                    ;
            double scale = 1.917;
            int height = (int)(width/scale);
            admobLargeView.setImageSize(width, height);
            admobLargeView.setOnViewClickListener(this);
            container.addView(admobLargeView, 0);
        }
    }

    /**
     * Mirrors bindAdmobRightImage field for field; only the target view differs.
     */
    private void bindAdmobLargeImage(final com.google.android.gms.ads.formats.NativeContentAd ad) {
        ensureAdmobLargeView();

        if (!StringUtils.isEmpty(ad.b().toString()))
            admobLargeView.setTitle(ad.b().toString());

        if (!StringUtils.isEmpty(ad.d().toString()))
            admobLargeView.setBody(ad.d().toString());

        if (!StringUtils.isEmpty(ad.f().toString())) {
            admobLargeView.setActionText(ad.f().toString());
        }

        if (ad.c() != null && !ad.c().isEmpty()) {
            admobLargeView.loadImage(((com.google.android.gms.ads.formats.b_2) ad.c().get(0)).b().toString());
        }

        if (!StringUtils.isEmpty(adData.label)) {
            admobLargeView.setSource(adData.label);
        }

        admobLargeView.setNativeAd(ad);
    }

    private void applyAdmobLargeNightMode(boolean nightMode) {
        if (admobLargeView != null) {
            admobLargeView.applyTheme(nightMode);
        }
    }

    //---------  refresh night mode ---------//
    public void refreshNightMode() {
        // Reads the global flag and re-themes only when it differs from the last applied value;
        // the apply helpers skip views that have not been created yet.
        boolean night = ThemeManager.getInstance().nightMode;
        if (night != nightMode) {
            nightMode = night;
            applyFacebookNightMode(night);
            applyAdmobLargeNightMode(night);
            applyAdmobRightNightMode(night);
        }
    }

    //---------  report event -----------
    public void reportShown() {
        // Requires a bound bundle, the settings and at least one created view, so a call before a
        // successful bind sends nothing.
        if(adData == null || adSettings == null
                || !(admobLargeView != null || facebookLargeView != null || admobRightView != null))
            return;

        reportEvent("AD Show");
    }

    /**
     * Builds the event map from the bundle and the placement id, with the plain keys and the
     * Admob-prefixed keys carrying the same id and style. Only the Show event adds the converter's
     * fields, and it prefers the app install ad when both kinds are set.
     */
    private void reportEvent(final String name) {
        EventCallback callback = (listenerRef != null)? listenerRef.get() : null;

        if (callback == null)
            return;

        Map<String, Object> map = new HashMap<>();
        map.put("AD ID", adData.adId);
        map.put("AD Style", adData.adStyle);
        map.put("AD Type", "Admob Native AD");

        map.put("Admob Native AD ID", adData.adId);
        map.put("Admob AD Unit ID", admobUnitId);
        map.put("Admob Native AD Style", adData.adStyle);
        map.put("Admob Native AD Type", adData.adType);
        if (name.equals("AD Show")) {
            if (googleAd.appInstallAd != null) {
                map.putAll(GoogleAdConverter.toMap(googleAd.appInstallAd));
            }else if (googleAd.contentAd != null){
                map.putAll(GoogleAdConverter.toMap(googleAd.contentAd));
            }
        }
        callback.onEvent(name, map);
    }

    private void reportClick() {
        reportEvent("AD Click");
    }

    private void reportSlotFill() {
        reportEvent("AD Slot Fill");
    }

    /**
     * Any context that is not a BaseActivity counts as not visible, which blocks bind entirely.
     */
    private boolean isActivityVisible() {
        if (context instanceof BaseActivity) {
            return ((BaseActivity) context).isActive();
        }
        return false;
    }

    private boolean isLargeImageAd() {
        return adData != null
                && adData.adId != null
                && adData.adStyle == 2;
    }
}
