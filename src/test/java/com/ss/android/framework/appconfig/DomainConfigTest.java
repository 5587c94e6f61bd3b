/*
 * Checks that AppConfigManager fetches the domain mapping from the local NewsApiServer and
 * rewrites urls with it. The refresh runs asynchronously, so await polls until the server has seen
 * the get_domains request and transform already yields the mapped i2 host. Only then are the exact
 * rewrite, the untouched log host, and the request's host and aid query checked.
 */
package com.ss.android.framework.appconfig;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ss.android.framework.upgrade.UpgradeFlowTest;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DomainConfigTest {

    /** get_domains' mapping moves the i host's requests; the domain config host itself stays. */
    @Test
    public void mappingFromGetDomainsRewritesHosts() throws Exception {
        NewsApiServer server = new NewsApiServer().start().install();
        // This app key is what get_domains must receive as its aid query.
        AppConfigManager.setAppKey("1253");
        AppConfigManager manager = AppConfigManager.getInstance(RuntimeEnvironment.getApplication());
        // Starts the refresh that the await below waits for.
        manager.refreshConfigIfNeeded(true);
        UpgradeFlowTest.await(() -> !server.requests("/get_domains/").isEmpty()
                && manager.transform("http://i.api-host.example/a").contains("i2"));
        assertEquals("http://i2.api-host.example/api/253/stream?x=1", manager.transform("http://i.api-host.example/api/253/stream?x=1"));
        // A host the mapping does not name passes through unchanged.
        assertEquals("http://log.api-host.example/b", manager.transform("http://log.api-host.example/b"));
        assertEquals("dm.api-host.example", server.requests("/get_domains/").get(0).host);
        assertEquals("1253", server.requests("/get_domains/").get(0).query.get("aid"));
        server.stop();
    }
}
