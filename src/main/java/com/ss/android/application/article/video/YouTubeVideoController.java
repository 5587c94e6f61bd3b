/*
 * Plays article videos in an embedded YouTube player view that is moved between host containers.
 * displayMode chooses the host: mode 0 uses the given container directly, and mode 1 stores a
 * fragment layout whose tag holds the id of the child used as inlineContainer. The attach methods
 * record the mode, the activity and the fullscreen listener. loadVideo then creates the view if
 * needed, moves it into its host and either initializes the player or loads the video at once if
 * the player is ready. The fullscreen callbacks change orientation and layout for each mode and
 * record the time, which release uses to refuse a non-forced removal in mode 1 during and just
 * after a transition.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.youtubeplayer.AbstractYouTubeListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Youtube video controller
 */
public class YouTubeVideoController implements YouTubePlayerFullScreenListener, VideoPlayer {
  public static final String TAG = YouTubeVideoController.class.getSimpleName();

  public static boolean enabled = true;

  YouTubePlayerView playerView;
  private int videoWidth;
  private int videoHeight;

  private ViewGroup inlineContainer;
  private ViewGroup fragmentContainer;
  private ViewGroup fullScreenContainer;

  /**
   * -1 until an attach method sets it. Only 0 and 1 have layout handling; any other value leaves
   * the containers unset.
   */
  private int displayMode = -1;

  Article videoItem;
  /**
   * Weak, so the controller does not keep the activity alive.
   */
  private WeakReference activityRef;
  private FullscreenListener callback;
  /**
   * Set only in the player's onReady. Until then loadVideo initializes the player instead of
   * loading the video directly.
   */
  boolean playerReady;
  boolean playing;

  /**
   * Latest position reported by the player, in seconds; getCurrentPosition converts it to
   * milliseconds.
   */
  float currentSecond;
  float videoDuration;

  private boolean fullScreen;
  /**
   * Set by the fullscreen callbacks. Together with lastFullScreenChangeTime, these flags let
   * release refuse removal around a transition.
   */
  private boolean fullScreenPending;
  private boolean exitPending;
  /**
   * Updated only by setExitPending, which runs on both entering and leaving fullscreen.
   */
  private long lastFullScreenChangeTime;

  GifStatsListener playerCallback;

  @Override
  public void attachPlayer(FragmentActivity activity, ViewGroup container, ViewGroup fullScreenContainer,
                           int position, String tag, FullscreenListener fullscreenListener,
                           PlayerControlListener playerControlListener, JSONObject params) {
    Logger.debug(TAG, "init: " + displayMode + " " + position);

    // The stats reporter is created once and kept across later attachments.
    if (playerCallback == null) {
      playerCallback = VideoStatsReporter.create(activity, tag);
    }
    this.fullScreenContainer = fullScreenContainer;
    this.displayMode = position;
    this.callback = fullscreenListener;

    bindActivity(activity);
    bindLayout(container);
    playing = false;
  }

  /**
   * Moves the existing player into a new root: it detaches the view from any parent, rebinds the
   * activity and layout, adds the view to inlineContainer sized to the root, and resumes playback.
   * playerView must already exist, so loadVideo has to run first. In mode 1 bindLayout updates
   * only fragmentContainer, so the view goes into the inlineContainer found by the last loadVideo.
   */
  @Override
  public void attachInlinePlayer(FragmentActivity activity, ViewGroup root, ViewGroup fullScreenContainer,
                                 int position, String tag, FullscreenListener fullscreenListener,
                                 PlayerControlListener playerControlListener, JSONObject extraData) {
    Logger.debug(TAG, "switch2OtherPage");
    // detach view
    if (playerView.getParent() != null) {
      ((ViewGroup) playerView.getParent()).removeView(playerView);
    }
    this.displayMode = position;
    this.fullScreenContainer = fullScreenContainer;
    this.callback = fullscreenListener;
    bindActivity(activity);
    bindLayout(root);

    // attach player view to layout
    inlineContainer.addView(playerView);
    // Uses the root's current measured size, which is 0 by 0 before the root has been laid out.
    ViewUtils.setLayoutSize(playerView, root.getWidth(), root.getHeight());
    play();
  }

