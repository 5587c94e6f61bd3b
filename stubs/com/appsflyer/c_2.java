// Stand-in for the AppsFlyer SDK's id lookup, under the obfuscated name the app's code uses
// (c_2.a(context) gives the id holder d_2, whose a() is the AppsFlyer id). AppsFlyer is not part
// of this build, so there is no id: a(context) returns null.
package com.appsflyer;

import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    public static d_2 a(Context context) {
        return null;
    }
}
