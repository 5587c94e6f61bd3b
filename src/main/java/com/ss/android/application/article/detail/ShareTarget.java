/*
 * Share and action targets, each pairing a title string resource with an icon resource. The
 * constructor stores the two values in public fields that callers read directly. LIKE and DIG use
 * the same icon drawable and differ only in title. FACEBOOK and TWITTER use the same icons that
 * ArticleDetailPanel puts on its share buttons.
 */
package com.ss.android.application.article.detail;

import com.ss.android.article.base.R;

public enum ShareTarget {
    FACEBOOK(R.string.facebook, R.mipmap.ic_fb),
    TWITTER(R.string.twitter, R.mipmap.ic_tw),
    LINK(R.string.action_system_share, R.mipmap.ic_link),
    MESSENGER(R.string.messenger, R.mipmap.ic_messenger),
    WHATSAPP(R.string.whatsapp, R.mipmap.ic_whatsapp),
    THEME(R.string.night_mode, R.mipmap.ic_nightmode),
    DISPLAY(R.string.action_display_setting, R.mipmap.ic_display),
    REPORT(R.string.action_report, R.mipmap.ic_report),
    LIKE(R.string.action_forall_like_empty, R.drawable.digup_allshare_btn),
    FAVOURITE(R.string.action_forall_save, R.drawable.love_allshare_btn),
    DIG(R.string.action_forall_digg_empty, R.drawable.digup_allshare_btn),
    BURY(R.string.action_forall_bury_empty, R.drawable.bury_allshare_btn);

    public int titleRes;
    public int iconRes;

    ShareTarget(int titleRes,
                int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}
