/*
 * Sends an AdTrackTask a list of tracking urls, then waits until the local NewsApiServer records
 * an ad_tracks post. The wait uses the shared polling helper from UpgradeFlowTest.
 */
package com.ss.android.application.app.appdata;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ss.android.framework.upgrade.UpgradeFlowTest;

import java.util.Arrays;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdTrackTaskTest {

    /** An ad's tracking url reaches the stand-in; an entry that is not http is passed over. */
    @Test
    public void trackingUrlsAreSent() throws Exception {
        NewsApiServer server = new NewsApiServer().start().install();
        // The market entry comes first, so passing over it must not stop the http url after it
        // from being sent; the false flag is passed as is.
        new AdTrackTask(Arrays.asList("market://details?id=x",
                "http://i.api-host.example/api/253/ad/track?ad_id=9001&event=show"), false).execute();
        // Polls until ad_tracks has an entry; ad_id 9001 then shows the query of the http url
        // reached the server.
        UpgradeFlowTest.await(() -> !server.data.posted("ad_tracks").isEmpty());
        assertEquals("9001", server.data.posted("ad_tracks").get(0).getString("ad_id"));
        server.stop();
    }
}
