/*
 * Arranges tag views in wrapping rows and lets the user reorder them by dragging. setTags, addTag,
 * insertTag, removeTag and moveTag change the children, then refreshTags renumbers each child's
 * view tag and reapplies badges from the tip map before asking for a new layout. onMeasure and
 * onLayout share arrange: the first call only computes the height, the second places the children
 * the same way. Touches go through a ViewDragHelper whose callback captures a tag only when drag
 * or edit mode is on; on release, dropPosition picks the target slot and moveTag reorders the
 * children and reports the move. The style setters are read by createTag, so they must be called
 * before tags are added.
 */
package com.ss.android.application.article.category.tagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lays TagViews out in wrapping rows. In edit mode (or with drag enabled) a tag can be dragged onto
 * another tag's slot; a long press outside edit mode tells the drag state listener to start
 * editing. Each tag's view tag is its position.
 */
public class TagContainerLayout extends ViewGroup implements OnTagClickListener {
    /**
     * Handles capture, dragging and settling of tags; it is built last in the constructor, after
     * the sizes it does not need, with DragCallback as its rules.
     */
    private final ViewDragHelper dragHelper;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gap between tags in a row and between rows: 8 dp in pixels, so 16 px at density 2.
     */
    private final int spacing;
    /**
     * Inner padding given to each tag: 20 px horizontally and 16 px vertically at density 2.
     */
    private final int horizontalPadding;
    private final int verticalPadding;
    /**
     * 14 sp in pixels, using scaledDensity so the size follows the user's font scale setting.
     */
    private final float textSize;

    private boolean dragEnable;
    private boolean editMode;
    /**
     * The one extra whose tag cannot be captured, cannot be dropped onto and cannot start edit
     * mode by long press. It is compared with equals, so an extra that is not a String never
     * matches.
     */
    private String dragDisableExtra;
    /**
     * Badge lookup keyed by String.valueOf(extra); null means no tag gets a badge.
     */
    private Map<String, TagMetrics> itemTips;

    /**
     * The tag style fields below are copied into each TagView only when createTag builds it, so
     * changing them later affects only tags created afterwards.
     */
    private int tagBackgroundColor;
    private int tagBorderColor;
    private int tagTextColor;
    private int tagDragDisableTextColor;
    private float tagBorderWidth;
    private float tagBorderRadius;
    /**
     * Stroke width of the container's own outline drawn in onDraw; zero or less draws no outline.
     */
    private float borderWidth;
    private int borderColor;

