package com.ss.android.application.article.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ss.android.application.article.cell.Article;
import com.ss.android.article.base.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The mp4 delegate behind VideoPlayerManager, playing through android.media.MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerManagerTest {
    static final long NATIVE_ID = 6400000000000000013L;
    static final long HOSTED_ID = 6400000000000000014L;
    NewsApiServer server;
    FragmentActivity activity;
    FrameLayout inline;
    FrameLayout other;
    FrameLayout full;
    VideoPlayerManager manager = VideoPlayerManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new NewsApiServer().start().install();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        inline = new FrameLayout(activity);
        other = new FrameLayout(activity);
        full = new FrameLayout(activity);
        root.addView(inline, 640, 360);
        root.addView(other, 640, 360);
        root.addView(full, 640, 360);
        activity.setContentView(root);
    }

    @After
    public void tearDown() throws Exception {
        manager.releaseDelegate();
        server.stop();
    }

    Article article(long id) {
        JSONObject json = server.data.article(id);
        Article a = new Article(id, id, 1);
        a.parseFromJson(json);
        // Robolectric's MediaPlayer plays the files it is told about: the data file's video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(json.optString("video_src", a.url)),
                new ShadowMediaPlayer.MediaInfo(12000, 100));
        return a;
    }

    View play(Article a, List<Boolean> fullscreen) {
        manager.useMp4Delegate();
        manager.attachPlayer(activity, inline, full, 0, a.videoType, fullscreen::add, null, null);
        manager.loadVideo(a, 640, 360, true, null);
        View player = inline.getChildAt(0);
        surfaceReady(player);
        return player;
    }

    /** A shown TextureView gets its surface from hardware drawing, which the host does not do. */
    static boolean surfaceReady(View player) {
        TextureView texture = player.findViewById(R.id.texture_view);
        if (texture.getVisibility() != View.VISIBLE) {
            return false;
        }
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        return true;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playerStatesFollowTheControlsAndTheEndOfTheVideo() throws Exception {
        List<Boolean> fullscreen = new ArrayList<>();
        View player = play(article(NATIVE_ID), fullscreen);
        idle(200);
        assertTrue(manager.isPlaying());
        player.findViewById(R.id.pause_video).performClick();
        assertFalse(manager.isPlaying());
        player.findViewById(R.id.pause_video).performClick();
        idle(13000);
        assertFalse(manager.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.complete_layout).getVisibility());
        player.findViewById(R.id.replay_btn).performClick();
        assertTrue(manager.isPlaying());

        player.findViewById(R.id.fullscreen_btn).performClick();
        assertSame(full, player.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(manager.exitFullscreen());
        assertSame(inline, player.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(java.util.Arrays.asList(true, false), fullscreen);
        // Just back from full screen, a list scroll does not take the player away.
        assertFalse(manager.release(false));
        Thread.sleep(2100);
        assertTrue(manager.release(false));
        assertEquals(0, inline.getChildCount());
    }

    @Test
    public void continuingInAnotherPageKeepsThePosition() {
        Article a = article(NATIVE_ID);
        View player = play(a, new ArrayList<>());
        idle(5000);
        long position = manager.getCurrentPosition();
        assertTrue(position >= 4000);
        manager.attachInlinePlayer(activity, other, full, 0, a.videoType, null, null, null);
        assertSame(other, player.getParent());
        assertFalse(manager.isPlaying());
        surfaceReady(player);
        assertTrue(manager.isPlaying());
        assertTrue(manager.getCurrentPosition() >= position);
        assertSame(a, manager.getArticle());
    }

    @Test
    public void hostedVideoPlaysTheFileItsPageNames() throws Exception {
        Article a = article(HOSTED_ID);
        View player = play(a, new ArrayList<>());
        for (int i = 0; i < 100 && !surfaceReady(player); i++) {
            idle(100);
            Thread.sleep(20);
        }
        idle(200);
        assertTrue(manager.isPlaying());
        assertEquals(1, server.requests("/video/page/" + HOSTED_ID).size());
    }
}
