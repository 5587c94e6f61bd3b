package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.Transformation;

/**
 * Draws a rounded-square outline that grows with progress, traced counter-clockwise on screen,
 * starting at the right edge of the top-right corner.
 */
class ArcLoadingLayer {
    final PullLoadingView view;
    private final Path path;
    private final RectF rect;
    private float quarterArcLength;
    private float sideLength;
    private float totalLength;
    private float arcLength;
    private float progress;
    private float arcSize;
    private float strokeWidth;

    public ArcLoadingLayer(PullLoadingView loadingView) {
        view = loadingView;
        path = new Path();
        rect = new RectF();
    }

    /**
     * The path is rebuilt only when progress changes, and building stops at the first segment that
     * gets no length. At progress 1 all four corners and sides are drawn, and larger values draw
     * the same.
     */
    public void setProgress(float newProgress) {
        if (progress != newProgress) {
            progress = newProgress;
            path.reset();
            float len = totalLength * progress;
            // Insetting by half of view.strokeWidth keeps a stroke of that width inside the view
            // edges.
            float halfStrokeWidth = view.strokeWidth / 2f;
            //right-top arc
            float quarterArcLength = len > this.quarterArcLength ? this.quarterArcLength : len;
            len -= quarterArcLength;
            if (quarterArcLength <= 0) {
                return;
            }

            // Negative sweeps run counter-clockwise on screen. A whole quarter gives -360 *
            // (arcLength / 4) / arcLength = -90 degrees.
            float sweepAngle = -360f * quarterArcLength / arcLength;
            //noinspection SuspiciousNameCombination
            rect.set(view.viewWidth - arcSize - halfStrokeWidth, halfStrokeWidth,
                    view.viewWidth - halfStrokeWidth, arcSize + halfStrokeWidth);
            path.addArc(rect, 0, sweepAngle);

            //top side
            float sideLength = len > this.sideLength ? this.sideLength : len;
            len -= sideLength;
            if (sideLength <= 0) {
                return;
            }
            // Each side begins one corner radius in from the edge, where the neighbouring arc
            // ends.
            path.moveTo(view.viewWidth - strokeWidth - halfStrokeWidth, halfStrokeWidth);
            path.lineTo(view.viewWidth - strokeWidth - halfStrokeWidth - sideLength,
                    halfStrokeWidth);

            //top-left arc
            quarterArcLength = len > this.quarterArcLength ? this.quarterArcLength : len;
            len -= quarterArcLength;
            if (quarterArcLength <= 0) {
                return;
            }

            sweepAngle = -360f * quarterArcLength / arcLength;
            rect.set(halfStrokeWidth, halfStrokeWidth,
                    arcSize + halfStrokeWidth, arcSize + halfStrokeWidth);
            path.addArc(rect, -90, sweepAngle);

            //left side
            sideLength = len > this.sideLength ? this.sideLength : len;
            len -= sideLength;
            if (sideLength <= 0) {
                return;
            }

            path.moveTo(halfStrokeWidth, strokeWidth + halfStrokeWidth);
            path.lineTo(halfStrokeWidth, strokeWidth + halfStrokeWidth + sideLength);

            //left-bottom arc
            quarterArcLength = len > this.quarterArcLength ? this.quarterArcLength : len;
            len -= quarterArcLength;
            if (quarterArcLength <= 0) {
                return;
            }

            sweepAngle = -360f * quarterArcLength / arcLength;
            rect.set(halfStrokeWidth, view.viewHeight - arcSize - halfStrokeWidth,
                    arcSize + halfStrokeWidth, view.viewHeight - halfStrokeWidth);
            path.addArc(rect, -180, sweepAngle);

            //bottom side
            sideLength = len > this.sideLength ? this.sideLength : len;
            len -= sideLength;
            if (sideLength <= 0) {
                return;
            }
            path.moveTo(strokeWidth + halfStrokeWidth, view.viewHeight - halfStrokeWidth);
            path.lineTo(strokeWidth + halfStrokeWidth + sideLength,
                    view.viewHeight - halfStrokeWidth);

            //bottom-right arc
            quarterArcLength = len > this.quarterArcLength ? this.quarterArcLength : len;
            len -= quarterArcLength;
            if (quarterArcLength <= 0) {
                return;
            }

            sweepAngle = -360f * quarterArcLength / arcLength;
            rect.set(view.viewWidth - arcSize - halfStrokeWidth,
                    view.viewHeight - arcSize - halfStrokeWidth,
                    view.viewWidth - halfStrokeWidth,
                    view.viewHeight - halfStrokeWidth);
            path.addArc(rect, -270, sweepAngle);

            //right side
            sideLength = len > this.sideLength ? this.sideLength : len;
            if (sideLength <= 0) {
                return;
            }
            path.moveTo(view.viewWidth - halfStrokeWidth,
                    view.viewHeight - strokeWidth - halfStrokeWidth);
            path.lineTo(view.viewWidth - halfStrokeWidth,
                    view.viewHeight - strokeWidth - halfStrokeWidth - sideLength);
        }
    }

    public void draw(Canvas canvas) {
        if (!path.isEmpty()) {
            canvas.drawPath(path, view.strokePaint);
        }
    }

    /**
     * This strokeWidth is the corner radius, so arcSize is the arc's diameter. With viewWidth 100:
     * radius 20, arcSize 40, arcLength = 40π ≈ 125.7, quarter ≈ 31.4, sideLength = 60 -
     * view.strokeWidth.
     */
    public void measure(int viewWidth, int viewHeight, int parentWidth, int parentHeight) {
        strokeWidth = viewWidth * 0.2f;
        arcSize = strokeWidth * 2;

        sideLength = viewWidth - arcSize - view.strokeWidth;

        arcLength = (float) (Math.PI * arcSize);
        quarterArcLength = arcLength / 4;

        // Four sides plus four quarter arcs, which together make one full circle.
        totalLength = sideLength * 4 + arcLength;
    }

    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Holds the outline complete for the whole animation.
        setProgress(1f);
    }

    public void reset() {
    }

    public void setActive(boolean activeFlag) {

    }
}
