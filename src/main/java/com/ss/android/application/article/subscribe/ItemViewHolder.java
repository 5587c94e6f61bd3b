/*
 * Holds one source row of the subscription list (icon, title, description, follow button, divider)
 * and recolors it when the app's night-mode flag differs from the one last applied. The follow
 * button's text color and leading icon are picked from its selected state, which the fragment's
 * updateFollowButton sets, so that state must be set before refreshTheme for the colors to match.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;

public class ItemViewHolder  extends RecyclerView.ViewHolder {
    private Context context;
    public ImageView icon;
    public TextView titleText;
    public TextView descText;
    public TextView followButton;
    public View divider;
    final SubscribeSourceFragment2 fragment;

    public ItemViewHolder(SubscribeSourceFragment2 fragment, Context context, final View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.context = context;
        icon = (ImageView) itemView.findViewById(R.id.icon);
        titleText = (TextView) itemView.findViewById(R.id.title_txt);
        descText = (TextView) itemView.findViewById(R.id.desc_txt);
        followButton = (TextView) itemView.findViewById(R.id.follow_btn);
        divider = itemView.findViewById(R.id.divider);
    }

    /**
     * Compared with the global flag, so recoloring runs only on a theme change; between changes
     * the follow button's look comes from the fragment's updateFollowButton alone.
     */
    public boolean nightMode = false;
    public void refreshTheme() {
        if (nightMode != ThemeManager.getInstance().nightMode) {
            nightMode = ThemeManager.getInstance().nightMode;
            titleText.setTextColor(ThemeColors.getColor(context, R.color.ssxinzi1, nightMode));
            descText.setTextColor(ThemeColors.getColor(context, R.color.ssxinzi2, nightMode));
            icon.setColorFilter(nightMode ? AppData.getNightColorFilter() : null);
            followButton.setBackgroundResource(ThemeColors.getResId(R.drawable.subscribe_follow_btn, nightMode));
            followButton.setTextColor(
                    followButton.isSelected() ? ThemeColors.getColor(context, R.color.ssxinzi8, nightMode)
                            : ThemeColors.getColor(context, R.color.ssxinzi6,nightMode));
            // A selected button shows no leading icon and no padding; an unselected one shows the
            // follow icon with 8dp padding.
            followButton.setCompoundDrawablesWithIntrinsicBounds(followButton.isSelected() ? 0 : ThemeColors.getResId(R.drawable.button_fllow, nightMode), 0, 0, 0);
            followButton.setCompoundDrawablePadding(followButton.isSelected() ? 0 : (int) ViewUtils.dip2Px(context, 8));
            divider.setBackgroundColor(ThemeColors.getColor(context, R.color.divider, nightMode));
        }
    }
}
