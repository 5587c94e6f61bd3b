/*
 * Draws a pull-to-refresh loading indicator on a square ImageView through four layer objects that
 * all receive this view. onSizeChanged derives stroke widths and radii from the side length and
 * measures every layer, and setPullProgress passes the clamped pull fraction to each layer.
 * startAnimation runs a looping PullLoadingAnimation, and applyAnimation forwards animation frames
 * to the layers. The image setters are overridden to do nothing, so only the layers draw over the
 * base ImageView.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeColors;

public class PullLoadingView extends ImageView {
    Context context;

    /**
     * Themed disabled color shared by strokePaint and outerPaint; setTheme updates it.
     */
    private int disabledColor;

    int viewWidth;
    int viewHeight;
    float strokeWidth;
    float outerStrokeWidth;
    Paint strokePaint;
    Paint outerPaint;

    float arcRadius;
    float dotRadius;
    float dotSize;

    float arcOffset;
    private float minStrokeWidth;

    private ArcLoadingLayer rotatingArcDrawer;
    private PanelLayer dotDrawer;
    LineLayerB centerDrawer;
    LineLayerA sideDrawer;

    private float pullProgress;
    boolean darkTheme;


    public PullLoadingView(Context context) {
        super(context);
        init(context);
    }

    public PullLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // darkTheme still holds its default false here, so calling setTheme(false) right after
        // construction returns without changing anything.
        disabledColor = ThemeColors.getColor(this.context, R.color.ssxinxian1_disable, darkTheme);
        minStrokeWidth = 1;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(disabledColor);

        // outerPaint starts as a copy of strokePaint and differs only in stroke width, which
        // onSizeChanged sets.
        outerPaint = new Paint(strokePaint);

        rotatingArcDrawer = new ArcLoadingLayer(this);
        centerDrawer = new LineLayerB(this);
        sideDrawer = new LineLayerA(this);
        dotDrawer = new PanelLayer(this);
    }

    public float getPullProgress() {
        return pullProgress;
    }

    public void setPullProgress(float progress) {
        // Progress is clamped to the range 0 to 1 (for example, 1.3 becomes 1), and repeated
        // values are ignored. Before the view has a size, the value is stored but not passed to
        // the layers. Otherwise any running animation is cleared first.
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }
        if (this.pullProgress == progress) {
            return;
        }
        this.pullProgress = progress;
        if(viewWidth > 0 && viewHeight > 0) {
            clearAnimation();
            rotatingArcDrawer.setProgress(this.pullProgress);
            dotDrawer.setProgress(this.pullProgress);
            centerDrawer.setProgress(this.pullProgress);
            sideDrawer.setProgress(this.pullProgress);
            invalidate();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rotatingArcDrawer.draw(canvas);
        centerDrawer.draw(canvas);
        sideDrawer.draw(canvas);
        dotDrawer.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only square, non-empty sizes are used; any other size keeps the previous measurements.
        if(w > 0 && h > 0 && w == h) {
            viewWidth = w;
            viewHeight = h;

            // Example for a 96 px view: strokeWidth 2, outerStrokeWidth 4, arcOffset (26.112 - 4)
            // / 2 = 11.056, arcRadius 14.4, dotRadius 7.68 and dotSize 18.24. strokeWidth never
            // drops below 1 px.
            strokeWidth = Math.max(viewWidth / 48f, minStrokeWidth);
            outerStrokeWidth = strokeWidth * 2f;
            arcOffset = (viewWidth * 0.272f - outerStrokeWidth) / 2f;
            arcRadius = w * (3f / 20f);
            dotRadius = w * (2f / 25f);
            dotSize = w * (19f / 100f);

            strokePaint.setStrokeWidth(strokeWidth);
            outerPaint.setStrokeWidth(outerStrokeWidth);

            rotatingArcDrawer.measure(w, h, oldw, oldh);
            dotDrawer.measure(w, h, oldw, oldh);
            centerDrawer.measure(w, h, oldw, oldh);
            sideDrawer.measure(w, h, oldw, oldh);
        }
    }

    public void startAnimation(Animation animation) {
        clearAnimation();
        // Any animation other than a PullLoadingAnimation is replaced by one that repeats forever,
        // restarting every 2000 ms with linear timing.
        if (!(animation instanceof PullLoadingAnimation)) {
            animation = new PullLoadingAnimation(this);
            animation.setDuration(2000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
        }
        super.startAnimation(animation);
    }

    @Override
    public void clearAnimation() {
        // Layers are reset only when an animation is attached, so calls made without one change
        // nothing.
        if (getAnimation() != null) {
            super.clearAnimation();
            resetDrawers();
        }
    }

    private void resetDrawers() {
        rotatingArcDrawer.reset();
        dotDrawer.reset();
        centerDrawer.reset();
        sideDrawer.reset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
    }

    @Override
    public void setImageResource(int resId) {
    }

    @Override
    public void setImageURI(Uri uri) {
    }

    /**
     * Passes each frame's interpolated time to all four layers and then redraws.
     */
    final void applyAnimation(float interpolatedTime, Transformation t) {
        rotatingArcDrawer.applyTransformation(interpolatedTime, t);
        dotDrawer.applyTransformation(interpolatedTime, t);
        centerDrawer.applyTransformation(interpolatedTime, t);
        sideDrawer.applyTransformation(interpolatedTime, t);
        invalidate();
    }

    public void setTheme(boolean nightMode) {
        // The same mode returns early. Otherwise both paints take the new themed color and every
        // layer is told the new mode.
        if (darkTheme == nightMode) {
            return;
        }
        this.darkTheme = nightMode;
        this.disabledColor = ThemeColors.getColor(this.context, R.color.ssxinxian1_disable, this.darkTheme);
        this.strokePaint.setColor(this.disabledColor);
        this.outerPaint.setColor(this.disabledColor);
        this.rotatingArcDrawer.setActive(this.darkTheme);
        this.dotDrawer.setNightMode(this.darkTheme);
        this.centerDrawer.setActive(this.darkTheme);
        this.sideDrawer.setActive(this.darkTheme);
    }
}
