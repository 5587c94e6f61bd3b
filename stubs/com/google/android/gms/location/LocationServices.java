// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: the fused
// location API runs on the platform LocationManager.
package com.google.android.gms.location;

public final class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
