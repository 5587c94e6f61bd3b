/*
 * Checks that ImageViewTouch pans only while zoomed and that resetImage returns the scale to 1. A
 * 100 by 100 bitmap is shown in a 200 by 200 view, zoomed to 3 and reset.
 */
package com.ss.android.uilib.imagezoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageViewTouchTest {

    @Test
    public void onlyAZoomedImagePansAndResetDropsTheZoom() {
        ImageViewTouch view = new ImageViewTouch(RuntimeEnvironment.getApplication(), null);
        // Gives the view a size before the bitmap is set, so scale and scroll limits have bounds
        // to work from.
        view.layout(0, 0, 200, 200);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // At the starting scale the image is expected to allow no horizontal scroll.
        assertFalse(view.canScrollHorizontally(1));
        view.zoomTo(3f, 0);
        // Runs any zoom work posted to the main looper before the scale is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3f, view.getScale(), 0.01f);
        assertTrue(view.canScrollHorizontally(1));
        // Zoomed to 3, the image must allow panning in both directions.
        assertTrue(view.canScrollHorizontally(-1));
        view.resetImage();
        assertEquals(1f, view.getScale(), 0.01f);
    }
}
