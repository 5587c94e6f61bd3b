package com.ss.android.application.article.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.view.FeedAdView;
import com.ss.android.framework.ads.AppContext;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J22 (feed): the stream's ad slot is filled by the API ad once the Facebook and Google stand-ins served none. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static View adRow(ArticleRecentFragment f) {
        for (int i = 0; i < f.listView.getChildCount(); i++) {
            if (f.listView.getChildAt(i).getTag() instanceof FeedAdView) {
                return f.listView.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void apiAdFillsTheSlot() throws Exception {
        NewsApiServer s = new NewsApiServer().start().install();
        FeedTest.clearCache();
        // the app's config fetch of its start, now that the stand-in is up: it names the ad placements
        AppContext.getInstance(RuntimeEnvironment.getApplication()).refresh(true, false);
        FeedTest.await(() -> s.requests("/api/253/service/app_log_config").size() > 0);
        ArticleRecentFragment first = FeedTest.open("news_hot");
        // the first slot finds no ad cached: the hub asks the sources in turn and keeps the API's
        FeedTest.await(() -> first.items.size() > 0 && AdManager.getInstance().getAdCache().hasCachedAd("stream_large_image"));

        ArticleRecentFragment again = FeedTest.open("news_hot");
        FeedTest.await(() -> adRow(again) != null && shows(adRow(again), "Harbour ferries: ride the new line"));
        s.stop();
    }
}
