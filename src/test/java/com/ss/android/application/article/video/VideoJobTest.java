/*
 * Plays video end to end under Robolectric, against the server from ArticleDetailFragmentTest.
 * setUp registers media info for the native video's URL so that ShadowMediaPlayer can play it.
 * tearDown releases the shared VideoPlayerManager delegate, then uses quiet to wait until the
 * server log stops growing. waitFor idles the main looper until a supplier gives something other
 * than null or false; start follows the launcher chain to the main screen; row scrolls a list to
 * an article; find searches a view tree. The main test moves one player view from a feed row to
 * full screen, back to the row, and then into the video page.
 */
package com.ss.android.application.article.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;
import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;
import com.ss.android.application.article.detail.gallery.ArticleDetailFragmentTest;
import com.ss.android.application.article.feed.CategoryActivity;
import com.ss.android.application.article.feed.FeedItemViewHolder;
import com.ss.android.article.base.R;

import java.time.Duration;
import java.util.function.Predicate;
import java.util.function.Supplier;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** From the start, a video plays inline in the feed, goes on in its page, and YouTube reaches its player. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    /**
     * These group ids of the two videos are what row looks up in the feed lists.
     */
    static final long NATIVE_ID = 6400000000000000013L;
    static final long YOUTUBE_PS_ID = 6400000000000000015L;
    NewsApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ArticleDetailFragmentTest.server().install();
        JSONObject video = server.data.article(NATIVE_ID);
        // MediaInfo(12000, 100) gives a duration of 12000 ms and a preparation delay of 100 ms;
        // the 12-second idle near the end of the test relies on that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getString("url")), new ShadowMediaPlayer.MediaInfo(12000, 100));
    }

    @After
    public void tearDown() throws Exception {
        // VideoPlayerManager is reached through getInstance, so the delegate is released here to
        // keep this test's player out of the next test.
        VideoPlayerManager.getInstance().releaseDelegate();
        quiet(server);
    }

    /** Waits out the pages' background loads, so none runs into the next test. */
    public static void quiet(NewsApiServer server) throws InterruptedException {
        // seen starts at -1, so the loop runs at least once. For example, a log of 4 that grows to
        // 6 during the first round and stays at 6 during the second stops after two rounds.
        for (int seen = -1; seen != server.log.size(); ) {
            seen = server.log.size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(300);
        }
    }

    static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        T t = found.get();
        // The loop stops at the first value that is neither null nor Boolean.FALSE, or after 200
        // rounds of 100 ms looper time; the last value is returned either way, so callers assert
        // on it.
        for (int i = 0; i < 200 && (t == null || Boolean.FALSE.equals(t)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            t = found.get();
        }
        return t;
    }

    /** Launches the manifest's launcher and follows each activity it starts up to the main screen. */
    static ArticleMainActivity start() throws Exception {
        // The launcher activity is resolved from the manifest's MAIN/LAUNCHER filter through the
        // package manager, and the first match is used.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name);
        // Each activity built here may start the next one; an intent without a component is taken
        // off the queue and dropped, and the walk ends when an ArticleMainActivity is built.
        while (true) {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            if (a instanceof ArticleMainActivity) {
                return (ArticleMainActivity) a;
            }
            intent = waitFor(() -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null && next.getComponent() != null ? next : null;
            });
        }
    }

    /** Scrolls the feed to the article's row and returns the row. */
    static View row(ListView list, long groupId) throws InterruptedException {
        // Positions go through getItemAtPosition, so header positions are included; after
        // setSelection, the row's child index is its position minus the first visible position.
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof CellRef && ((CellRef) item).article != null && ((CellRef) item).article.groupId == groupId) {
                list.setSelection(p);
                final int position = p;
                return waitFor(() -> {
                    View child = list.getChildAt(position - list.getFirstVisiblePosition());
                    return child != null && child.getTag() instanceof FeedItemViewHolder ? child : null;
                });
            }
        }
        // There is no row with that group id.
        return null;
    }

    static View find(View root, Predicate<View> wanted) {
        // The search is depth-first with the root tested first, so the first match in pre-order is
        // returned.
        if (wanted.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void videoPlaysInlineAndGoesOnInItsPage() throws Exception {
        // A YouTube video's page reached from a channel link, before the main screen ever ran, gets its player.
        Robolectric.buildActivity(AdsAppActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("sslocal://channel?category=video&name=Video"))).create();
        Activity channel = Robolectric.buildActivity(CategoryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Requiring a shown ListView with more than three entries waits for the loaded feed rather
        // than an empty list.
        ListView videos = (ListView) waitFor(() -> find(channel.getWindow().getDecorView(),
                v -> v instanceof ListView && v.isShown() && ((ListView) v).getCount() > 3));
        ((FeedItemViewHolder) row(videos, YOUTUBE_PS_ID).getTag()).feedRoot.performClick();
        Intent opened = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        NewDetailActivity youtubePage = Robolectric.buildActivity(NewVideoDetailActivity.class, opened).setup().get();
        assertNotNull(waitFor(() -> find(youtubePage.findViewById(R.id.top_video_holder), YouTubePlayerView.class::isInstance)));
        youtubePage.finish();
        channel.finish();
        // Both pages are finished and their loads waited out before the main screen starts.
        quiet(server);

        ArticleMainActivity main = start();
        ListView list = (ListView) waitFor(() -> find(main.getWindow().getDecorView(),
                v -> v instanceof ListView && v.isShown() && ((ListView) v).getCount() > 3));
        View row = row(list, NATIVE_ID);
        FeedItemViewHolder video = (FeedItemViewHolder) row.getTag();
        video.largeImage.performClick();
        View player = find(video.largeImageLayout, VideoPlayerView.class::isInstance);
        // surfaceReady is called again after each move of the player view to a new parent.
        VideoPlayerManagerTest.surfaceReady(player);
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        assertTrue(waitFor(manager::isPlaying));
        // The pause button toggles: the first click pauses and the second resumes.
        player.findViewById(R.id.pause_video).performClick();
        assertFalse(manager.isPlaying());
        player.findViewById(R.id.pause_video).performClick();
        // Full screen moves this same player view into main.rootView, and back returns it to the
        // row's largeImageLayout.
        player.findViewById(R.id.fullscreen_btn).performClick();
        assertSame(main.rootView, player.getParent());
        VideoPlayerManagerTest.surfaceReady(player);
        assertTrue(manager.isPlaying());
        main.onBackPressed();
        assertSame(video.largeImageLayout, player.getParent());
        VideoPlayerManagerTest.surfaceReady(player);
        // Waiting for more than 2000 ms of playback gives the hand-over below a position past the
        // start.
        assertTrue(waitFor(() -> manager.getCurrentPosition() > 2000));

        // Its page takes the same player over, from where it was.
        long position = manager.getCurrentPosition();
        video.feedRoot.performClick();
        Intent page = waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents for other activities are taken off the queue and dropped; a null keeps
            // waitFor polling.
            return next == null || next.getComponent() != null && next.getComponent().getClassName().endsWith("VideoDetailActivity") ? next : null;
        });
        assertTrue(page.getBooleanExtra("video_continue", false));
        NewVideoDetailActivity detail = Robolectric.buildActivity(NewVideoDetailActivity.class, page).setup().get();
        View holder = detail.findViewById(R.id.top_video_holder);
        // The page takes over the player view itself, and the position check shows that playback
        // went on rather than starting again.
        assertTrue(waitFor(() -> player.getParent() == holder));
        VideoPlayerManagerTest.surfaceReady(player);
        assertTrue(manager.isPlaying());
        assertTrue(manager.getCurrentPosition() >= position);
        // Twelve seconds of looper time reach the 12000 ms duration set in setUp, so playback ends
        // and the completion layout shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(View.VISIBLE, player.findViewById(R.id.complete_layout).getVisibility());

        FeedItemViewHolder youtube = (FeedItemViewHolder) row(list, YOUTUBE_PS_ID).getTag();
        // Back in the main list, tapping the YouTube row puts a YouTubePlayerView in the row's
        // image layout.
        youtube.largeImage.performClick();
        assertNotNull(find(youtube.largeImageLayout, YouTubePlayerView.class::isInstance));
    }
}
