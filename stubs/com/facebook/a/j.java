// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads.NativeAd), under the
// obfuscated names the app's code uses. No ad is ever served here (see t), so there is no
// instance of it: a(listener) setAdListener, l() unregisterView, a(view)
// registerViewForInteraction, b() icon, c() cover image, d() title, e() body, f() call to action,
// g() social context, h() star rating; Image.a() is the image URL.
package com.facebook.a;

import android.view.View;

public abstract class j implements a_2 {
    public abstract void a(c_2 listener);

    public abstract void l();

    public abstract void a(View view);

    public abstract Image b();

    public abstract Image c();

    public abstract String d();

    public abstract String e();

    public abstract String f();

    public abstract String g();

    public abstract double h();

    public abstract static class Image {
        public abstract String a();
    }
}
