/*
 * Adds horizontal spacing between items of a RecyclerView row. The first item gets edgeSpacing on
 * its left. The last item gets edgeSpacing on its right, and every other item gets spacing on its
 * right. With 4 items, spacing 8 and edgeSpacing 16, item 0 gets left 16 and right 8, and item 3
 * gets right 16.
 */
package com.ss.android.application.article.detail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int edgeSpacing;
    final BaseDetailActionDialog dialog;

    public ItemSpacingDecoration(BaseDetailActionDialog baseDetailActionDialog, int spacing,
                                 int edgeSpacing) {
        this.dialog = baseDetailActionDialog;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        Object tag = view.getTag();
        // Views whose tag is not a MoreActionViewHolder get no offsets; the position comes from
        // the holder, not from the parent.
        if (tag instanceof MoreActionViewHolder) {
            int position = ((MoreActionViewHolder) tag).getPosition();
            if (position == 0) {
                outRect.left = edgeSpacing;
            }

            // A single item is both first and last, so it gets edgeSpacing on both sides.
            if (position == state.getItemCount() - 1) {
                outRect.right = edgeSpacing;
            } else {
                outRect.right = spacing;
            }
        }
    }
}
