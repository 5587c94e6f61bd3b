/*
 * Draws one tag as a rounded, bordered pill with centered text and an optional corner icon, and
 * turns touches on it into click and long-click callbacks. The owner configures it through
 * setters; text size, typeface and max length recompute the shown text and its size, which
 * onMeasure turns into a fixed size plus padding. Touch handling runs in two stages:
 * dispatchTouchEvent keeps the parent from intercepting until the finger passes a slop, and
 * onTouchEvent sets moved, released and longPressed flags that decide whether a delayed long-press
 * task or the release fires a callback. Callbacks report the view's tag as the position.
 */
package com.ss.android.application.article.category.tagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

public class TagView extends View {
    /**
     * Drag threshold in pixels for onTouchEvent; dispatchTouchEvent checks the smaller clickSlop
     * first and stops passing on an event that exceeds it.
     */
    private int touchSlop = 20;
    private int downX;
    private int downY;

    private int clickSlop = 15;
    private int longPressDelay = 500;

    private String text;
    private String displayText;
    private Object extra;

    private RectF rect;
    private float borderRadius;
    private float borderWidth;
    private float textSize;
    private Typeface typeface;
    private float bdDistance;

    private float textHeight;
    private float textWidth;

    private int horizontalPadding;
    private int verticalPadding;

    private int backgroundColor;
    private int borderColor;
    private int textColor;

    private Paint paint;

    private boolean viewClickable;
    private int maxLength;

    private int textDirection = 3;
    private int dragDisableTextColor;

    /**
     * Gesture flags shared by the touch handlers and longPressRunnable; onTouchEvent resets all
     * three on ACTION_DOWN.
     */
    boolean moved;
    boolean released;

    boolean longPressed;

    private boolean dragDisable = false;

    private int rightTopDrawableRes;

    OnTagClickListener tagClickListener;
    OnTagExtraClickListener tagExtraClickListener;

