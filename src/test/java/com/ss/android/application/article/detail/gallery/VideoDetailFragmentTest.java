/*
 * Opens NewVideoDetailActivity from a saved feed row for several video articles and checks which
 * player view or fragment lands in the top video holder. open copies the feed hand-off that
 * openFromFeed uses but builds a video intent and the video activity, and then runs the main
 * looper 300 ms so the player is attached. After each test the player manager's delegate is
 * released and the server goes to VideoJobTest.quiet.
 */
package com.ss.android.application.article.detail.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.detail.DetailIntentFactory;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;
import com.ss.android.application.article.feed.FeedListState;
import com.ss.android.application.article.video.GifVideoView;
import com.ss.android.application.article.video.VideoJobTest;
import com.ss.android.application.article.video.VideoPlayerManager;
import com.ss.android.application.article.video.VideoPlayerView;
import com.ss.android.article.base.R;

import java.time.Duration;
import java.util.ArrayList;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailFragmentTest {
    NewsApiServer server;

    @Before
    public void setUp() throws Exception {
        // server() installs only when it creates the server, so install is called again before
        // each test.
        server = ArticleDetailFragmentTest.server().install();
    }

    @After
    public void tearDown() throws Exception {
        // Releases the delegate so that no player set up by one test stays in the manager for the
        // next one.
        VideoPlayerManager.getInstance().releaseDelegate();
        VideoJobTest.quiet(server);
    }

    /** What the feed saves and sends when a video row is tapped. */
    NewDetailActivity open(long groupId) {
        JSONObject json = server.data.article(groupId);
        Article article = new Article(groupId, groupId, 1);
        article.parseFromJson(json);
        FeedListState state = new FeedListState();
        state.items = new ArrayList<>();
        state.items.add(new CellRef(json.optString("category"), article.behotTime, article));
        // Unlike openFromFeed, this saves the state without setting the first visible row.
        AppData.getInstance().putFeedListState(state, 1, json.optString("category"));
        Intent intent = DetailIntentFactory.getInstance().newVideoDetailIntent(RuntimeEnvironment.getApplication())
                .putExtra("list_type", 1).putExtra("category", json.optString("category"));
        NewDetailActivity activity = Robolectric.buildActivity(NewVideoDetailActivity.class, intent).setup().get();
        // Runs the main looper forward so that the player posted by setup is in the holder before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    static View player(NewDetailActivity activity) {
        ViewGroup holder = activity.findViewById(R.id.top_video_holder);
        // The holder's first child is the player view, or null when nothing was added.
        return holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
    }

    /** The page picks its player by the article's video type. */
    @Test
    public void eachVideoTypeGetsItsPlayer() {
        // Each id names an article in the server's data with its own video type; each call opens a
        // new activity.
        assertTrue(player(open(6400000000000000013L)) instanceof VideoPlayerView);
        assertTrue(player(open(6400000000000000016L)) instanceof GifVideoView);
        // The main screen prepares the embedded YouTube player when it starts.
        VideoPlayerManager.getInstance().attachActivity(Robolectric.buildActivity(android.app.Activity.class).get());
        assertTrue(player(open(6400000000000000015L)) instanceof YouTubePlayerView);
        // The YouTube app's player (its stand-in) is a fragment in the video holder.
        NewDetailActivity youtube = open(6400000000000000017L);
        assertTrue(youtube.getSupportFragmentManager().findFragmentById(R.id.top_video_holder) instanceof com.google.android.a.a.j);
        // An image-animation article plays its page in the web player.
        WebView web = player(open(6400000000000000018L)).findViewById(R.id.webview_video);
        // The web player must have loaded the article's own url from the server data.
        assertEquals(server.data.article(6400000000000000018L).optString("url"), shadowOf(web).getLastLoadedUrl());
    }
}
