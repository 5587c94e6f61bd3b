// Stand-in for Google Play services' com.google.android.gms.iid.InstanceID. GCM's servers can't be
// reached here, so getToken fails as the real one does without service, unless a test has set the
// token with setToken.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {
    private static InstanceID instance;
    private static volatile String token;

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    /** Test hook: the token that getToken gives from now on. */
    public static void setToken(String value) {
        token = value;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String t = token;
        if (t == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return t;
    }
}
