/*
 * Draws a single line of text as a drawable whose intrinsic size comes from the text paint. Every
 * setter changes the shared TextPaint and then calls invalidateSelf so the host redraws. Width is
 * the measured text width and height is the font's full top-to-bottom extent. draw places the
 * baseline so that the font's top lands on the top of the bounds.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** One line of text drawn as a drawable, sized to the text. */
public class TextDrawable extends Drawable {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DisplayMetrics metrics;
    private CharSequence text = "";

    public TextDrawable(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        paint.density = metrics.density;
    }

    public void setText(CharSequence text) {
        // Null becomes an empty string, so measuring and drawing, which both call text.length(),
        // never see null.
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextSize(int unit, float size) {
        // The size is converted to pixels here; for example COMPLEX_UNIT_SP 14 with a scaled
        // density of 3 gives a 42 px paint size.
        paint.setTextSize(TypedValue.applyDimension(unit, size, metrics));
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounding up keeps the last fraction of a pixel, so a measured 41.2 gives 42.
        return (int) Math.ceil(paint.measureText(text, 0, text.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // top is negative (above the baseline) and bottom positive, so top -38 and bottom 10 give
        // a height of 48.
        return fm.bottom - fm.top;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Subtracting the negative font top moves the baseline down; with top -38 and bounds.top 5
        // the baseline sits at y 43.
        canvas.drawText(text, 0, text.length(), bounds.left, bounds.top - paint.getFontMetricsInt().top, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
