/*
 * Horizontal seek bar that snaps a cursor to a fixed row of text marks. onMeasure fixes the track
 * rectangle and the pixel step between marks. onDraw paints labels, ticks, the track and the
 * cursor from the fractional cursorPosition, and rebuilds the per-mark tap rectangles that touch
 * handling later tests. A touch either drags the cursor, which snaps to the nearest mark on
 * release, or taps a mark, which animates there through a Scroller whose x offset computeScroll
 * turns back into cursorPosition. Each committed change goes to the ValueListener with the mark
 * index and its text.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeColors;

public class RangeSeekbar extends View {

    private static final int MAX_ALPHA = 255;
    private static final int INVALID_POINTER_ID = -1;

    private Paint paint;
    private CharSequence[] markTexts;
    private float[] markWidths;
    private Rect paddingRect;
    private Rect cursorBounds;
    private RectF seekbarRect;
    private RectF selectedRect;
    private RectF fullRect;
    private RectF[] markRects;
    private Rect[] clickRects;

    private Drawable cursorDrawable;
    private Scroller scroller;
    private int textColorNormal;
    private int textColorSelected;
    private int seekbarColorNormal;
    private int seekbarColorSelected;
    private int seekbarHeight;
    private int coordinateHeight;
    private int textSize;
    private int spaceBetween;
    private int clickPaddingHorizontal;
    private int clickPaddingVertical;
    /**
     * Drawable state applied to the cursor once a drag starts.
     */
    private int[] pressedState = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    /**
     * Pointer that started the current drag, or INVALID_POINTER_ID when none, in which case every
     * release goes to the tap path.
     */
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Mark chosen by a tap on pointer down and still waiting for release, or -1 for none.
     */
    private int pressedIndex = -1;
    /**
     * Right limit for cursorBounds.right while dragging: the track end plus half the cursor width.
     */
    private int maxX;
    /**
     * x of the previous touch sample during a drag, so each move adds only the distance since the
     * last event.
     */
    private int downX;
    private int autoMoveDuration;
    /**
     * Pixels between two adjacent marks; zero until the first measure.
     */
    private float stepWidth;
    /**
     * Cursor place in mark units, fractional while dragging or animating: 1.5 is halfway between
     * marks 1 and 2.
     */
    private float cursorPosition;
    private boolean isDragging;
    /**
     * Last index committed by a release, a tap or setSelection.
     */
    private int selectedIndex = 0;
    private ValueListener cursorChangeListener;
    /**
     * True while dragging, so that a relayout does not reset cursorPosition to selectedIndex.
     */
    boolean touching = false;

    private boolean nightMode;
    /**
     * Resource ids kept beside the resolved values so setNightMode can resolve them again; 0 when
     * the XML gave a literal or nothing.
     */
    private int cursorDrawableRes;
    private int textColorNormalRes;
    private int textColorSelectedRes;
    private int seekbarColorNormalRes;
    private int seekbarColorSelectedRes;

    public RangeSeekbar(Context context) {
        this(context, null);
    }

    public RangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);

        // Layout and drawing read paddingRect rather than getPadding*, so the XML padding is
        // copied here and setPadding keeps it in sync afterwards.
        if (paddingRect == null) {
            paddingRect = new Rect();
        }
        paddingRect.left = getPaddingLeft();
        paddingRect.top = getPaddingTop();
        paddingRect.right = getPaddingRight();
        paddingRect.bottom = getPaddingBottom();
        cursorBounds = new Rect();
        seekbarRect = new RectF();
        selectedRect = new RectF();
        fullRect = new RectF();

        // The arrays are sized to the mark count here; the rectangles inside them are created
        // lazily in onDraw.
        if (markTexts != null) {
            markWidths = new float[markTexts.length];
            clickRects = new Rect[markTexts.length];
            markRects = new RectF[markTexts.length];
        }

        scroller = new Scroller(context, new DecelerateInterpolator());

        initPaint();
        measureMarkTexts();

        // Lets onDraw run. Being clickable makes super.onTouchEvent consume the gesture, so the
        // later events of a drag keep arriving.
        setWillNotDraw(false);
        setFocusable(true);
        setClickable(true);
    }

    /**
     * Without attrs every field keeps its Java default, so cursorDrawable and markTexts stay null
     * until setCursorBackground and setTextMarks are called, and measuring and drawing need both.
     * Dimension defaults are raw pixels, since getDimension returns pixels.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekbar);

            autoMoveDuration = array.getInteger(
                    R.styleable.RangeSeekbar_autoMoveDuration, 100);
            cursorDrawable = array.getDrawable(
                    R.styleable.RangeSeekbar_cursorBackground);
            cursorDrawableRes = array.getResourceId(
                    R.styleable.RangeSeekbar_cursorBackground, 0);
            textColorNormal = array.getColor(
                    R.styleable.RangeSeekbar_textColorNormal, Color.BLACK);
            textColorNormalRes = array.getResourceId(
                    R.styleable.RangeSeekbar_textColorNormal, 0);
            textColorSelected = array.getColor(
                    R.styleable.RangeSeekbar_textColorSelected, Color.rgb(0xf2, 0x4f, 0x73));
            textColorSelectedRes = array.getResourceId(
                    R.styleable.RangeSeekbar_textColorSelected, 0);
            seekbarColorNormal = array.getColor(
                    R.styleable.RangeSeekbar_seekbarColorNormal, Color.rgb(218, 215, 215));
            seekbarColorNormalRes = array.getResourceId(
                    R.styleable.RangeSeekbar_seekbarColorNormal, 0);
            seekbarColorSelected = array.getColor(
                    R.styleable.RangeSeekbar_seekbarColorSelected, Color.rgb(0xf2, 0x4f, 0x73));
            seekbarColorSelectedRes = array.getResourceId(
                    R.styleable.RangeSeekbar_seekbarColorSelected, 0);
            seekbarHeight = (int) array.getDimension(
                    R.styleable.RangeSeekbar_seekbarHeight, 10f);
            textSize = (int) array.getDimension(R.styleable.RangeSeekbar_textSize, 15f);
            spaceBetween = (int) array.getDimension(
                    R.styleable.RangeSeekbar_spaceBetween, 15f);
            markTexts = array.getTextArray(R.styleable.RangeSeekbar_markTextArray);
            coordinateHeight = (int) array.getDimension(
                    R.styleable.RangeSeekbar_coordinateHeight, 5f);
            clickPaddingHorizontal = (int) array.getDimension(
                    R.styleable.RangeSeekbar_clickRectHorizontalPadding, 5f);
            clickPaddingVertical = (int) array.getDimension(
                    R.styleable.RangeSeekbar_clickRectVerticalPadding, 0f);
            array.recycle();
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Text size must be set before measureMarkTexts, because the label widths depend on it.
        paint.setTextSize(textSize);
    }

    /**
     * Caches the pixel width of each label; called again whenever the labels or the text size
     * change.
     */
    private void measureMarkTexts() {
        if (markTexts != null && markTexts.length > 0) {
            int len = markTexts.length;
            for (int i = 0; i < len; i++) {
                markWidths[i] = paint.measureText(markTexts[i].toString());
            }
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (paddingRect == null) {
            paddingRect = new Rect();
        }
        paddingRect.left = left;
        paddingRect.top = top;
        paddingRect.right = right;
        paddingRect.bottom = bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact height, the height is label plus gap plus the taller of track and
        // cursor, plus vertical padding: track 10, cursor 30, space 15, text 15 and no padding
        // give 60.
        if (mode != MeasureSpec.EXACTLY) {
            int cursorHeight = cursorDrawable.getIntrinsicHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(seekbarHeight, cursorHeight)
                    + spaceBetween + textSize + paddingRect.top + paddingRect.bottom, MeasureSpec.EXACTLY);
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The track is inset by half the cursor width at each side so the cursor stays inside the
        // view at both ends: width 330, no padding and a 30-pixel cursor give a track from 15 to
        // 315.
        seekbarRect.left = paddingRect.left + cursorDrawable.getIntrinsicWidth() / 2;
        seekbarRect.right = width - paddingRect.right - cursorDrawable.getIntrinsicWidth() / 2;
        seekbarRect.top = paddingRect.top + textSize + spaceBetween;
        seekbarRect.bottom = seekbarRect.top + seekbarHeight;

        selectedRect.top = seekbarRect.top;
        selectedRect.bottom = seekbarRect.bottom;
        // Mark spacing: with the track above and 4 marks, (315 - 15) / 3 = 100 pixels.
        stepWidth = (seekbarRect.right - seekbarRect.left) / (markTexts.length - 1);
        maxX = (int) (seekbarRect.right + cursorDrawable.getIntrinsicWidth() / 2);
        // Outside a drag, each layout puts the cursor back on the committed index.
        if (!touching) {
            cursorPosition = selectedIndex;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = seekbarHeight / 2f;
        int len = markTexts.length;
        // Each pass draws one mark's label and tick and refreshes its tap rectangle.
        for (int i = 0; i < len; i++) {
            // Marks at or left of the cursor use the selected color, and the tick below reuses
            // this paint color.
            if (i <= cursorPosition) {
                paint.setColor(textColorSelected);
            } else {
                paint.setColor(textColorNormal);
            }

            float width = markWidths[i];
            float start;
            // The first label is left-aligned with the track start, the last is right-aligned with
            // the right padding edge, and middle labels are centered on their mark.
            if (i == len - 1) {
                start = seekbarRect.right + cursorDrawable.getIntrinsicWidth() / 2 - width;
            } else if (i == 0) {
                start = seekbarRect.left;
            } else {
                start = seekbarRect.left + i * stepWidth - width / 2f;
            }
            // Only labels within one step of the cursor are drawn, fading with distance: with the
            // cursor at 1.25, mark 1 has d = 0.25 and alpha 255 - 63 = 192, mark 2 has d = 0.75
            // and alpha 64, and the others are hidden.
            float d = Math.abs(i - cursorPosition);
            if (Float.compare(d, 1) < 0) {
                paint.setAlpha(Math.min(MAX_ALPHA - (int) (d * MAX_ALPHA), MAX_ALPHA));
                canvas.drawText(markTexts[i].toString(), start, paddingRect.top + textSize, paint);
                paint.setAlpha(MAX_ALPHA);
            }

            RectF coordinateRect = markRects[i];
            if (coordinateRect == null) {
                coordinateRect = new RectF();
                markRects[i] = coordinateRect;
            }
            // The tick is seekbarHeight wide and coordinateHeight tall, centered on the mark and
            // sitting just above the track.
            coordinateRect.bottom = seekbarRect.top;
            coordinateRect.top = coordinateRect.bottom - coordinateHeight;
            coordinateRect.left = seekbarRect.left + i * stepWidth - radius;
            coordinateRect.right = coordinateRect.left + seekbarHeight;
            canvas.drawRect(coordinateRect, paint);

            Rect clickRect = clickRects[i];
            if (clickRect == null) {
                clickRect = new Rect();
                clickRects[i] = clickRect;
            }
            // The tap area spans from the label top to the track bottom across the label width,
            // then grows by the click paddings.
            clickRect.top = paddingRect.top;
            clickRect.bottom = clickRect.top + textSize + spaceBetween + seekbarHeight;
            clickRect.left = (int) start;
            clickRect.right = (int) (clickRect.left + width);
            clickRect.inset(-clickPaddingHorizontal, -clickPaddingVertical);

            // Middle marks are clipped to half a step on each side so neighbors never overlap:
            // with step 100 and track start 15, mark 1 keeps at most 65 to 165.
            if (i > 0 && i < len - 1) {
                int clickLeft = (int) (seekbarRect.left + i * stepWidth - stepWidth / 2);
                int clickRight = (int) (clickLeft + stepWidth);
                clickRect.left = Math.max(clickLeft, clickRect.left);
                clickRect.right = Math.min(clickRight, clickRect.right);
            }
        }

        // The fill runs from the track start to the cursor; fullRect extends the track by the
        // radius at each end.
        selectedRect.left = seekbarRect.left;
        selectedRect.right = seekbarRect.left + stepWidth * cursorPosition;
        fullRect.set(seekbarRect.left - radius, seekbarRect.top,
                seekbarRect.right + radius, seekbarRect.bottom);

        paint.setColor(seekbarColorNormal);
        canvas.drawRect(fullRect, paint);
        paint.setColor(seekbarColorSelected);
        canvas.drawRect(selectedRect, paint);

        int cursorWidth = cursorDrawable.getIntrinsicWidth();
        int cursorHeight = cursorDrawable.getIntrinsicHeight();
        // The cursor is centered horizontally on the end of the fill and vertically on the track
        // middle. Its bounds are kept for hit testing on the next touch.
        cursorBounds.left = (int) (selectedRect.right - cursorWidth / 2f);
        cursorBounds.top = (int) (radius + selectedRect.top - cursorHeight / 2f);
        cursorBounds.right = cursorWidth + cursorBounds.left;
        cursorBounds.bottom = cursorHeight + cursorBounds.top;
        cursorDrawable.setBounds(cursorBounds);
        cursorDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parents such as scrolling containers from taking over the gesture once it reaches
        // this view.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                onPointerDown(event);
                break;
            }

            // A full release also clears any pending tap; ACTION_POINTER_UP keeps it for the
            // remaining pointers.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                onPointerUp(event);
                pressedIndex = -1;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                onPointerUp(event);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                onPointerMove(event);
                break;
            }

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    private void onPointerDown(MotionEvent ev) {
        // Index of the pointer that went down, taken from the action bits; valid for both
        // ACTION_DOWN and ACTION_POINTER_DOWN.
        final int index = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int x = (int) ev.getX(index);
        final int y = (int) ev.getY(index);
        // A touch on the cursor starts a drag; a second pointer landing on it during a drag is
        // ignored.
        if (cursorBounds.contains(x, y)) {
            if (!isDragging) {
                touching = true;
                downX = x;
                cursorDrawable.setState(pressedState);
                activePointerId = ev.getPointerId(index);
                isDragging = true;
                invalidate();
            }
        } else {
            // All tap rectangles share one vertical band, so the first one's top and bottom decide
            // whether the touch is at mark height. onDraw fills them, so this relies on an earlier
            // draw.
            int clickTop = clickRects.length > 0 ? clickRects[0].top : 0;
            int clickBottom = clickRects.length > 0 ? clickRects[0].bottom : 0;
            if (y < clickTop || y > clickBottom) {
                pressedIndex = -1;
            } else {
                // The nearest mark comes from the offset along the track: with step 100 and track
                // start 15, x = 260 gives step 2 and remainder 45, so mark 2, while x = 280 gives
                // remainder 65, so mark 3.
                int step = (int) ((x - seekbarRect.left) / stepWidth);
                int diff = (int) ((x - seekbarRect.left) % stepWidth);
                // snap to the nearest mark; exactly halfway leaves the pressed index as it was
                if (diff < stepWidth / 2f) {
                    pressedIndex = step;
                } else if (diff > stepWidth / 2f) {
                    pressedIndex = step + 1;
                }
                // A tap on the mark the cursor already rests on is ignored, and a nearest mark
                // whose tap area misses the touch is dropped.
                if (pressedIndex == cursorPosition) {
                    pressedIndex = -1;
                } else {
                    if (pressedIndex < 0 || pressedIndex >= clickRects.length ||
                            !clickRects[pressedIndex].contains(x, y)) {
                        pressedIndex = -1;
                    }
                }
            }
        }
    }

    /**
     * Releasing the drag pointer snaps the cursor. Any other release completes a tap on
     * pressedIndex if the finger is still on that mark's area. This includes ACTION_UP of a plain
     * tap, because no drag pointer is set then.
     */
    private void onPointerUp(MotionEvent ev) {
        final int index = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(index);
        if (pointerId == activePointerId) {
            if (isDragging) {
                // The target is the nearer neighbor, with ties going right: cursor 1.6 gives left
                // 1, right 2, offset 0.6 and target 2.
                int left = (int) Math.floor(cursorPosition);
                int right = (int) Math.ceil(cursorPosition);
                float offset = cursorPosition - left;
                // A release exactly on a mark does not animate; it only records a changed index.
                if (offset != 0) {
                    int target;
                    if (offset >= 0.5f) {
                        target = right;
                    } else {
                        target = left;
                    }
                    // don't interrupt a running scroll
                    if (!scroller.computeScrollOffset()) {
                        // The Scroller works in pixels along the track: here from 160 to 200 with
                        // step 100. The listener and selectedIndex update now, before the
                        // animation ends.
                        int start = (int) (cursorPosition * stepWidth);
                        scroller.startScroll(start, 0, (int) (target * stepWidth - start), 0, autoMoveDuration);
                        notifyCursorChange(target);
                        selectedIndex = target;
                    }
                } else if (left != selectedIndex) {
                    notifyCursorChange(left);
                    selectedIndex = left;
                }

                downX = 0;
                activePointerId = INVALID_POINTER_ID;
                isDragging = false;
                touching = false;
                invalidate();
            }
        } else {
            int ptrIndex = ev.findPointerIndex(pointerId);
            int x = (int) ev.getX(ptrIndex);
            int y = (int) ev.getY(ptrIndex);
            // The tap completes only if the released finger is still inside the pressed mark's
            // area and no animation is running.
            if (pressedIndex >= 0 && pressedIndex < clickRects.length) {
                if (clickRects[pressedIndex].contains(x, y)) {
                    if (!scroller.computeScrollOffset()) {
                        int target = pressedIndex;
                        int start = (int) (cursorPosition * stepWidth);
                        scroller.startScroll(start, 0, (int) (target * stepWidth - start), 0, autoMoveDuration);
                        selectedIndex = target;
                        notifyCursorChange(target);
                        invalidate();
                    }
                }
            }
        }
    }

    private void onPointerMove(MotionEvent ev) {
        // A pending tap is abandoned once the finger leaves its mark's area.
        if (pressedIndex >= 0 && pressedIndex < clickRects.length) {
            final int index = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            final int x = (int) ev.getX(index);
            final int y = (int) ev.getY(index);
            if (!clickRects[pressedIndex].contains(x, y)) {
                pressedIndex = -1;
            }
        }

        if (!isDragging || activePointerId == INVALID_POINTER_ID) {
            return;
        }

        final int index = ev.findPointerIndex(activePointerId);
        float x = ev.getX(index);
        // Distance since the previous sample, not since the drag started, because downX is
        // advanced on every move.
        float dx = x - downX;
        downX = (int) x;
        Side side = dx < 0 ? Side.LEFT : Side.RIGHT;

        // already on the last mark, no move to the right
        if (side == Side.RIGHT && cursorPosition == markTexts.length - 1) {
            return;
        }
        // The right clamp stops the cursor's right edge at maxX; a move that would carry the left
        // edge past the left padding is dropped entirely.
        if (cursorBounds.right + dx > maxX) {
            dx = maxX - cursorBounds.right;
        }
        if (side == Side.RIGHT && cursorPosition == markTexts.length - 1) {
            return;
        }
        if (cursorBounds.left + dx < paddingRect.left) {
            dx = 0;
        }
        if (dx != 0) {
            // Converts pixels to mark units: dx 25 with step 100 moves the cursor 0.25.
            cursorPosition += dx / stepWidth;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Advances a snap or tap animation by turning the scroller's pixel x back into mark units:
        // x 180 with step 100 gives 1.8. invalidate keeps frames coming until the animation
        // finishes.
        if (scroller.computeScrollOffset()) {
            cursorPosition = scroller.getCurrX() / stepWidth;
            invalidate();
        }
    }

    /**
     * index must lie within markTexts; the listener gets the index and its label text.
     */
    private void notifyCursorChange(int index) {
        if (cursorChangeListener != null) {
            cursorChangeListener.onValueChanged(index, markTexts[index].toString());
        }
    }

    /**
     * Moves the cursor to a mark from code. It animates when a step width is known and jumps
     * directly before the first measure, and the listener is told at once. An index outside the
     * mark range throws.
     */
    public void setSelection(int index) {
        selectedIndex = index;
        if (index >= markTexts.length || index < 0) {
            throw new IllegalArgumentException(
                    "Index should from 0 to size of text array minus 1!");
        }

        // Nothing moves when the cursor already rests exactly on the index.
        if (index != cursorPosition) {
            // cancel a running animation first
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }

            if (stepWidth > 0) {
                int start = (int) (stepWidth * cursorPosition);
                scroller.startScroll(start, 0, (int) (index * stepWidth - start), 0, autoMoveDuration);
            } else {
                cursorPosition = index;
            }
            notifyCursorChange(index);
            invalidate();
        }
    }

    /**
     * A new cursor needs relayout because its size feeds into the height, the track inset and
     * maxX.
     */
    public void setCursorBackground(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Do you want to make right cursor invisible?");
        }
        cursorDrawable = drawable;
        requestLayout();
        invalidate();
    }

    public void setCursorBackground(int drawableRes) {
        if (drawableRes < 0) {
            throw new IllegalArgumentException("Do you want to make right cursor invisible?");
        }
        cursorDrawable = getResources().getDrawable(drawableRes);
        requestLayout();
        invalidate();
    }

    /**
     * Like the other color setters, this rejects 0, the fully transparent value, and redraws
     * without relayout.
     */
    public void setTextMarkColorNormal(int color) {
        if (color == 0) {
            throw new IllegalArgumentException("Do you want to make text mark invisible?");
        }
        this.textColorNormal = color;
        invalidate();
    }

    public void setTextMarkColorSelected(int color) {
        if (color == 0) {
            throw new IllegalArgumentException("Do you want to make text mark invisible?");
        }
        this.textColorSelected = color;
        invalidate();
    }

    public void setSeekbarColorNormal(int color) {
        if (color == 0) {
            throw new IllegalArgumentException("Do you want to make seekbar invisible?");
        }
        this.seekbarColorNormal = color;
        invalidate();
    }

    public void setSeekbarColorSelected(int color) {
        if (color == 0) {
            throw new IllegalArgumentException("Do you want to make seekbar invisible?");
        }
        this.seekbarColorSelected = color;
        invalidate();
    }

    /**
     * Only stores the height, which takes effect at the next layout.
     */
    public void setSeekbarHeight(int seekbarHeight) {
        if (seekbarHeight <= 0) {
            throw new IllegalArgumentException("Height of seekbar can not less than 0!");
        }
        this.seekbarHeight = seekbarHeight;
    }

    public void setSpaceBetween(int spaceBetween) {
        if (spaceBetween < 0) {
            throw new IllegalArgumentException(
                    "Space between text mark and seekbar can not less than 0!");
        }
        this.spaceBetween = spaceBetween;
        requestLayout();
        invalidate();
    }

    /**
     * Replaces the labels and resets the width cache and rectangle arrays to the new count; the
     * tap rectangles are rebuilt on the next draw.
     */
    public void setTextMarks(CharSequence... marks) {
        if (marks == null || marks.length == 0) {
            throw new IllegalArgumentException("Text array is null, how can i do...");
        }
        markTexts = marks;
        markWidths = new float[markTexts.length];
        clickRects = new Rect[markTexts.length];
        markRects = new RectF[markTexts.length];
        measureMarkTexts();
        requestLayout();
        invalidate();
    }

    /**
     * Negative sizes are ignored; the label widths are measured again at the new size.
     */
    public void setTextMarkSize(int textSize) {
        if (textSize >= 0) {
            this.textSize = textSize;
            paint.setTextSize(textSize);
            measureMarkTexts();
            requestLayout();
            invalidate();
        }
    }

    /**
     * Truncates the fractional position, so at 1.8 during an animation this still reports 1.
     */
    public int getCursorIndex() {
        return (int) cursorPosition;
    }

    public void setOnCursorChangeListener(ValueListener cursorChangeListener) {
        this.cursorChangeListener = cursorChangeListener;
    }

    /**
     * Re-resolves, through ThemeColors for the chosen mode, only the colors and cursor that XML
     * gave as resource references. Such a value replaces anything set through the setters since. A
     * repeated call with the same mode does nothing.
     */
    public void setNightMode(boolean nightMode) {
        if (this.nightMode == nightMode) {
            return;
        }

        this.nightMode = nightMode;
        Context context = getContext();

        if (textColorNormalRes > 0) {
            this.textColorNormal = ThemeColors.getColor(context, textColorNormalRes, nightMode);
        }

        if (textColorSelectedRes > 0) {
            this.textColorSelected = ThemeColors.getColor(context, textColorSelectedRes, nightMode);
        }

        if (seekbarColorNormalRes > 0) {
            this.seekbarColorNormal = ThemeColors.getColor(context, seekbarColorNormalRes, nightMode);
        }

        if (seekbarColorSelectedRes > 0) {
            this.seekbarColorSelected = ThemeColors.getColor(context, seekbarColorSelectedRes, nightMode);
        }

        if (cursorDrawableRes > 0) {
            this.cursorDrawable = ThemeColors.getDrawable(context, cursorDrawableRes, nightMode);
        }

        invalidate();
    }
}
