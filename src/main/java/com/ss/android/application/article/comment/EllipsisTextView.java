/*
 * Reports through a CommentTextStyler whenever the text switches between ellipsized and fully
 * shown, checking after every draw and calling the listener only when the state changes.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Detects when a TextView's content is ellipsized.
 */
public class EllipsisTextView extends TextView {

    private boolean ellipsized;
    private int maxLines;

    private CommentTextStyler listener;

    public EllipsisTextView(Context context) {
        super(context);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // Kept for the non-StaticLayout check in dispatchDraw; it stays 0 if this setter is never
        // called, so any text with lines then counts as ellipsized.
        this.maxLines = maxLines;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Layout layout = getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                boolean ellipsized;
                if (layout instanceof StaticLayout) {
                    // A StaticLayout is ellipsized when its last line has hidden characters.
                    ellipsized = layout.getEllipsisCount(lines - 1) > 0;
                } else {
                    ellipsized = lines > maxLines;
                }
                // The flag starts false, so text that fits never triggers a first callback.
                if (ellipsized == this.ellipsized) {
                    return;
                }

                this.ellipsized = ellipsized;
                if (this.listener != null) {
                    this.listener.applyTextStyle(this, ellipsized);
                }
            }
        }
    }


    public void setOnEllipsisStatusChangeListener(CommentTextStyler listener) {
        this.listener = listener;
    }
}
