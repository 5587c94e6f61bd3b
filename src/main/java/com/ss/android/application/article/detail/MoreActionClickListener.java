/*
 * Handles clicks for the more-actions rows: it finds the row's holder through the view tag set in
 * bindItem, then forwards the clicked ShareItem to the adapter's listener.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class MoreActionClickListener implements View.OnClickListener {
  final MoreActionAdapter owner;

  MoreActionClickListener(MoreActionAdapter owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    Object tag = v.getTag();
    if (tag instanceof MoreActionViewHolder) {
      MoreActionViewHolder viewHolder = (MoreActionViewHolder) tag;
      int position = viewHolder.getPosition();
      // A position outside the item list, such as -1 for an unpositioned row, is ignored.
      if (position < 0 || position >= owner.items.size()) {
        return;
      }
      owner.clickListener.onActionClick(owner.items.get(position), v, null);
    }
  }
}
