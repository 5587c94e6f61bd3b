/*
 * Opens AdsAppActivity with VIEW intents for several app links and checks the activity each one
 * starts. The started activities are read from the application. The open helper runs only create,
 * and the routing already happens there.
 */
package com.ss.android.application.app.schema;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.feedback.FeedbackActivity;
import com.ss.android.application.app.search.SearchActivity;
import com.ss.android.application.article.feed.CategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {
    /**
     * getNextStartedActivity takes the oldest unread started intent, so each check reads what its
     * own link started only while every link starts exactly one activity.
     */
    static Intent open(String link) {
        Robolectric.buildActivity(AdsAppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Each host of an outside link opens its screen; cold boot campaign values are kept for the stream. */
    @Test
    public void hostsOpenTheirScreens() {
        assertEquals(FeedbackActivity.class.getName(), open("sslocal://feedback").getComponent().getClassName());
        // The url parameter is percent-encoded; the browser intent is expected to carry it decoded
        // as its data.
        Intent web = open("sslocal://webview?url=http%3A%2F%2Fi.api-host.example%2Fwap%2Fprivacy_policy");
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://i.api-host.example/wap/privacy_policy", web.getDataString());
        // The gp host opens the store page for this app's own package.
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                open("snssdk1142://gp").getDataString());
        assertEquals(CategoryActivity.class.getName(),
                open("sslocal://channel?category=news_world&name=World").getComponent().getClassName());
        // The group id is beyond the int range and must arrive intact as a long extra.
        Intent detail = open("sslocal://detail?group_id=6400000000000000001");
        assertEquals(6400000000000000001L, detail.getLongExtra("group_id", 0));
        // cold_boot_detail with a search_query opens search with that keyword, and its
        // campaign_tag is expected as the campaign source.
        Intent search = open("sslocal://cold_boot_detail?search_query=harbour&campaign_tag=spring");
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("harbour", search.getStringExtra("search_query_keyword"));
        assertEquals("spring", AppData.getInstance().getCampaignParams().source);
    }
}
