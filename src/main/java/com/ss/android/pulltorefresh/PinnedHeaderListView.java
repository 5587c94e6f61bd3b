/*
 * Draws a floating section header over the list after the normal children are drawn. Each draw
 * unwraps a header/footer adapter wrapper and finds the section of the first visible item row. It
 * then binds one reused section view to that section's key and draws it at the top. The header is
 * shifted up while the next row is a section header row overlapping it.
 */
package com.ss.android.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws the header of the top row's section over the top of the list, pushed up by
 * the next section's header row, when its adapter is a PullToRefreshAdapter with sections.
 */
public class PinnedHeaderListView extends ListView {
    private boolean drawPinnedHeader = true;
    /**
     * Created once from the adapter, then rebound and re-laid out on every draw.
     */
    private View pinnedHeader;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawPinnedHeader(boolean drawPinnedHeader) {
        this.drawPinnedHeader = drawPinnedHeader;
        invalidate();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!drawPinnedHeader || !(adapter instanceof PullToRefreshAdapter) || getChildCount() == 0) {
            return;
        }
        PullToRefreshAdapter<Object> sections = (PullToRefreshAdapter<Object>) adapter;
        // List header views are subtracted so the position matches the adapter; while such a
        // header view is at the top the position is negative, and no pinned header is drawn.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        int section = position >= 0 && position < sections.getCount() ? sections.getSectionIndex(position) : -1;
        if (section < 0) {
            return;
        }
        if (pinnedHeader == null) {
            pinnedHeader = sections.createSectionView(getContext(), this);
        }
        // The false flag tells the adapter this binding is for the pinned copy, not for a list
        // row.
        sections.bindSectionView(false, position, pinnedHeader, sections.getSectionKey(section));
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Width fills the list's padded width; the height is whatever the view asks for.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedHeader.getMeasuredHeight();
        pinnedHeader.layout(0, 0, width, height);
        int offset = 0;
        View next = getChildAt(1);
        // For example, a 40 px header with the next section row's top at 25 gives offset -15, so
        // the pinned header slides up as that row arrives.
        if (next != null && sections.isSectionRow(position + 1) && next.getTop() < height) {
            offset = next.getTop() - height;
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