    /**
     * Posted on every ACTION_DOWN and never removed; it checks the flags when it runs, so a drag
     * or a release within longPressDelay makes it do nothing.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (moved || released) return;
            // The parent must be a TagContainerLayout or this cast throws; the long click only
            // fires while that state is 0.
            int state = ((TagContainerLayout) getParent()).getTagViewState();
            if (state == 0) {
                longPressed = true;
                if (tagClickListener != null) {
                    // The tag must hold an Integer position, or the unboxing cast throws.
                    tagClickListener.onTagLongClick((int) getTag(), getText());
                }
                if (tagExtraClickListener != null) {
                    tagExtraClickListener.onTagExtraLongClick((int) getTag(), getText(), getExtra());
                }
            }
        }
    };

    public TagView(Context context, String text, Object extra) {
        super(context);
        init(text, extra);
    }

    private void init(String text, Object extra) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        // A null text is stored as empty, so getText never returns null and updateText shows
        // nothing.
        if (text == null) text = "";
        this.text = text;
        this.extra = extra;
    }

    /**
     * Must run again whenever text size, typeface or max length change, since onMeasure and onDraw
     * only read the sizes it caches.
     */
    private void updateText() {
        if (!TextUtils.isEmpty(text)) {
            // Over-long text keeps maxLength - 3 characters plus three dots, so maxLength 8 turns
            // "Technology" into "Techn...", eight characters; maxLength must be at least 3
            // whenever text is longer than it, or substring throws.
            displayText = text.length() <= maxLength ? text : text.substring(0, maxLength - 3) + "...";
        } else {
            displayText = "";
        }
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        textHeight = fm.descent - fm.ascent;
        // In RTL mode the width is the sum of single-character widths, matching how onDraw draws
        // each character separately.
        if (textDirection == TEXT_DIRECTION_RTL) {
            textWidth = 0f;
            char[] chars = displayText.toCharArray();
            for (char c : chars) {
                String ch = String.valueOf(c);
                textWidth += paint.measureText(ch);
            }
        } else {
            textWidth = paint.measureText(displayText);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super result is overwritten: the size ignores the parent's specs and is text plus
        // padding on both sides, so padding 12 and textWidth 40.6 give width 64.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = horizontalPadding * 2 + (int) (textWidth);
        int measuredHeight = verticalPadding * 2 + (int) (textHeight);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The shape is inset by borderWidth on every side; since this only runs on a size change,
        // a later setBorderWidth shows only after the size changes again.
        rect.set(
                borderWidth,
                borderWidth,
                w - borderWidth,
                h - borderWidth
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The same rect is filled with the background and then stroked with the border, so the
        // border is drawn on top.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dragDisable ? dragDisableTextColor : textColor);

        // The baseline below centers the font's top-to-bottom box vertically; fm.top is negative,
        // so subtracting it moves the baseline down from that box's top.
        Paint.FontMetrics fm = paint.getFontMetrics();
        if (textDirection == TEXT_DIRECTION_RTL) {
            // Draw character by character, going leftwards from the right end of the text
            float offset = getWidth() / 2 + textWidth / 2;
            char[] chars = displayText.toCharArray();
            for (char c : chars) {
                String ch = String.valueOf(c);
                // Each character is placed left of the one before, so the first character ends up
                // rightmost: for "ab" the a lands at the right end and b to its left.
                offset -= paint.measureText(ch);
                canvas.drawText(
                        ch,
                        offset,
                        getHeight() / 2 - (fm.bottom - fm.top) / 2 - fm.top,
                        paint
                );
            }
        } else {
            canvas.drawText(
                    displayText,
                    getWidth() / 2 - textWidth / 2,
                    getHeight() / 2 - (fm.bottom - fm.top) / 2 - fm.top,
                    paint
            );
        }

        // The drawable is loaded on every draw and pinned to the top-right corner at its intrinsic
        // size; an id of 0 or less draws nothing.
        if (rightTopDrawableRes > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), rightTopDrawableRes);
            if (drawable != null) {
                drawable.setBounds(getWidth() - drawable.getIntrinsicWidth(), 0, getWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (viewClickable) {
            int y = (int) event.getY();
            int x = (int) event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    downY = y;
                    downX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Past clickSlop in either axis the parent may intercept again, the gesture is
                    // marked moved, and returning false keeps this event from onTouchEvent.
                    if (Math.abs(downY - y) > clickSlop || Math.abs(downX - x) > clickSlop) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        moved = true;
                        return false;
                    }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only when clickable and at least one listener is set; otherwise
        // default View handling applies.
        if (viewClickable && (tagClickListener != null || tagExtraClickListener != null)) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = y;
                    downX = x;
                    moved = false;
                    released = false;
                    longPressed = false;
                    postDelayed(longPressRunnable, longPressDelay);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moved && (Math.abs(downX - x) > touchSlop || Math.abs(downY - y) > touchSlop)) {
                        moved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    released = true;
                    // A release fires the click only if no long click fired and the finger did not
                    // move, so a long click suppresses the click.
                    if (!longPressed && !moved) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick((int) getTag(), getText());
                        }
                        if (tagExtraClickListener != null) {
                            tagExtraClickListener.onTagExtraClick((int) getTag(), getText(), getExtra());
                        }
                    }
                    break;
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public String getText() {
        return text;
    }

    public Object getExtra() {
        return extra;
    }

    public boolean getIsViewClickable() {
        return viewClickable;
    }

    /**
     * Re-derives displayText and its size; a new layout pass is still needed for onMeasure to use
     * it.
     */
    public void setTagMaxLength(int maxLength) {
        this.maxLength = maxLength;
        updateText();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.tagClickListener = onTagClickListener;
    }

    public void setOnTagExtraClickListener(OnTagExtraClickListener onTagExtraClickListener) {
        this.tagExtraClickListener = onTagExtraClickListener;
    }

    /**
     * Color setters only store the value; the change shows at the next draw.
     */
    public void setTagBackgroundColor(int tagBackgroundColor) {
        this.backgroundColor = tagBackgroundColor;
    }

    public void setTagBorderColor(int tagBorderColor) {
        this.borderColor = tagBorderColor;
    }

    public void setTagTextColor(int tagTextColor) {
        this.textColor = tagTextColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        updateText();
    }

    /**
     * Padding setters only store the value; it is applied at the next measure pass.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public void setIsViewClickable(boolean viewClickable) {
        this.viewClickable = viewClickable;
    }

    @Override
    public int getTextDirection() {
        return textDirection;
    }

    /**
     * Only the local field changes and nothing is re-measured, so call this before setTextSize,
     * setTypeface or setTagMaxLength to get matching widths.
     */
    @Override
    public void setTextDirection(int textDirection) {
        this.textDirection = textDirection;
    }

    public void setTypeface(Typeface tf) {
        typeface = tf;
        updateText();
    }

    public void setBdDistance(float bdDistance) {
        this.bdDistance = bdDistance;
    }

    public void setDragDisable(boolean dragDisable) {
        this.dragDisable = dragDisable;
    }

    public void setDragDisableTextColor(int dragDisableTextColor) {
        this.dragDisableTextColor = dragDisableTextColor;
    }

    public void setRightTopDrawable(int rightTopDrawableRes) {
        this.rightTopDrawableRes = rightTopDrawableRes;
        postInvalidate();
    }
}
