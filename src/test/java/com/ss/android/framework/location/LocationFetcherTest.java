/*
 * Checks that LocationFetcher turns the LocationManager's last known network fix into an Address
 * and reports its coordinates to the static callback. The Robolectric shadow enables the network
 * provider and supplies the fix, so no real location service is involved. The fix time also bounds
 * hasValidLocation: it holds up to exactly MIN_FIX_INTERVAL after the fix and fails one
 * millisecond later.
 */
package com.ss.android.framework.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationFetcherTest {

    /** The system's last fix becomes the address (with its coordinates) and reaches the callback. */
    @Test
    public void lastKnownFixGivesAddressAndCallback() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and given a fix on the shadow, so the fetcher reads a known
        // location.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        final double[] told = new double[2];
        // The callback is installed before the fetcher reads the fix, and the array captures what
        // it is told.
        LocationFetcher.setLocationCallback((lat, lon) -> { told[0] = lat; told[1] = lon; });

        LocationFetcher fetcher = LocationFetcher.getInstance(app);
        Address address = fetcher.getLastKnownAddress();
        assertEquals(48.85, address.getLatitude(), 1e-9);
        assertEquals(2.35, told[1], 1e-9);
        assertEquals(fix.getTime(), fetcher.getFixTime());
        // Boundary case: a check time equal to the fix time plus MIN_FIX_INTERVAL still counts as
        // valid.
        assertTrue(fetcher.hasValidLocation(fix.getTime() + LocationFetcher.MIN_FIX_INTERVAL));
        assertFalse(fetcher.hasValidLocation(fix.getTime() + LocationFetcher.MIN_FIX_INTERVAL + 1));
    }
}
