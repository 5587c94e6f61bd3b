/*
 * Shows a picture through three matrices. baseMatrix fits the picture into the view, zoomMatrix
 * holds the user's zoom and pan, and displayMatrix is base followed by zoom and is the one handed
 * to the ImageView. Gestures change only zoomMatrix and then call applyMatrix, which re-centres or
 * clamps the picture before showing it. fitImage resets both matrices whenever the drawable, the
 * layout or the fit mode changes. getScale reads zoomMatrix alone, so 1 always means fitted.
 */
package com.ss.android.uilib.imagezoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoomable image: the picture is fitted into the view (small ones are enlarged only when fit to
 * screen), then pinched or double-tapped between 1x and MAX_SCALE and dragged while zoomed. The
 * zoom never lets an edge come inside the view while the picture is larger than the view.
 */
public class ImageViewTouch extends ImageView {
    static final float MAX_SCALE = 3f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch array filled by getScale on every call.
     */
    private final float[] values = new float[9];
    /**
     * Scratch rectangle filled by imageRect; applyMatrix and canScrollHorizontally read it
     * straight after.
     */
    private final RectF rect = new RectF();
    private boolean fitToScreen;
    private View.OnClickListener clickListener;
    private DoubleTapListener doubleTapListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix scale type is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector report the taps, scrolls and long
                // presses that follow.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(ImageViewTouch.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap();
                }
                // This toggles the zoom: any zoom above 1, for example 1.5, animates back to 1,
                // and a fitted picture animates to MAX_SCALE around the tap point.
                zoomTo(getScale() > 1f ? 1f : MAX_SCALE, e.getX(), e.getY(), 200);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fitted size there is nothing to pan.
                if (getScale() <= 1f) {
                    return false;
                }
                // The distances are the previous position minus the current one, so they are
                // negated to follow the finger; applyMatrix then pulls any edge that came inside
                // the view back out.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The target absolute scale is clamped to the 1..MAX_SCALE range. For example, at
                // 2.8 with a factor of 1.2 the product 3.36 is clamped to 3.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                // postScale multiplies the current scale, so the target is turned back into a
                // relative factor; in the example this is 3/2.8.
                scaleBy(scale / getScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setFitToScreen(boolean fitToScreen) {
        this.fitToScreen = fitToScreen;
        fitImage();
    }

    public void setMyOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    /** Drops the picture and its zoom, as when the page is recycled. */
    public void resetImage() {
        // setImageDrawable(null) runs fitImage, which also clears the zoom.
        setImageDrawable(null);
    }

    /** Animates the zoom to the scale (1 = fitted) around the view's centre. */
    public void zoomTo(float scale, long durationMs) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    public float getScale() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can call this before this class's fields are assigned, so
        // zoomMatrix may still be null at that point.
        if (zoomMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The fit is redone only when the view's size or position changed.
        if (changed) {
            fitImage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. The gesture detector is skipped during a pinch so
        // that a pinch does not also pan or tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    /** A zoomed picture can pan towards a side while that side's edge lies outside the view. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // A negative direction asks about the left side. The 0.5 px slack absorbs float rounding
        // left after applyMatrix's clamping.
        if (getScale() <= 1f || !imageRect()) {
            return false;
        }
        return direction < 0 ? rect.left < -0.5f : rect.right > getWidth() + 0.5f;
    }

    private void zoomTo(float scale, final float centerX, final float centerY, long durationMs) {
        // Each frame divides the animated absolute scale by the current scale, so the steps
        // compose to the target. Going from 1 to 3, a frame value of 2 gives a factor of 2/1 and
        // the last frame gives 3/2.
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale).setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleBy((Float) animation.getAnimatedValue() / getScale(), centerX, centerY);
            }
        });
        animator.start();
    }

    private void scaleBy(float factor, float centerX, float centerY) {
        zoomMatrix.postScale(factor, factor, centerX, centerY);
        applyMatrix();
    }

    private void fitImage() {
        baseMatrix.reset();
        zoomMatrix.reset();
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // Zero sizes would divide by zero, so in those cases both matrices stay at identity.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            // For a 1080x1920 view and a 540x960 picture this gives min(2, 2) = 2.
            float scale = Math.min(w / dw, h / dh);
            if (!fitToScreen) {
                // Without fit to screen the picture is only ever shrunk; in the example it stays
                // at 1x and is centred with a (270, 480) shift.
                scale = Math.min(scale, 1f);
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((w - dw * scale) / 2f, (h - dh * scale) / 2f);
        }
        applyMatrix();
    }

    /** Shows base then zoom, first moving the zoom so that the picture is centred or fills the view. */
    private void applyMatrix() {
        if (imageRect()) {
            // The zoom is shifted so the mapped picture is centred on an axis where it fits and
            // has no gap on an axis where it is larger.
            zoomMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        }
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(zoomMatrix);
        setImageMatrix(displayMatrix);
    }

    /**
     * For a span size of 1000 with the picture at 100..500, the result is (1000 - 400) / 2 - 100 =
     * 200, centring it at 300..700. At -600..1500 the result is 0. At -600..900 the result is 100,
     * pulling the right edge to 1000.
     */
    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    private boolean imageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        // displayMatrix doubles as scratch here; applyMatrix rebuilds it afterwards.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(zoomMatrix);
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        displayMatrix.mapRect(rect);
        return true;
    }
}
