// Stand-in for Facebook Audience Network's AdError (com.facebook.ads.AdError), under the
// obfuscated name the app's code uses. a() is getErrorCode().
package com.facebook.a;

public class b_2 {
    public static final b_2 NO_FILL = new b_2(1001);
    private final int code;

    public b_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
