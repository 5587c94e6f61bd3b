/*
 * Styles a feed label TextView. An empty label hides the view; otherwise the view gets the text, a
 * coloured stroke border and a text colour, both picked by label type and resolved for the current
 * night mode, and is made visible.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * Label style manager.
 */
public class FeedLabelStyler {

    public static void applyLabelStyle(Context context, TextView button,
            int type, String mLabel) {
        if (StringUtils.isEmpty(mLabel)) {
            ViewUtils.setVisibility(button, View.GONE);
        } else {
            int labelBg = 0;
            int strokeColor = 0;

            // Only type 2 uses the blue pair; type 1 and every other value use the same remen
            // pair.
            switch (type) {
                case 1:
                    labelBg = R.color.label_bg_remen;
                    strokeColor = R.color.label_bg_remen_line;
                    break;
                case 2:
                    labelBg = R.color.label_bg_blue;
                    strokeColor = R.color.label_bg_blue_line;
                    break;
                default:
                    labelBg = R.color.label_bg_remen;
                    strokeColor = R.color.label_bg_remen_line;
                    break;
            }

            button.setText(mLabel);
            boolean night = ThemeManager.getInstance().nightMode;
            // The resource ids are overwritten with resolved colour values, so from here both
            // variables hold colours, and labelBg ends up as the text colour.
            labelBg = ThemeColors.getColor(context, labelBg, night);
            strokeColor = ThemeColors.getColor(context, strokeColor, night);

            // Stroke width is the dip2Px result for 1.0 cast to int, so any fraction is dropped.
            final int unit = (int) ViewUtils.dip2Px(context, 1.0f);

            Drawable background = button.getBackground();
            GradientDrawable myGrad = null;
            // An existing GradientDrawable background is restyled in place; any other background
            // is replaced by the label_bg drawable, which must itself be a GradientDrawable or the
            // cast throws.
            if (background instanceof GradientDrawable) {
                myGrad = (GradientDrawable) background;
                myGrad.setStroke(unit, strokeColor);

            } else {
                myGrad = (GradientDrawable) context.getResources().getDrawable(R.drawable.label_bg);
                myGrad.setStroke(unit, strokeColor);
            }

            ViewUtils.setBackground(button, myGrad);
            button.setTextColor(labelBg);
            ViewUtils.setVisibility(button, View.VISIBLE);
        }
    }
}
