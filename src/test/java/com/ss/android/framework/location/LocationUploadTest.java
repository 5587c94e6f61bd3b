/*
 * Checks that LocationUploadHelper posts the last known location to the local NewsApiServer's
 * locations endpoint. The fix is installed through the shadow LocationManager and read once
 * through LocationFetcher, so the helper has an address to send. After the upload starts, await
 * polls until the server holds a posted location. Its latitude and longitude must match the
 * address to within 1e-6.
 */
package com.ss.android.framework.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.ss.android.framework.upgrade.UpgradeFlowTest;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationUploadTest {

    /** With a known fix, the upload job posts its place to the stand-in's location endpoint. */
    @Test
    public void knownFixIsUploaded() throws Exception {
        NewsApiServer server = new NewsApiServer().start().install();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.37);
        fix.setLongitude(4.89);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Reading the fix here fills the fetcher singleton before the upload starts, and this
        // address is the expected value below.
        Address address = LocationFetcher.getInstance(app).getLastKnownAddress();

        LocationUploadHelper helper = LocationUploadHelper.getInstance(app);
        // Zeroed so that no earlier upload time left in the singleton affects tryStartUpload.
        helper.lastUploadTime = 0;
        // The post is asynchronous, so the await below polls for it.
        helper.tryStartUpload();
        UpgradeFlowTest.await(() -> !server.data.posted("locations").isEmpty());
        // The first post's location object carries the coordinates.
        JSONObject posted = server.data.posted("locations").get(0).getJSONObject("location");
        assertEquals(address.getLatitude(), posted.getDouble("latitude"), 1e-6);
        assertEquals(address.getLongitude(), posted.getDouble("longitude"), 1e-6);
        server.stop();
    }
}
