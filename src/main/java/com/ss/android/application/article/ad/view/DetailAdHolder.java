/*
 * Holds the ad slot on an article detail page and chooses a presenter for it by source id.
 * bindArticle stores the article's ad bundle and a weak reference to the event callback, then asks
 * AdManager to resolve a source. If no source is resolved, it registers itself so AdManager can
 * offer one later through tryBindAd. bindSource builds the presenter that matches source 2, 1 or
 * 3. loadAd, handleClick and hasAd check the presenters in that same order. release removes the
 * registration.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.ad.AdHolderCallback;
import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.model.AdBundle;
import com.ss.android.application.article.detail.DetailArticleData;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DetailAdHolder extends FrameLayout implements AdHolderCallback {
    private static final String TAG = DetailAdHolder.class.getSimpleName();

    private Context context;
    private AdmobAdPresenter googleAdView;
    private FacebookAdPresenter facebookAdView;
    private DetailAdView apiAdView;
    /**
     * Set to true once reportShown has sent the slot-show event; nothing resets it.
     */
    private boolean exposed;

    /**
     * Weak, so this holder does not keep the detail page's callback alive. get returns null after
     * the callback is collected.
     */
    private WeakReference<EventCallback> detailRef;
    private AdBundle adItem;

    public DetailAdHolder(Context context) {
        super(context);
        this.context = context;
    }

    public DetailAdHolder(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public void bindArticle(DetailArticleData articleData, EventCallback eventCallback) {
        // When any input is missing, earlier bound state is left untouched.
        if (articleData == null || articleData.adBundle == null || eventCallback == null) {
            return;
        }

        this.adItem = articleData.adBundle;
        this.detailRef = new WeakReference<>(eventCallback);

        int source = AdManager.getInstance().resolveAdSource(adItem.fillStrategy,
                adItem.getImageStyle(0, false));

        if (source != -1) {
            ViewUtils.setSize(this, -3, -2);
        } else {
            // No source yet: register so the ad can be bound once one is available.
            AdManager.getInstance().registerHolder(this);
        }

        // This runs even when no source was resolved. bindSource then creates no presenter, so
        // hasAd stays false until tryBindAd binds one.
        bindSource(source, eventCallback);
    }

    public void bindSource(int source, EventCallback eventCallback) {
        Logger.debug(TAG, "bindAd, Ad Source-->" + source);

        ViewUtils.setSize(this, -3, -2);

        // Source ids: 1 Facebook, 2 Google, 3 API.
        if (source == 2) {
            googleAdView = new AdmobAdPresenter(context);
            googleAdView.bind(adItem, this, eventCallback);
        } else if (source == 1) {
            facebookAdView = new FacebookAdPresenter(context);
            facebookAdView.bind(adItem, this, eventCallback);
        } else if (source == 3) {
            apiAdView = new DetailAdView(context);
            apiAdView.bind(adItem, this, eventCallback);
        }
    }

    /**
     * Only the first non-null presenter, in the order Google, Facebook, API, reports its
     * impression.
     */
    public void loadAd() {
        if (googleAdView != null) {
            googleAdView.reportShown();
        } else if (facebookAdView != null) {
            facebookAdView.reportShown();
        } else if (apiAdView != null) {
            apiAdView.reportImpression();
        }
    }

    public boolean hasAd() {
        return googleAdView != null || facebookAdView != null || apiAdView != null;
    }

    public boolean isExposed() {
        return exposed;
    }

    /**
     * Re-applies day or night theming to whichever presenter is bound.
     */
    public void handleClick() {
        if (googleAdView != null) {
            googleAdView.refreshNightMode();
        } else if (facebookAdView != null) {
            facebookAdView.refreshNightMode();
        } else if (apiAdView != null) {
            apiAdView.refreshTheme();
        }
    }

    /**
     * Returns without setting exposed if the callback was collected or bindArticle never stored an
     * ad bundle.
     */
    public void reportShown() {
        EventCallback callback = detailRef != null ? detailRef.get() : null;
        if (callback == null || adItem == null) {
            return;
        }

        exposed = true;
        Map<String, Object> args = new HashMap<>();
        args.put("AD ID", adItem.adId);
        args.put("AD Style", adItem.adStyle);
        callback.onEvent("AD Slot Show", args);
    }

    /**
     * Accepts an offer only while no presenter exists and the offered id equals the bundle's image
     * style id at index 0. For example, if that id is "a", an offer for "a" binds and returns
     * true; a second offer returns false because hasAd is now true.
     */
    @Override
    public boolean tryBindAd(String placeId, int source) {
        if (hasAd() || adItem == null) {
            return false;
        }

        String id = adItem.getImageStyle(0, false);
        if (StringUtils.equal(id, placeId) && detailRef != null) {
            bindSource(source, detailRef.get());
            return true;
        }
        return false;
    }

    /**
     * Call when discarding the holder so AdManager drops this registration.
     */
    public void release() {
        AdManager.getInstance().unregisterHolder(this);
    }
}
