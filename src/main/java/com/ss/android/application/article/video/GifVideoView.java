/*
 * A RelativeLayout that implements VideoSurface for GIF playback. It inflates a texture view, a
 * progress bar, a retry image and a background image. Texture lifecycle events and retry clicks
 * are forwarded to registered callbacks. The setters for player, size, mute, touch, play button,
 * title, progress and controls do nothing. Callbacks live in concurrent maps keyed by themselves,
 * so each one is registered at most once, and a dispatch loop does not fail if callbacks are added
 * while it runs.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ss.android.application.article.player.MediaPlayer;
import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GifVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener,
        VideoSurface {

    private TextureView textureView;
    private ProgressBar progressBar;
    ImageView errorRetryView;
    private ImageView backgroundImage;

    private Map<SurfaceTextureCallback, Object> surfaceCallbacks;
    private Map<PlayerControlListener, Object> viewCallbacks;

    public GifVideoView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated into this view itself, so the lookups below find the children
        // directly.
        inflate(getContext(), R.layout.gif_media_layout, this);
        setClickable(true);
        textureView = (TextureView) findViewById(R.id.texture_view);
        // This view is the texture listener and relays texture events through the methods at the
        // end of the class.
        textureView.setSurfaceTextureListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorRetryView = (ImageView) findViewById(R.id.error_retry);
        errorRetryView.setOnClickListener(retryClickListener);
        backgroundImage = (ImageView) findViewById(R.id.bg_image);
        // The maps are used as sets, with each callback as both key and value. ConcurrentHashMap
        // rejects null keys, so registering a null callback throws.
        surfaceCallbacks = new ConcurrentHashMap<>();
        viewCallbacks = new ConcurrentHashMap<>();
    }

    /**
     * The image is shown behind the texture as a placeholder; GifVideoManager sets it from the
     * large image.
     */
    public void setBackgroundImage(Drawable img) {
        backgroundImage.setImageDrawable(img);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setIMediaPlayer(MediaPlayer mp) {
        //nothing to do
    }

    @Override
    public void setVideoSize(int width, int height) {
    }

    @Override
    public void addSurfaceCallback(SurfaceTextureCallback callback) {
        surfaceCallbacks.put(callback, callback);
    }

    @Override
    public void addViewCallback(PlayerControlListener l) {
        viewCallbacks.put(l, l);
    }

    @Override
    public void setMuted(boolean muted) {
        //nothing to do
    }

    @Override
    public void setProgressVisible(boolean visible) {
        ViewUtils.setViewVisibility(progressBar, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTouchEnabled(boolean enable) {
        //nothing to do
    }

    @Override
    public void setPlayButtonVisible(boolean visible) {
        //nothing to do
    }

    @Override
    public void setRetryVisible(boolean visible) {
        // The spinner is hidden first so it never shows alongside the retry image.
        setProgressVisible(false);
        ViewUtils.setViewVisibility(errorRetryView, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(String title) {
        //nothing to do
    }

    @Override
    public void onProgress(final long position, final long duration, final int bufferedPosition) {
        //do noting
    }

    @Override
    public void setControlsEnabled(boolean click, boolean longClick) {
        //do noting
    }

    @Override
    public void showVideo() {
        if (textureView != null) {
            ViewUtils.setViewVisibility(textureView, View.VISIBLE);
        }
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The retry image is hidden only when the clicked view's id is replay_btn. Every click
            // still goes to all view callbacks.
            if (v.getId() == R.id.replay_btn) {
                ViewUtils.setViewVisibility(errorRetryView, View.GONE);
            }
            notifyViewClicked(v);
        }
    };

    private void notifyViewClicked(View v) {
        for (PlayerControlListener l : viewCallbacks.keySet()) {
            l.onClick(v);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        for (SurfaceTextureCallback cb : surfaceCallbacks.keySet()) {
            cb.onTextureAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        for (SurfaceTextureCallback cb : surfaceCallbacks.keySet()) {
            // Resizes are forwarded with format, width and height all set to 0, so callbacks do
            // not learn the new size from this path.
            cb.onTextureSizeChanged(surface, 0, 0, 0);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        for (SurfaceTextureCallback cb : surfaceCallbacks.keySet()) {
            cb.onTextureDestroyed(surface);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after the
        // callbacks have run.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
