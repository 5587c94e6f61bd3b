/*
 * Adjusts the brightness of a single activity's window.
 */
package com.ss.android.utils.screen;

import android.app.Activity;
import android.view.WindowManager;

public class BrightnessUtils {
    /** Sets the activity window's brightness from a 0..255 value (clamped). */
    public static void setBrightness(Activity activity, int value) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps the 0..255 input onto the window's 0..1 range, so 128 becomes about 0.50.
        lp.screenBrightness = Math.max(0, Math.min(255, value)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