  private void bindActivity(Activity ac) {
    this.activityRef = new WeakReference(ac);
  }

  private Activity getActivity() {
    return activityRef == null ? null : (Activity) activityRef.get();
  }

  public void bindLayout(ViewGroup layout) {
    // Mode 0 stores the layout as the player's direct host. Mode 1 stores it as the fragment
    // container that loadVideo searches. Other modes store nothing.
    switch (displayMode) {
      case 0:
        this.inlineContainer = layout;
        break;
      case 1:
        this.fragmentContainer = layout;
        break;
      default:
        break;
    }
    Logger.debug(TAG, "bindLayout: " + layout);
  }

  @Override
  public void loadVideo(Article video, int width, int height, boolean needPlay, LeechListener leechListener) {
    Logger.debug(TAG, "loadVideo");
    this.videoWidth = width;
    this.videoHeight = height;
    this.videoItem = video;
    if (displayMode == 1) {
      // the tag of the layout holds the id of the container to use
      this.inlineContainer = (ViewGroup) fragmentContainer.findViewById((Integer) fragmentContainer.getTag());
    }

    if (playerView == null) {
      // Built with the application context, not the activity; it still needs the bound activity to
      // exist to reach that context.
      playerView = new YouTubePlayerView(getActivity().getApplicationContext());
      playerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    // Detached first because a view can belong to only one parent.
    if (playerView.getParent() != null) {
      ((ViewGroup) playerView.getParent()).removeView(playerView);
    }

    inlineContainer.addView(playerView);
    ViewUtils.setLayoutSize(playerView, videoWidth, videoHeight);
    // Before the player is ready, onReady in initPlayer loads videoItem. Once ready, the video
    // loads straight away from 0 seconds.
    if (!playerReady) {
      initPlayer(getActivity());
    } else {
      playerView.loadVideo(video.videoId, 0);
      playing = true;
    }

    if (playerCallback != null) {
      playerCallback.onVideoStarted();
    }
    playerCallback.onLoadStart();
  }

  /**
   * Does nothing once the player is ready. It registers a listener that loads the pending
   * videoItem on ready, passes state changes to stats, tracks duration and position, and turns
   * error codes into messages. It also registers this controller for fullscreen events.
   * playerReady is set only in onReady, so each loadVideo before then runs this initialization
   * again.
   */
  public void initPlayer(final Activity activity){
    if (playerReady){
      return;
    }
    if (playerView == null){
      playerView = new YouTubePlayerView(activity.getApplicationContext());
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      playerView.setLayoutParams(lp);
    }
    playerView.initialize(new AbstractYouTubeListener() {
      @Override
      public void onReady(){
          if (videoItem != null) {
            playerView.loadVideo(videoItem.videoId, 0);
            playing = true;
          }
          playerReady = true;
      }

      @Override
      public void onStateChange(int state){
        if (playerView == null || playerCallback == null){
          return;
        }
        // Buffering (3) and ended (0) are reported to stats as pauses, the same as paused (2).
        // Unstarted (-1) and cued (5) are only logged.
        switch (state){
          case -1:
            Logger.debug(TAG, "onStateChange: unstarted");
            break;
          case 1:
            Logger.debug(TAG, "onStateChange: playing");
            playerCallback.onPlaying();
            break;
          case 2:
            Logger.debug(TAG, "onStateChange: paused");
            playerCallback.onPause();
            break;
          case 3:
            Logger.debug(TAG, "onStateChange: Buffering");

            playerCallback.onPause();
            break;
          case 0:
            Logger.debug(TAG, "onStateChange: ended");
            playerCallback.onPause();
            break;
          case 5:
            Logger.debug(TAG, "onStateChange: video cued");
            break;
          default:
            break;
        }
      }

      @Override
      public void onVideoDuration(float videoDuration) {
        Logger.debug(TAG, "onVideoDuration: "+videoDuration);
        YouTubeVideoController.this.videoDuration = videoDuration;
      }
      @Override
      public void onCurrentSecond(float second){
        currentSecond = second;
      }
      @Override
      public void onError(int error){
        Logger.debug(TAG, "onError");
        if (playerView == null || playerCallback == null){
          return;
        }
        playerCallback.onPause();
        // Codes 0 to 3 each map to a fixed message, sent with the position at the time of failure.
        // Any other code only pauses.
        switch (error) {
          case 0:
            playerCallback.onVideoError("Invalid Parameter In Request", currentSecond);
            break;
          case 1:
            playerCallback.onVideoError("HTML 5 Player", currentSecond);
            break;
          case 2:
            playerCallback.onVideoError("Video Not Found", currentSecond);
            break;
          case 3:
            playerCallback.onVideoError("Video Not Playable In Embeded Player", currentSecond);
            break;
          default:
            break;
        }
      }
    }, true);
    playerView.addFullScreenListener(this);
  }

  public void play() {
    if (this.playerView != null) {
      try {
        playerView.playVideo();
        playing = true;
      } catch (Exception e) {
        if (Logger.isDebug()) {
          e.printStackTrace();
        }
      }
    }
  }

  public void pause() {
    if (playerView != null) {
      try {
        playerView.pauseVideo();
        playing = false;
      } catch (Exception e) {
        if (Logger.isDebug()) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Pauses without tearing anything down; the view is removed only by release.
   */
  @Override
  public void stop2() {
    if (playerView != null) {
      try {
        playerView.pauseVideo();
        playing = false;
      } catch (Exception e) {
        if (Logger.isDebug()) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Unless forced, release refuses while isTransitionGuarded is true. A refusal also clears
   * exitPending, so a later call can pass once fullScreenPending is false and a second has passed.
   * Both modes remove the view from inlineContainer and report the video as over. For example, a
   * non-forced call in mode 1 made 500 ms after leaving fullscreen returns false.
   */
  @Override
  public boolean release(boolean force) {
    Logger.debug(TAG, "try to release");
    boolean success = true;
    if (this.playerView != null) {
      if (!force && isTransitionGuarded()) {
        Logger.debug(TAG, "release failed: " + exitPending + " " + fullScreenPending);
        exitPending = false;
        success = false;
      } else {
        switch (displayMode) {
          case 0:
            inlineContainer.removeView(playerView);
            playing = false;
            break;
          case 1:
            inlineContainer.removeView(playerView);
            playing = false;
            break;
          default:
            break;
        }
        if(playerCallback != null){
          playerCallback.onVideoOver();
        }
      }
    }
    return success;
  }

  @Override
  public void reportArticle(EventCallback logCallback) {
    Logger.debug(TAG, "setLogCallback");
    if (playerCallback != null) {
      playerCallback.setPlayer(logCallback);
    }
  }

  @Override
  public boolean isPlaying() {
    if (playerView == null){
      return false;
    }
    return playing;
  }

  @Override
  public Article getArticle() {
    return videoItem;
  }

  @Override
  public long getCurrentPosition() {
    // For example, a reported 12.5 seconds gives 12500 ms.
    return (long) (currentSecond * 1000);
  }

  @Override
  public void onActivityResume() {
  }

  /**
   * Pauses only if playing, but reports the video as over to stats in every case.
   */
  @Override
  public void onActivityPause() {
    if (this.isPlaying()) {
      pause();
    }
    if (playerCallback != null) {
      playerCallback.onVideoOver();
    }
  }

  /**
   * Returns true while in fullscreen, so the caller treats the back press as handled. The layout
   * change itself happens later in onYouTubePlayerExitFullScreen.
   */
  @Override
  public boolean exitFullscreen() {
    Logger.debug(TAG, "onBackPressed: " + fullScreen);
    if (fullScreen) {
      if (playerView != null) {
        try {
          playerView.exitFullScreen();
        } catch (Exception e) {
          if (Logger.isDebug()) {
            e.printStackTrace();
          }
        }
      }

      return true;
    }
    return false;
  }

  /**
   * Forces landscape. Mode 0 enlarges the inline layout inside a NewDetailActivity; mode 1 moves
   * the player into fullScreenContainer inside an ArticleMainActivity. It then marks entry as
   * pending, clears exit pending and mutes the stats reporter.
   */
  @Override
  public void onYouTubePlayerEnterFullScreen() {
    Logger.debug(TAG, "onYouTubePlayerEnterFullScreen");
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    switch (displayMode) {
      case 0:
        applyFullScreenLayout(true);

        break;
      case 1:
        applyStatusBarColor(true);
        applyFullScreenContainer(true);
        break;
      default:
        break;
    }

    fullScreen = true;
    setFullScreenPending(true);
    setExitPending(false);
    if (playerCallback != null) {
      playerCallback.setMuted(true);
    }
  }

  /**
   * Restores portrait and the mode's normal layout. Setting exitPending here, together with the
   * new timestamp, guards release for about a second in mode 1.
   */
  @Override
  public void onYouTubePlayerExitFullScreen() {
    Logger.debug(TAG, "onYouTubePlayerExitFullScreen");
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    switch (displayMode) {

      case 0:
        applyFullScreenLayout(false);
        break;
      case 1:
        applyStatusBarColor(false);
        applyFullScreenContainer(false);
        break;
      default:
        break;
    }
    fullScreen = false;
    setFullScreenPending(false);
    setExitPending(true);
    if (playerCallback != null) {
      playerCallback.setMuted(false);
    }
  }

  /**
   * -1 is MATCH_PARENT. On exit the width stays full and the height returns to videoHeight.
   */
  private void applyFullScreenLayout(boolean enter) {
    if (enter) {
      ViewUtils.setLayoutSize(inlineContainer, -1, -1);
      ViewUtils.setLayoutSize(playerView, -1, -1);
      ((NewDetailActivity) getActivity()).setToolbarVisible(false);
    } else {
      ViewUtils.setLayoutSize(inlineContainer, -1, videoHeight);
      ViewUtils.setLayoutSize(playerView, -1, videoHeight);
      ((NewDetailActivity) getActivity()).setToolbarVisible(true);
    }
  }

  /**
   * Moves the player view between inlineContainer and fullScreenContainer. On exit it is added
   * back at videoWidth by videoHeight.
   */
  private void applyFullScreenContainer(boolean enter) {
    if (enter) {
      ((ArticleMainActivity) getActivity()).setAppBarVisible(false);
      inlineContainer.removeView(playerView);
      fullScreenContainer.addView(playerView, -1, -1);
    } else {
      ((ArticleMainActivity) getActivity()).setAppBarVisible(true);
      fullScreenContainer.removeView(playerView);
      inlineContainer.addView(playerView, videoWidth, videoHeight);
    }
  }

  /**
   * Uses a black status bar in fullscreen and the themed main color on exit. Nothing changes if
   * the activity is gone.
   */
  private void applyStatusBarColor(boolean enter) {
    if (getActivity() != null) {
      if (enter) {
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.black);
      } else {
        StatusBarUtils.setStatusBarColor(getActivity(), ThemeColors.getThemedResId(R.color.main_statusbar_color, ThemeManager.getInstance().nightMode));
      }
    }
  }

  private void setFullScreenPending(boolean value) {
    fullScreenPending = value;
  }

  /**
   * Records the transition time, because both fullscreen callbacks call this method.
   */
  private void setExitPending(boolean value) {
    exitPending = value;
    lastFullScreenChangeTime = System.currentTimeMillis();
  }

  /**
   * Guards mode 1 only: true while entry is pending, while exit is pending, or within 1000 ms of
   * the last change. In mode 0 it always returns false.
   */
  private boolean isTransitionGuarded() {
    return (fullScreenPending || exitPending || System.currentTimeMillis() - lastFullScreenChangeTime < 1000) && displayMode == 1;
  }
}
