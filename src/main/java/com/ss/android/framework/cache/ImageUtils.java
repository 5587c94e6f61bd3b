package com.ss.android.framework.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

  /**
   * A copy of the bitmap with corners of the given radius cut away (transparent); half the shorter
   * side gives a circle. A null bitmap or a radius of 0 or below returns the bitmap itself.
   */
  public static Bitmap roundCorners(Bitmap bitmap, int radius) {
    if (bitmap == null || radius <= 0) {
      return bitmap;
    }
    Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
    return out;
  }

  /** PNG bytes of the bitmap (quality is a hint PNG ignores); null for a null bitmap. */
  public static byte[] compressBitmap(Bitmap bitmap, int quality) {
    if (bitmap == null) {
      return null;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
    return out.toByteArray();
  }
}
