/*
 * Wraps a placeholder drawable so the loader can drive it by level. Levels are forwarded to the
 * wrapped drawable, which is drawn centered at its intrinsic size and only while its level is
 * above zero. Alpha and color filters are ignored.
 */
package com.ss.android.framework.cache;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class PlaceholderDrawable extends Drawable {
    final Drawable drawable;

    public PlaceholderDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    /**
     * Returning true tells the Drawable framework the change is visible; with no wrapped drawable
     * no change is reported.
     */
    @Override
    protected boolean onLevelChange(int level) {
        if (drawable == null) {
            return false;
        }
        drawable.setLevel(level);
        invalidateSelf();
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();

            int width = bounds.width();
            int height = bounds.height();

            // Center the wrapped drawable at its intrinsic size.
            if (width > 0 && height > 0 && dw > 0 && dh > 0) {
                int left = bounds.left + (width - dw) / 2;
                int top = bounds.top + (height - dh) / 2;
                drawable.setBounds(left, top, left + dw, top + dh);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Level 0, set when a placeholder is first shown, keeps it invisible until progress raises
        // the level.
        if (drawable != null && drawable.getLevel() > 0) {
            drawable.draw(canvas);
        }
    }
}
