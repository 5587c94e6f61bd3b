// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi,
// running on the platform LocationManager: the network provider for balanced accuracy, GPS for
// high accuracy, whichever is enabled otherwise. Updates come on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new ConcurrentHashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Gives the newest fix among enabled platform providers rather than a fused estimate, and null
     * when none has one.
     */
    public Location getLastLocation(GoogleApiClient client) {
        Location best = null;
        LocationManager lm = manager(client);
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager lm = manager(client);
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!lm.isProviderEnabled(provider)) {
            provider = provider.equals(LocationManager.GPS_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        }
        android.location.LocationListener platform = listener::onLocationChanged;
        android.location.LocationListener old = listeners.put(listener, platform);
        if (old != null) {
            lm.removeUpdates(old);
        }
        // fastestInterval is ignored and updates always arrive on the main looper, whatever thread
        // asked, unlike the real API.
        lm.requestLocationUpdates(provider, request.interval, 0f, platform, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platform = listeners.remove(listener);
        if (platform != null) {
            manager(client).removeUpdates(platform);
        }
    }
}
