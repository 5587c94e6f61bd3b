// Stand-in for the Facebook SDK's com.facebook.FacebookSdk. Nothing is sent to Facebook, so the
// settings have no effect.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    public static String getSdkVersion() {
        return "stand-in";
    }
}
