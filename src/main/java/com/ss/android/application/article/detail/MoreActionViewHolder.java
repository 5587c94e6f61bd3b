/*
 * Holds the icon and label views of one more-actions row, looked up once at construction so
 * MoreActionAdapter.bindItem can set them without searching again.
 */
package com.ss.android.application.article.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;

public class MoreActionViewHolder extends RecyclerView.ViewHolder {

  public ImageView iconView;
  public TextView textView;

  public MoreActionViewHolder(View itemView) {
    super(itemView);
    iconView = (ImageView) itemView.findViewById(R.id.icon);
    textView = (TextView) itemView.findViewById(R.id.text);
  }
}
