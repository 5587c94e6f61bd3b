/*
 * Horizontal row built entirely in code: a 16sp left label, a flexible spacer, and a 14sp right
 * value text. The left text can come from the left_text XML attribute; both texts and colours can
 * also be changed later through setters. Each setter checks its view for null.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.base.R;

public class PushTimingItemView extends LinearLayout {

    private TextView leftTextView;
    private TextView rightTextView;

    private String leftText;
    private String rightText;

    public PushTimingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both shorter constructors chain here, so every instance builds its child views exactly
        // once.
        initViews(context, attrs, defStyle);
    }

    public PushTimingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PushTimingItemView(Context context) {
        this(context, null);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        int leftTextColorId = R.color.ssxinzi1;
        int rightTextColorId = R.color.ssxinzi3;
        int arrowId = R.drawable.arrow_drawer;

        // attrs is null when the view is created in code, as PushTimingSetting does, so leftText
        // stays null until setLeftText is called.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomPushTimingItem, defStyle, 0);

            leftText = a.getString(R.styleable.CustomPushTimingItem_left_text);

            // The TypedArray is recycled right after the single read, as obtainStyledAttributes
            // requires.
            a.recycle();
        }

        setGravity(Gravity.CENTER_VERTICAL);

        leftTextView = new TextView(context);
        leftTextView.setTextColor(getResources().getColor(leftTextColorId));
        leftTextView.setTextSize(16);
        leftTextView.setText(leftText);

        // The spacer's weight of 1 takes all spare width and pushes the right text to the far
        // edge.
        View tempView = new View(context);
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;

        rightTextView = new TextView(context);
        rightTextView.setTextColor(getResources().getColor(rightTextColorId));
        rightTextView.setTextSize(14);
        // rightText is never assigned in this class, so the right view starts empty until
        // setRightText is called.
        rightTextView.setText(rightText);

        addView(leftTextView);
        addView(tempView, layoutParams);
        addView(rightTextView);
    }

    public void setRightText(int id) {
        // A failed lookup, such as an unknown id throwing Resources.NotFoundException, is
        // swallowed and the text stays unchanged.
        try {
            setRightText(getResources().getString(id));
        } catch (Exception ex) {
            // no op
        }
    }

    public void setRightText(String text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
        }
    }

    public void setLeftText(int id) {
        // Same handling as setRightText(int): a lookup failure leaves the left text as it was.
        try {
            setLeftText(getResources().getString(id));
        } catch (Exception ex) {
            // no op
        }
    }

    public void setLeftText(String text) {
        if (leftTextView != null) {
            leftTextView.setText(text);
        }
    }

    public void setLeftTextColor(int textColor) {
        if (leftTextView != null) {
            leftTextView.setTextColor(textColor);
        }
    }

    public void setRightTextColor(int color) {
        if (rightTextView != null) {
            rightTextView.setTextColor(color);
        }
    }
}
