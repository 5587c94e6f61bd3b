/*
 * Builds a framed action button in one of two forms, chosen once at construction from the
 * icon_only attribute: a lone ImageView, or a TextView with the icon drawn to the left of its
 * text. Only one of icon and label is ever created, and every setter checks iconOnly so that it
 * touches only that child. Text setters do nothing in icon-only mode.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;

public class DetailActionItemView extends FrameLayout {

    private ImageView icon;
    private TextView label;

    /**
     * Fixed at construction; it decides whether icon or label is non-null.
     */
    private boolean iconOnly = false;

    public DetailActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs after the superclass constructor, so the item's own background and children are set
        // up once the view itself exists.
        applyAttributes(context, attrs, defStyleAttr);
    }

    public DetailActionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DetailActionItemView(Context context) {
        this(context, null);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Stays 0 when no attributes are given, which leads to a wrap-content icon.
        int iconSize = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DetailActionItemView,
                    defStyleAttr, 0);

            iconOnly = ta.getBoolean(R.styleable.DetailActionItemView_icon_only,false);
            iconSize = ta.getDimensionPixelSize(R.styleable.DetailActionItemView_icon_fix_size, 0);
            // The TypedArray is recycled once both values are read.
            ta.recycle();
        }

        setBackgroundResource(R.drawable.detail_info_item_bg);
        ViewUtils.updateLayout(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (iconOnly) {
            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams params ;
            // A positive icon_fix_size makes the icon square at that size, and FIT_XY stretches
            // the image to fill it.
            if (iconSize > 0) {
                params = new LayoutParams(iconSize, iconSize, Gravity.CENTER);
            } else {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            addView(icon, params);

        } else {
            label = new TextView(getContext());
            label.setTextColor(getResources().getColorStateList(R.color.detail_action_item_txt_color));
            // The float setTextSize overload reads 13 as scaled pixels.
            label.setTextSize(13);
            label.setGravity(Gravity.CENTER_VERTICAL);
            // A 4dp gap between the left icon and the text, converted to pixels for this screen.
            label.setCompoundDrawablePadding((int) ViewUtils.dip2Px(getContext(), 4f));

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addView(label, params);
        }
    }

    public void setImage(int resId) {
        if (iconOnly) {
            icon.setImageResource(resId);
        } else {
            // In text mode the image becomes the label's left compound drawable, at its own
            // intrinsic size.
            label.setCompoundDrawablesWithIntrinsicBounds(resId, 0,0,0);
        }
    }

    public void setText(String text) {
        if (!iconOnly) {
            label.setText(text);
        }
    }

    public void setTextColor(ColorStateList colorStateList) {
        if (!iconOnly) {
            label.setTextColor(colorStateList);
        }
    }

    public void setTextColor(int color) {
        if (!iconOnly) {
            label.setTextColor(color);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (!iconOnly) {
            // Passes the selected state on to the label so its color state list can show the
            // selected color.
            label.setSelected(selected);
        }
    }
}
