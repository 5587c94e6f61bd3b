/*
 * Strategy used from SDK 9 on. It forwards to LocationManager.requestSingleUpdate, which delivers
 * a single fix to the listener on the looper's thread.
 */
package com.ss.android.utils.compat;

import android.annotation.TargetApi;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class LocationManagerCompatImplGingerbread extends LocationManagerCompatImplBase
{

    @Override
    public void requestSingleUpdate(LocationManager locationManager, String provider, LocationListener listener, Looper looper)
    {
        locationManager.requestSingleUpdate(provider, listener, looper);
    }
}
