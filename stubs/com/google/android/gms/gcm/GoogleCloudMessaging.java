// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging. Nothing is
// registered with GCM here, so unregistering has nothing to undo.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public void unregister() throws IOException {
    }
}
