/*
 * Fallback for SDK levels below 9: requestSingleUpdate does nothing, so the listener never
 * receives a location.
 */
package com.ss.android.utils.compat;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

class LocationManagerCompatImplBase
{

    public void requestSingleUpdate(LocationManager locationManager, String provider, LocationListener listener, Looper looper)
    {
    }
}
