package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.animation.Transformation;

/**
 * Three parallel lines starting just right of the view's horizontal centre, spaced by lineGap.
 */
class LineLayerB {
    final PullLoadingView view;
    private final Path path;
    private float progress;
    private float lineGap;
    //the length of each line segment
    private float lineLength;
    float startX;
    float baseY;

    public LineLayerB(PullLoadingView loadingView) {
        view = loadingView;
        path = new Path();
    }

    public void setProgress(float newProgress) {
        if (progress != newProgress) {
            progress = newProgress;

            path.reset();
            // Drawn over progress 0.25 to 0.5 and held full above it. At 0.375, len = 1.5 *
            // lineLength, which gives one full line and one half line.
            if (progress <= 0.25f) {
                return;
            }

            float p = progress > 0.5f ? 0.5f : progress;
            float len = (p - 0.25f) / 0.25f * lineLength * 3;
            float endX;
            for (int i = 0; i < 3; ++i) {
                // endX holds a length here, not a coordinate.
                endX = len > lineLength ? lineLength : len;
                len -= endX;
                if (endX <= 0) {
                    return;
                }

                float y = baseY + lineGap * i;
                path.moveTo(startX, y);
                path.lineTo(startX + endX, y);
            }
        }
    }

    public void draw(Canvas canvas) {
        if (!path.isEmpty()) {
            canvas.drawPath(path, view.outerPaint);
        }
    }

    public void measure(int viewWidth, int viewHeight, int parentWidth, int parentHeight) {
        lineLength = viewWidth * 0.26999998f;

        startX = view.viewWidth / 2 + view.dotRadius;
        lineGap = view.arcOffset;
        baseY = view.dotSize + view.outerStrokeWidth / 2f;
    }

    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Pins progress at 1, so setProgress(1f) elsewhere does not overwrite the path built here
        // each frame.
        setProgress(1f);
        // Only local copies move, so startX and baseY keep their measured values between frames.
        float startX = this.startX;
        float endX = this.startX + this.lineLength;
        float baseY = this.baseY;
        // Before 0.075 and from 0.895 on, the lines keep their measured position. Phases reading
        // view.sideDrawer need it measured first. For example, 0.135 gives (0.135 - 0.075) / 0.12
        // = 0.5.
        if (interpolatedTime >= 0.075f) {
            //line b moves to the left and to line a's baseline
            if (interpolatedTime < 0.195f) {
                float ratio = (interpolatedTime - 0.075f) / 0.12f;
                startX = this.startX - (this.startX - view.arcRadius) * ratio;
                float tempBaseY = view.sideDrawer.baseY;
                baseY = this.baseY + ratio * (tempBaseY - this.baseY);
            } else if (interpolatedTime < 0.325f) {
                //line b stays on line a's baseline
                startX = view.arcRadius;
                baseY = view.sideDrawer.baseY;
            } else if (interpolatedTime < 0.395f) {
                //line b shrinks
                float tempStartX = view.arcRadius;
                float tempEndX = view.viewWidth / 2 - view.dotRadius;
                float ratio = (interpolatedTime - 0.325f) / 0.07f;
                startX = tempStartX;
                endX = endX - ratio * (endX - tempEndX);
                baseY = view.sideDrawer.baseY;
            } else if (interpolatedTime < 0.575f) {
                //line b stays shrunk on line a's baseline
                startX = view.arcRadius;
                endX = view.viewWidth / 2 - view.dotRadius;
                baseY = view.sideDrawer.baseY;
            } else if (interpolatedTime < 0.695f) {
                //line b grows back and returns to its own baseline
                float tempEndX = view.viewWidth / 2 - view.dotRadius;
                float ratio = (interpolatedTime - 0.575f) / 0.12f;
                startX = view.arcRadius;
                endX = tempEndX + ratio * (endX - tempEndX);
                baseY = view.sideDrawer.baseY - ratio * (view.sideDrawer.baseY - this.baseY);
            } else if (interpolatedTime < 0.825f) {
                //line b still starts at the left
                startX = view.arcRadius;
            } else if (interpolatedTime < 0.895f) {
                //line b's start moves back to its original position
                float tempStartX = view.arcRadius;
                float tempEndX = this.startX;
                float ratio = (interpolatedTime - 0.825f) / 0.07f;
                startX = tempStartX + ratio * (tempEndX - tempStartX);
            }
        }

        //reset the children paths
        path.reset();

        for (int i = 0; i < 3; ++i) {
            float y = baseY + lineGap * i;
            path.moveTo(startX, y);
            path.lineTo(endX, y);
        }
    }

    public void reset() {
    }

    public void setActive(boolean activeFlag) {
    }
}
