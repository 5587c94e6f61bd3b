/*
 * Requests one location update from a provider, delivered to the listener on the given looper's
 * thread. From SDK 9 on the platform's requestSingleUpdate is used, and before that the call does
 * nothing.
 */
package com.ss.android.utils.compat;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

public class LocationManagerCompat
{

    /**
     * Set once in the static block below and never changed afterwards.
     */
    static LocationManagerCompatImplBase impl = null;

    static {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 9) {
            impl = new LocationManagerCompatImplGingerbread();
        } else {
            impl = new LocationManagerCompatImplBase();
        }
    }

    public static void requestSingleUpdate(LocationManager locationManager, String provider, LocationListener listener, Looper looper)
    {
        impl.requestSingleUpdate(locationManager, provider, listener, looper);
    }
}
