/*
 * Holds a Google native content ad or app-install ad for AdBundle and flattens either into a
 * JSONObject or Map with the same keys as the other converters. The content variants write Title,
 * Body, ImageUrl, IconUrl, CallToAction and Advertiser. ImageUrl comes from the first element of
 * the image list only when that list is non-null and non-empty, and IconUrl only when the icon
 * object is present. Exceptions are logged at debug level and the partial result is returned.
 */
package com.ss.android.application.article.ad.model;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoogleAdConverter {
    public static final String TAG = GoogleAdConverter.class.getSimpleName();

    public NativeContentAd contentAd;
    public NativeAppInstallAd appInstallAd;

    /**
     * AdBundle.hasGoogleAd relies on this, so a converter with neither ad set counts as no Google
     * ad.
     */
    public boolean hasAd() {
        return contentAd != null || appInstallAd != null;
    }

    /**
     * A null argument throws inside the try and is caught, yielding an empty object.
     */
    public static JSONObject toJson(NativeContentAd contentAppAd) {
        JSONObject root = new JSONObject();
        try {
            root.put("Title", contentAppAd.b());
            root.put("Body", contentAppAd.d()); //description
            if (contentAppAd.c() != null && !contentAppAd.c().isEmpty()) {
                // The first list element is cast to b_2 before reading; an element of another
                // type, or a null from b(), throws and is caught, so IconUrl, CallToAction and
                // Advertiser are then left out.
                root.put("ImageUrl", ((com.google.android.gms.ads.formats.b_2) contentAppAd.c().get(0)).b().toString());
            }
            if (contentAppAd.e() != null) {
                root.put("IconUrl", contentAppAd.e().b().toString());
            }
            root.put("CallToAction", contentAppAd.f());
            root.put("Advertiser", contentAppAd.g());

        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }

        return root;
    }

    /**
     * Map counterpart of toJson(NativeContentAd), with the same keys.
     */
    public static Map<String, Object> toMap(NativeContentAd contentAppAd) {
        Map<String, Object> root = new HashMap<>();
        try {
            // Steps run in key order, so a failure at any key leaves every later key missing from
            // the map.
            root.put("Title", contentAppAd.b());
            root.put("Body", contentAppAd.d()); //description
            if (contentAppAd.c() != null && !contentAppAd.c().isEmpty()) {
                root.put("ImageUrl", ((com.google.android.gms.ads.formats.b_2) contentAppAd.c().get(0)).b().toString());
            }
            if (contentAppAd.e() != null) {
                root.put("IconUrl", contentAppAd.e().b().toString());
            }

            root.put("CallToAction", contentAppAd.f());
            root.put("Advertiser", contentAppAd.g());
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }

        return root;
    }

    /**
     * Adds Price and Rating in place of Advertiser. Same first-image rule and exception handling
     * as toJson(NativeContentAd).
     */
    public static JSONObject toJson(NativeAppInstallAd appInstallAppAd) {
        JSONObject root = new JSONObject();
        try {
            root.put("Title", appInstallAppAd.b());
            root.put("Body", appInstallAppAd.d()); //description
            // A failure here leaves IconUrl, CallToAction, Price and Rating unset, since the
            // remaining puts are skipped.
            if (appInstallAppAd.c() != null && !appInstallAppAd.c().isEmpty()) {
                root.put("ImageUrl", ((com.google.android.gms.ads.formats.b_2) appInstallAppAd.c().get(0)).b().toString());
            }
            if (appInstallAppAd.e() != null) {
                root.put("IconUrl", appInstallAppAd.e().b().toString());
            }
            root.put("CallToAction", appInstallAppAd.f());
            root.put("Price", appInstallAppAd.i());
            root.put("Rating", appInstallAppAd.g());

        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }

        return root;
    }

    /**
     * Map counterpart of toJson(NativeAppInstallAd), with the same keys.
     */
    public static Map<String, Object> toMap(NativeAppInstallAd appInstallAppAd) {
        Map<String, Object> root = new HashMap<>();
        try {
            root.put("Title", appInstallAppAd.b());
            root.put("Body", appInstallAppAd.d()); //description
            // As in toJson(NativeAppInstallAd), a thrown exception drops every later key.
            if (appInstallAppAd.c() != null && !appInstallAppAd.c().isEmpty()) {
                root.put("ImageUrl", ((com.google.android.gms.ads.formats.b_2) appInstallAppAd.c().get(0)).b().toString());
            }
            if (appInstallAppAd.e() != null) {
                root.put("IconUrl", appInstallAppAd.e().b().toString());
            }

            root.put("CallToAction", appInstallAppAd.f());
            root.put("Price", appInstallAppAd.i());
            root.put("Rating", appInstallAppAd.g());
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }

        return root;
    }
}
