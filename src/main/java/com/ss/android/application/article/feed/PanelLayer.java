package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.Transformation;

import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeColors;

/**
 * A rectangle whose outline and fill grow with progress, then slide between the four corners of
 * the view during the animation.
 */
class PanelLayer {
    final PullLoadingView view;
    private final Path strokePath;
    private final Path fillPath;
    private final Paint paint;
    private final RectF bounds;
    private float progress;
    private float panelPerimeter;
    private float offsetX;
    private float offsetY;
    private int panelColor;

    public PanelLayer(PullLoadingView loadingView) {
        view = loadingView;
        panelColor = ThemeColors.getColor(view.context, R.color.pull_load_view_panel_bg, view.darkTheme);

        strokePath = new Path();
        fillPath = new Path();

        paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setColor(panelColor);

        bounds = new RectF();
    }

    public void setProgress(float newProgress) {
        if (progress != newProgress) {
            progress = newProgress;

            strokePath.reset();
            fillPath.reset();

            // Only the first quarter of progress is used, scaled to the full perimeter. At
            // progress 0.125, panelLen = width + height, so exactly the top and left sides are
            // drawn.
            float panelProgress = progress > 0.25f ? 0.25f : progress;
            float halfStrokeWidth = view.strokeWidth / 2f;

            float len;
            float panelLen = panelPerimeter * (panelProgress / 0.25f);
            //top side
            len = panelLen > bounds.width() ? bounds.width() : panelLen;
            panelLen -= len;
            if (len <= 0f) {
                return;
            }
            strokePath.moveTo(bounds.right, bounds.top + halfStrokeWidth);
            strokePath.lineTo(bounds.right - len, bounds.top + halfStrokeWidth);
            // fillPath is one continuous polyline along the outer edges, while strokePath starts
            // each side with moveTo. Filling it closes the shape back to the top-right corner.
            fillPath.moveTo(bounds.right, bounds.top);
            fillPath.lineTo(bounds.right - len, bounds.top);

            //left side
            len = panelLen > bounds.height() ? bounds.height() : panelLen;
            panelLen -= len;
            if (len <= 0f) {
                return;
            }
            strokePath.moveTo(bounds.left + halfStrokeWidth, bounds.top);
            strokePath.lineTo(bounds.left + halfStrokeWidth, bounds.top + len);
            fillPath.lineTo(bounds.left, bounds.top + len);

            //bottom side
            len = panelLen > bounds.width() ? bounds.width() : panelLen;
            panelLen -= len;
            if (len <= 0f) {
                return;
            }

            strokePath.moveTo(bounds.left, bounds.bottom - halfStrokeWidth);
            strokePath.lineTo(bounds.left + len, bounds.bottom - halfStrokeWidth);

            fillPath.lineTo(bounds.left + len, bounds.bottom);

            //right side
            len = panelLen > bounds.height() ? bounds.height() : panelLen;
            if (len <= 0f) {
                return;
            }
            strokePath.moveTo(bounds.right - halfStrokeWidth, bounds.bottom);
            strokePath.lineTo(bounds.right - halfStrokeWidth, bounds.bottom - len);
            fillPath.lineTo(bounds.right, bounds.bottom - len);

        }
    }

    public void draw(Canvas canvas) {
        // Translating back instead of saving the canvas means the two translations must stay
        // paired, or later layers draw shifted.
        canvas.translate(offsetX, offsetY);
        if (!fillPath.isEmpty()) {
            canvas.drawPath(fillPath, paint);
        }
        if (!strokePath.isEmpty()) {
            canvas.drawPath(strokePath, view.strokePaint);
        }
        canvas.translate(-offsetX, -offsetY);
    }

    public void measure(int viewWidth, int viewHeight, int parentWidth, int parentHeight) {
        bounds.set(view.arcRadius, view.dotSize,
                view.arcRadius + viewWidth * 0.350f, view.dotSize + viewHeight *
                        0.272f);

        // With viewWidth and viewHeight 100, the bounds are 35 by 27.2 and the perimeter is 124.4.
        panelPerimeter = (bounds.width() + bounds.height()) * 2;
    }

    /**
     * An offset of viewWidth - 2 * centerX moves the panel's centre to viewWidth - centerX, its
     * mirror across the vertical middle. With viewWidth 100 and centerX 30 the offset is 40, and
     * the same holds vertically. Each move takes 0.05 of the time and each hold 0.2.
     */
    public void applyTransformation(float interpolatedTime, Transformation t) {
        setProgress(1f);

        if (interpolatedTime < 0.065f) {
            //the panel stays at the initial position
            offsetX = 0f;
            offsetY = 0f;
        } else if (interpolatedTime < 0.115f) {
            //the panel moves to the right
            offsetX = ((interpolatedTime - 0.065f) / 0.05f) * (view.viewWidth -
                    bounds.centerX() * 2);
            offsetY = 0f;
        } else if (interpolatedTime < 0.315f) {
            //the panel stays at the top right
            offsetX = view.viewWidth - bounds.centerX() * 2;
            offsetY = 0f;
        } else if (interpolatedTime < 0.365f) {
            //the panel moves down
            offsetX = view.viewWidth - bounds.centerX() * 2;
            offsetY = ((interpolatedTime - 0.315f) / 0.05f) * (view.viewHeight -
                    bounds.centerY() * 2);
        } else if (interpolatedTime < 0.565f) {
            //the panel stays at the bottom right
            offsetX = view.viewWidth - bounds.centerX() * 2;
            offsetY = view.viewHeight - bounds.centerY() * 2;
        } else if (interpolatedTime < 0.615f) {
            //the panel moves to the left
            offsetX = (1f - ((interpolatedTime - 0.565f) / 0.05f)) * (view.viewWidth -
                    bounds.centerX() * 2);
            offsetY = view.viewHeight - bounds.centerY() * 2;
        } else if (interpolatedTime < 0.815f) {
            //the panel stays at the bottom left
            offsetX = 0f;
            offsetY = view.viewHeight - bounds.centerY() * 2;
        } else if (interpolatedTime < 0.865f) {
            //the panel moves back up to the initial position
            offsetX = 0f;
            offsetY = (1f - ((interpolatedTime - 0.815f) / 0.05f)) * (view
                    .viewHeight - bounds.centerY() * 2);
        } else {
            offsetX = 0f;
            offsetY = 0f;
        }
    }

    /**
     * Returns the panel to its starting position and leaves progress and paths as they are.
     */
    public void reset() {
        offsetX = 0f;
        offsetY = 0f;
    }

    /**
     * The flag passed here replaces the view.darkTheme colour chosen in the constructor.
     */
    public void setNightMode(boolean flag) {
        panelColor = ThemeColors.getColor(view.context, R.color.pull_load_view_panel_bg, flag);
        paint.setColor(panelColor);
    }
}
