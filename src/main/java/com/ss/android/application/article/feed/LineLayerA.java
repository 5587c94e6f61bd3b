package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.animation.Transformation;

/**
 * Three parallel lines at baseY, baseY + lineGap and baseY + 2 * lineGap.
 */
class LineLayerA {
    final PullLoadingView view;
    private final Path path;
    private float progress;
    private float lineGap;
    //the length of each line segment
    private float lineLength;
    private float startX;
    float baseY;

    public LineLayerA(PullLoadingView loadingView) {
        view = loadingView;
        path = new Path();
    }

    public void setProgress(float newProgress) {
        if (progress != newProgress) {
            progress = newProgress;
            path.reset();

            // These lines only appear in the second half of progress. At progress 0.75, len = 1.5
            // * lineLength, so the first line is full, the second is half drawn and the third is
            // absent.
            if (progress <= 0.5f) {
                return;
            }

            float len = (progress - 0.5f) / 0.5f * lineLength * 3;
            float lineLength;
            for (int i = 0; i < 3; ++i) {
                lineLength = len > this.lineLength ? this.lineLength : len;
                len -= lineLength;
                if (lineLength <= 0) {
                    return;
                }

                float y = this.baseY + lineGap * i;
                path.moveTo(startX, y);
                path.lineTo(startX + lineLength, y);
            }
        }
    }

    public void draw(Canvas canvas) {
        if (!path.isEmpty()) {
            canvas.drawPath(path, view.outerPaint);
        }
    }

    public void measure(int viewWidth, int viewHeight, int parentWidth, int parentHeight) {
        lineLength = viewWidth * 0.70f;

        startX = view.arcRadius;
        lineGap = view.arcOffset;
        // Sits the dot size plus 0.272 of the width above the bottom, lowered by half the outer
        // stroke.
        baseY = view.viewHeight - view.dotSize - viewWidth * 0.272f +
                view.outerStrokeWidth / 2f;
    }

    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Pins progress at 1, so a later setProgress(1f) does nothing and cannot rebuild over the
        // frame built below.
        setProgress(1f);

        float startX = this.startX;
        float endX = this.startX + this.lineLength;
        float baseY = this.baseY;
        // Before 0.075 and from 0.945 on, the lines keep their measured position. Each window maps
        // time to a ratio from 0 to 1: 0.11 gives (0.11 - 0.075) / 0.07 = 0.5. These phases read
        // view.centerDrawer, so it must be measured first.
        if (interpolatedTime >= 0.075f) {
            //line a shrinks and moves to line b's baseline
            if (interpolatedTime < 0.145f) {
                float ratio = (interpolatedTime - 0.075f) / 0.07f;
                float tempXEnd = view.viewWidth / 2 - view.dotRadius;
                endX = endX - (endX - tempXEnd) * ratio;
                float tempBaseY = view.centerDrawer.baseY;
                baseY = baseY - ratio * (this.baseY - tempBaseY);
            } else if (interpolatedTime < 0.325f) {
                //line a stays shrunk on line b's baseline
                endX = view.viewWidth / 2 - view.dotRadius;
                baseY = view.centerDrawer.baseY;
            } else if (interpolatedTime < 0.445f) {
                //line a grows back on line b's baseline
                float tempXStart = view.viewWidth / 2 - view.dotRadius;
                float tempXEnd = this.startX + this.lineLength;
                float ratio = (interpolatedTime - 0.325f) / 0.12f;
                endX = tempXStart + ratio * (tempXEnd - tempXStart);
                baseY = view.centerDrawer.baseY;
            } else if (interpolatedTime < 0.575f) {
                //line a stays on line b's baseline
                baseY = view.centerDrawer.baseY;
            } else if (interpolatedTime < 0.645f) {
                //line a's start moves to line b's start and line a returns to its own baseline
                float tempXStart = this.startX;
                float tempXEnd = view.centerDrawer.startX;
                float ratio = (interpolatedTime - 0.575f) / 0.07f;
                startX = tempXStart + ratio * (tempXEnd - tempXStart);

                float tempBaseY = view.centerDrawer.baseY;
                baseY = tempBaseY + ratio * (this.baseY - tempBaseY);
            } else if (interpolatedTime < 0.825f) {
                //line a starts at line b's start
                startX = view.centerDrawer.startX;
            } else if (interpolatedTime < 0.945f) {
                //line a's start moves back to its original position
                float tempXStart = view.centerDrawer.startX;
                float tempXEnd = this.startX;
                float ratio = (interpolatedTime - 0.825f) / 0.12f;
                startX = tempXStart - ratio * (tempXStart - tempXEnd);
            }
        }

        //reset the children paths
        path.reset();

        // Rebuilt every frame from the local positions, independent of progress.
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
