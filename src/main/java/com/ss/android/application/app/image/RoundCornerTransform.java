/*
 * A Glide BitmapTransformation that redraws the source through a clamped BitmapShader into an
 * ARGB_8888 bitmap of the same size, filling only a rounded rectangle inset by margin on every
 * side. The constructor converts its dp arguments to pixels once. getId puts both pixel values in
 * the key, so results with different settings stay apart.
 */
package com.ss.android.application.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the image's corners (radius and margin in dp); the margin is
 * left transparent around the rounded rectangle.
 */
public class RoundCornerTransform extends BitmapTransformation {
    private final float radius;
    private final float margin;

    public RoundCornerTransform(Context context, int radius, int margin) {
        super(context);
        // Example: at density 2, radius 4 becomes 8 px and margin 1 becomes 2 px.
        float density = context.getResources().getDisplayMetrics().density;
        this.radius = radius * density;
        this.margin = margin * density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The output takes the source's size and ignores outWidth and outHeight; a pooled bitmap
        // is reused when the pool has one, and a new one is made otherwise.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a 100x60 source with a 2 px margin gives the rect (2, 2, 98, 58). The shader
        // samples the source at the same coordinates, so the image is cropped, not scaled.
        new Canvas(bitmap).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        return "RoundCornerTransform(radius=" + radius + ", margin=" + margin + ")";
    }
}
