/*
 * Static helpers that mostly ignore a null view instead of throwing. Many public names are aliases
 * that forward to one implementation each. The layout-size and margin setters read KEEP per value,
 * so a caller can change one side and leave the rest alone.
 */
package com.ss.android.uilib.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * View helpers shared by the app's screens. In the size and margin setters -3 (KEEP) leaves that
 * value as it is.
 */
public class ViewUtils {
    /**
     * -3 differs from MATCH_PARENT (-1) and WRAP_CONTENT (-2), so it cannot be mistaken for a real
     * size.
     */
    public static final int KEEP = -3;

    public static void setViewVisibility(View view, int visibility) {
        // An unchanged visibility is not set again.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibility(View view, int visibility) {
        setViewVisibility(view, visibility);
    }

    public static float dip2Px(Context context, float dip) {
        // The result is not rounded; for example, 8 dip at a density of 2.75 gives 22.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's own dimen by name. An id of 0 means it is absent, and the
        // height is then 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int gravity) {
        // The string is resolved here so that the text overload applies the gravity.
        showToast(context, context.getString(resId), gravity);
    }

    public static void showToastById(Context context, int resId, int gravity) {
        showToast(context, resId, gravity);
    }

    public static void showToast(Context context, String text, int gravity) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // The toast sits at the given gravity with no x or y offset.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static AlertDialog.Builder createDialogBuilder(Context context, boolean nightMode) {
        // Night mode picks the dark AppCompat alert theme; day mode picks the light one.
        return new AlertDialog.Builder(context, nightMode ? android.support.v7.appcompat.R.style.Theme_AppCompat_Dialog_Alert
                : android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    @SuppressWarnings("deprecation")
    public static ProgressDialog createProgressDialog(Context context, boolean nightMode) {
        // The device-default dark or light dialog theme is picked by nightMode.
        return new ProgressDialog(context, nightMode
                ? android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK : android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            ViewCompat.setBackground(view, drawable);
        }
    }

    public static void setViewBackgroundResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    // The names the many callers use for setViewBackgroundResource.
    public static void setBackground(View view, int resId) { setViewBackgroundResource(view, resId); }
    public static void setViewBackground(View view, int resId) { setViewBackgroundResource(view, resId); }
    public static void setBackgroundRes(View view, int resId) { setViewBackgroundResource(view, resId); }
    public static void setBackgroundResource(View view, int resId) { setViewBackgroundResource(view, resId); }
    /**
     * The resource goes in as the ImageView's background; its image content is not touched.
     */
    public static void setPlaceholder(ImageView view, int resId) { setViewBackgroundResource(view, resId); }

    public static void setBackgroundColorRes(View view, Resources res, int colorRes) {
        if (view != null) {
            // Resources.getColor(int) resolves the colour without a theme.
            view.setBackgroundColor(res.getColor(colorRes));
        }
    }

    /** A background resource resets the padding to the drawable's, so the padding goes on after it. */
    public static void setBackgroundWithPadding(View view, int resId, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setBackgroundResource(resId);
            view.setPadding(left, top, right, bottom);
        }
    }

    public static void setLayoutSize(View view, int width, int height) {
        // A view with no layout params, such as one not yet added to a parent, is left unchanged.
        ViewGroup.LayoutParams lp = view == null ? null : view.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (width != KEEP) {
            lp.width = width;
        }
        if (height != KEEP) {
            lp.height = height;
        }
        // Setting the params again makes the view request a new layout; changing the fields alone
        // would not.
        view.setLayoutParams(lp);
    }

    public static void updateLayout(View view, int width, int height) { setLayoutSize(view, width, height); }
    public static void setSize(View view, int width, int height) { setLayoutSize(view, width, height); }

    public static void updateLayoutMargin(View view, int left, int top, int right, int bottom) {
        // Margins exist only on MarginLayoutParams, so other params are left untouched.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left == KEEP ? lp.leftMargin : left, top == KEEP ? lp.topMargin : top,
                right == KEEP ? lp.rightMargin : right, bottom == KEEP ? lp.bottomMargin : bottom);
        view.setLayoutParams(lp);
    }

    public static void setTextSafely(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static int generateViewId() {
        return ViewCompat.generateViewId();
    }

    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static int withAlpha(int color, int alpha) {
        // The low 24 colour bits are kept and the alpha is put on top, with alpha expected in
        // 0..255; for example, 0xFF112233 with 0x80 gives 0x80112233.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** The child's left and top in the ancestor's coordinates, or null when it is not inside it. */
    public static int[] getLocationInAncestor(View child, View ancestor) {
        int[] location = new int[2];
        View view = child;
        // Adds each view's offset in its parent and subtracts that parent's scroll. For example, a
        // left of 10 inside a parent scrolled by 30 gives -20.
        while (view != null && view != ancestor) {
            ViewParent parent = view.getParent();
            location[0] += view.getLeft();
            location[1] += view.getTop();
            view = parent instanceof View ? (View) parent : null;
            if (view != null) {
                location[0] -= view.getScrollX();
                location[1] -= view.getScrollY();
            }
        }
        // Running out of parents without meeting the ancestor gives null. A child equal to the
        // ancestor gives [0, 0].
        return view == ancestor && ancestor != null ? location : null;
    }
}
