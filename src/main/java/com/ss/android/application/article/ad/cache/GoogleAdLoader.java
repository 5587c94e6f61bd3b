/*
 * Extends c_2 to carry the adType of the request, which the load callbacks in GoogleAdCache read
 * back. The two a(listener) overloads only forward to super and return its result.
 */
package com.ss.android.application.article.ad.cache;

import android.content.Context;

class GoogleAdLoader extends com.google.android.gms.ads.c_2 {
    public String adType;

    public GoogleAdLoader(Context context, String adUnitId, String adType) {
        super(context, adUnitId);
        this.adType = adType;
    }

    public com.google.android.gms.ads.c_2 a(com.google.android.gms.ads.formats.i listener) {
        return super.a(listener);
    }

    public com.google.android.gms.ads.c_2 a(com.google.android.gms.ads.formats.g listener) {
        return super.a(listener);
    }
}
