package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.ad.AdManager;
import com.ss.android.application.article.ad.view.DetailAdHolder;
import com.ss.android.application.article.ad.view.FeedAdView;
import com.ss.android.application.article.comment.CommentFlowTest;
import com.ss.android.application.article.detail.DetailViewHolder;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AppContext;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stream's ad slot and the detail page's are filled by the API ad once the Facebook and Google stand-ins served none. */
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

    /** Asks again while a refresh of the app's start is still running: AppContext drops a refresh asked for meanwhile. */
    public static boolean fetchedConfig(NewsApiServer s) {
        AppContext.getInstance(RuntimeEnvironment.getApplication()).refresh(true, false);
        return s.requests("/api/253/service/app_log_config").size() > 0;
    }

    @Test
    public void apiAdFillsTheSlot() throws Exception {
        NewsApiServer s = new NewsApiServer().start().install();
        FeedTest.clearCache();
        // the app's config fetch of its start, now that the stand-in is up: it names the ad placements
        FeedTest.await(() -> fetchedConfig(s));
        ArticleRecentFragment first = FeedTest.open("news_hot");
        // the first slot finds no ad cached: the hub asks the sources in turn and keeps the API's
        FeedTest.await(() -> first.items.size() > 0 && AdManager.getInstance().getAdCache().hasCachedAd("stream_large_image"));

        ArticleRecentFragment again = FeedTest.open("news_hot");
        FeedTest.await(() -> adRow(again) != null && shows(adRow(again), "Harbour ferries: ride the new line"));
        s.stop();
    }

    static boolean holds(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (holds(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** An article whose info names an ad slot gets the API ad in its page's holder. */
    @Test
    public void detailPageHoldsTheAdItsInfoNames() throws Exception {
        NewsApiServer s = CommentFlowTest.serve();
        Application app = RuntimeEnvironment.getApplication();
        FeedTest.await(() -> fetchedConfig(s));
        long harbour = 6400000000000000001L;
        NewDetailActivity page = Robolectric.buildActivity(NewDetailActivity.class, new Intent(app, NewDetailActivity.class)
                .putExtra("view_single_id", true).putExtra("group_id", harbour).putExtra("item_id", harbour)
                .putExtra("aggr_type", 1).putExtra("detail_type", 0)).setup().get();
        FeedTest.await(() -> page.getSupportFragmentManager().findFragmentById(R.id.frame).getView() != null);
        DetailAdHolder holder = ((DetailViewHolder) page.getSupportFragmentManager().findFragmentById(R.id.frame).getView().getTag())
                .pageLoader.adHolder;
        FeedTest.await(() -> holds(holder, "Harbour hotel: rooms by the water"));
        assertEquals(View.VISIBLE, holder.getVisibility());
        s.stop();
    }
}
