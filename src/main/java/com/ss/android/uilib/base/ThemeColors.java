/*
 * Each picker passes its id through getThemedResId before loading it, so the day/night choice is
 * made in one place. Every alias below forwards to one of the four pickers.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.ss.android.article.base.ResourceNightMap;

/**
 * Day/night resource picker: by night a day resource id is swapped for its pair in
 * ResourceNightMap; by day, or when it has no pair, the id comes back unchanged.
 */
public class ThemeColors {

    public static int getThemedResId(int resId, boolean nightMode) {
        if (!nightMode) {
            return resId;
        }
        // The night map is keyed by the day id, and the int is boxed for the lookup. A null result
        // means the id has no night pair.
        Integer night = ResourceNightMap.getNightResourceMap().get(resId);
        // An id without a pair is used as it is at night too, so unpaired resources look the same
        // in both modes.
        return night != null ? night : resId;
    }

    public static int getThemedColor(Context context, int colorRes, boolean nightMode) {
        // ContextCompat loads the possibly swapped id from the context's own resources, so the
        // colour is read after the day/night choice has been made.
        return ContextCompat.getColor(context, getThemedResId(colorRes, nightMode));
    }

    public static Drawable getThemedDrawable(Context context, int resId, boolean nightMode) {
        return ContextCompat.getDrawable(context, getThemedResId(resId, nightMode));
    }

    public static ColorStateList getColorStateList(Context context, int colorRes, boolean nightMode) {
        return ContextCompat.getColorStateList(context, getThemedResId(colorRes, nightMode));
    }

    // The names the many callers use for the three pickers above.
    public static int getThemedRes(int resId, boolean nightMode) { return getThemedResId(resId, nightMode); }
    /**
     * The aliases from here on take the same arguments and give the same result as getThemedResId.
     */
    public static int getResId(int resId, boolean nightMode) { return getThemedResId(resId, nightMode); }
    public static int resolve(int resId, boolean nightMode) { return getThemedResId(resId, nightMode); }
    public static int getColorRes(int resId, boolean nightMode) { return getThemedResId(resId, nightMode); }
    public static int getThemedResource(int resId, boolean nightMode) { return getThemedResId(resId, nightMode); }
    public static int getThemeRes(int resId, boolean nightMode) { return getThemedResId(resId, nightMode); }
    public static int getDrawableRes(int resId, boolean nightMode) { return getThemedResId(resId, nightMode); }
    public static int getThemedId(int resId, boolean nightMode) { return getThemedResId(resId, nightMode); }
    public static int getThemedValue(int resId, boolean nightMode) { return getThemedResId(resId, nightMode); }
    public static int getColor(Context context, int colorRes, boolean nightMode) { return getThemedColor(context, colorRes, nightMode); }
    public static int resolveColor(Context context, int colorRes, boolean nightMode) { return getThemedColor(context, colorRes, nightMode); }
    /**
     * Unlike the two-argument getThemedValue, which returns a resource id, this overload returns a
     * resolved colour value.
     */
    public static int getThemedValue(Context context, int colorRes, boolean nightMode) { return getThemedColor(context, colorRes, nightMode); }
    /**
     * Returns a loaded Drawable, not an id.
     */
    public static Drawable getDrawable(Context context, int resId, boolean nightMode) { return getThemedDrawable(context, resId, nightMode); }
}