    private OnTagExtraClickListener tagExtraClickListener;
    private OnToggleListener dragStateListener;
    private OnTagMovedListener dragPositionListener;
    /**
     * Receives screen coordinates on each touch event that arrives while the drag helper reports a
     * drag in progress.
     */
    private OnScrollListener dragingListener;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        spacing = (int) (8 * density);
        horizontalPadding = (int) (10 * density);
        verticalPadding = (int) (8 * density);
        textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        // A ViewGroup skips onDraw by default; clearing this flag lets the outline be drawn.
        setWillNotDraw(false);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * Tags and extras are paired by index, so extras must be at least as long as tags or get
     * throws. The old tags are removed first, and a single refresh at the end numbers the new
     * ones.
     */
    public void setTags(List<String> tags, List<Object> extras) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addView(createTag(tags.get(i), extras.get(i)));
        }
        refreshTags();
    }

    public void addTag(String text, Object extra) {
        insertTag(text, getChildCount(), extra);
    }

    public void insertTag(String text, int position, Object extra) {
        // The position is clamped into 0..child count: with 4 tags, -3 inserts at the front and 99
        // appends at index 4.
        addView(createTag(text, extra), Math.max(0, Math.min(position, getChildCount())));
        refreshTags();
    }

    public void removeTag(int position) {
        // Positions outside the current children are ignored without error.
        if (position >= 0 && position < getChildCount()) {
            removeViewAt(position);
            refreshTags();
        }
    }

    /** The extras of the tags in their current order. */
    public List<Object> getExtras() {
        List<Object> extras = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            extras.add(((TagView) getChildAt(i)).getExtra());
        }
        return extras;
    }

    /** The drag helper's state: 0 idle, 1 dragging, 2 settling. */
    public int getTagViewState() {
        return dragHelper.getViewDragState();
    }

    /** tips maps a tag's extra to its badge (tagCount is a drawable id); tags not in it lose theirs. */
    public void setEditMode(boolean editMode, Map<String, TagMetrics> tips) {
        this.editMode = editMode;
        setItemTip(tips);
    }

    /**
     * Replacing the map rebinds every tag's badge; a tag whose extra has no entry, or any tag when
     * the map is null, gets drawable id 0.
     */
    public void setItemTip(Map<String, TagMetrics> tips) {
        itemTips = tips;
        refreshTags();
    }

    private void refreshTags() {
        // Keeps each child's view tag equal to its current index, so this must run after any
        // insertion, removal or move.
        for (int i = 0; i < getChildCount(); i++) {
            TagView tag = (TagView) getChildAt(i);
            tag.setTag(i);
            // Because the key is String.valueOf, an Integer extra 5 matches the key "5", and a
            // null extra matches the key "null".
            TagMetrics tip = itemTips == null ? null : itemTips.get(String.valueOf(tag.getExtra()));
            tag.setRightTopDrawable(tip == null ? 0 : tip.tagCount);
        }
        requestLayout();
    }

    private TagView createTag(String text, Object extra) {
        TagView tag = new TagView(getContext(), text, extra);
        tag.setTagMaxLength(23);
        tag.setTypeface(Typeface.DEFAULT);
        tag.setTextSize(textSize);
        tag.setHorizontalPadding(horizontalPadding);
        tag.setVerticalPadding(verticalPadding);
        tag.setTagBackgroundColor(tagBackgroundColor);
        tag.setTagBorderColor(tagBorderColor);
        tag.setTagTextColor(tagTextColor);
        tag.setDragDisableTextColor(tagDragDisableTextColor);
        tag.setBorderWidth(tagBorderWidth);
        tag.setBorderRadius(tagBorderRadius);
        // The disabled look is fixed when the tag is built, while capture, drop and long press
        // read dragDisableExtra live through isDragDisabled.
        tag.setDragDisable(isDragDisabled(extra));
        tag.setIsViewClickable(true);
        // The container takes the tag's click callbacks itself so that a long press can start edit
        // mode.
        tag.setOnTagClickListener(this);
        tag.setOnTagExtraClickListener(tagExtraClickListener);
        return tag;
    }

    private boolean isDragDisabled(Object extra) {
        return dragDisableExtra != null && dragDisableExtra.equals(extra);
    }

    @Override
    public void onTagClick(int position, String tagText) {
    }

    @Override
    public void onTagLongClick(int position, String tagText) {
        // A long press asks the listener to start editing only outside edit mode, only with a
        // listener set, and never on the drag-disabled tag; position must be a valid child index.
        if (!editMode && dragStateListener != null && !isDragDisabled(((TagView) getChildAt(position)).getExtra())) {
            dragStateListener.onToggle(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first because arrange reads their measured sizes; the wrapped
        // content height is then fitted to the parent's height spec by resolveSize.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(arrange(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs the same row logic as measurement, now placing children, so the rows wrap exactly
        // where the measured height assumed.
        arrange(r - l, true);
    }

    /** Places the tags row by row and returns the height they take. */
    private int arrange(int width, boolean layout) {
        // Example with width 300, no padding and spacing 8: tags 120, 120 and 80 wide start at x 0
        // and 128, then the third would end at 256 + 80 = 336 > 300, so it wraps to x 0 on the
        // next row.
        int left = getPaddingLeft();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > left test stops a wrap at the start of a row, so a tag wider than the whole
            // row sits alone on its row and overflows instead of leaving an empty row above it.
            if (x > left && x + w > width - getPaddingRight()) {
                x = left;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // The bottom of the last row plus the bottom padding; with no children this is just the
        // top plus the bottom padding.
        return y + rowHeight + getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // The rectangle is inset by half the stroke so the whole stroke lies inside the view's
            // bounds.
            canvas.drawRect(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2,
                    getHeight() - borderWidth / 2, borderPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the drag helper take the gesture away from the tag views once it starts dragging
        // one of them.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Screen coordinates rather than local ones are reported, and only while the helper's
        // state is dragging.
        if (dragingListener != null && getTagViewState() == ViewDragHelper.STATE_DRAGGING) {
            dragingListener.onScroll((int) event.getRawX(), (int) event.getRawY());
        }
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and the final up.
        return true;
    }

    /** The slot of the tag under the dragged tag's centre, or its own slot. */
    int dropPosition(View dragged) {
        // Uses the dragged tag's centre: a tag spanning left 100, right 180, top 40, bottom 80 has
        // centre (140, 60), and the first other tag whose bounds contain that point wins. The
        // drag-disabled tag is skipped, so nothing lands on its slot; with no hit the tag's own
        // index comes back and moveTag does nothing.
        int cx = (dragged.getLeft() + dragged.getRight()) / 2;
        int cy = (dragged.getTop() + dragged.getBottom()) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            TagView child = (TagView) getChildAt(i);
            if (child != dragged && !isDragDisabled(child.getExtra()) && cx >= child.getLeft()
                    && cx < child.getRight() && cy >= child.getTop() && cy < child.getBottom()) {
                return i;
            }
        }
        return indexOfChild(dragged);
    }

    /** Moves the tag at from to slot to and reports the move. */
    void moveTag(int from, int to) {
        // No move means no removal, no refresh and no listener call.
        if (from == to) {
            return;
        }
        TagView tag = (TagView) getChildAt(from);
        // Removing first shifts the later children down, so the tag ends at index to in the new
        // order: moving 0 to 2 in A, B, C, D gives B, C, A, D.
        removeViewAt(from);
        addView(tag, to);
        refreshTags();
        if (dragPositionListener != null) {
            // The listener gets the moved tag's extra and both indexes after the children have
            // been renumbered.
            dragPositionListener.onTagMoved(tag.getExtra(), from, to);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Checked on each attempt to capture: drag mode or edit mode must be on, and the tag
            // must not be the drag-disabled one.
            return (dragEnable || editMode) && !isDragDisabled(((TagView) child).getExtra());
        }

        @Override
        public void onViewCaptured(View child, int pointerId) {
            // Stops the parents from taking the gesture while a tag is held; onViewReleased allows
            // it again.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Ranges above zero let the helper treat movement along each axis as a drag.
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the dragged tag wholly inside the padded area horizontally; the vertical clamp
            // below does the same for the height.
            return Math.max(getPaddingLeft(), Math.min(left, getWidth() - getPaddingRight() - child.getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(getPaddingTop(), Math.min(top, getHeight() - getPaddingBottom() - child.getHeight()));
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            getParent().requestDisallowInterceptTouchEvent(false);
            // Both indexes are read while the tag is still at its old slot; the layout requested
            // afterwards puts every tag, the dragged one included, back into row positions.
            moveTag(indexOfChild(child), dropPosition(child));
            requestLayout();
        }
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    public void setDragDisableExtra(String extra) {
        this.dragDisableExtra = extra;
    }

    public void setOnTagExtraClickListener(OnTagExtraClickListener listener) {
        this.tagExtraClickListener = listener;
    }

    public void setDragStateChangeListener(OnToggleListener listener) {
        this.dragStateListener = listener;
    }

    public void setDragPositionChangeListener(OnTagMovedListener listener) {
        this.dragPositionListener = listener;
    }

    public void setOnDragingListener(OnScrollListener listener) {
        this.dragingListener = listener;
    }

    public void setTagBackgroundColor(int color) {
        this.tagBackgroundColor = color;
    }

    public void setTagBorderColor(int color) {
        this.tagBorderColor = color;
    }

    public void setTagTextColor(int color) {
        this.tagTextColor = color;
    }

    public void setTagDragDisableTextColor(int color) {
        this.tagDragDisableTextColor = color;
    }

    public void setTagBorderWidth(float width) {
        this.tagBorderWidth = width;
    }

    public void setTagBorderRadius(float radius) {
        this.tagBorderRadius = radius;
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }
}
