/*
 * Holds the header row of the subscription source list and recolors its title text and divider for
 * day or night theme, reading colors through the owning fragment's context and resources.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView headerText;
    public View titleDivider;
    final SubscribeSourceFragment2 fragment;

    public HeaderViewHolder(SubscribeSourceFragment2 fragment, Context context, final View itemView) {
        super(itemView);
        this.fragment = fragment;
        headerText = (TextView) itemView.findViewById(R.id.header_txt);
        titleDivider = itemView.findViewById(R.id.title_divider);
    }

    /**
     * Cached theme flag that starts false, so a holder inflated in day mode keeps its layout
     * colors until night mode is first seen, and repeated calls in the same mode skip the
     * recoloring.
     */
    public boolean nightMode = false;
    public void refreshTheme() {
        if (nightMode != ThemeManager.getInstance().nightMode) {
            nightMode = ThemeManager.getInstance().nightMode;
            headerText.setTextColor(ThemeColors.getColor(fragment.context, R.color.ssxinzi1, nightMode));
            ViewUtils.setBackgroundColorRes(titleDivider, fragment.getResources(), ThemeColors.getResId(R.color.divider, nightMode));
        }
    }
}
