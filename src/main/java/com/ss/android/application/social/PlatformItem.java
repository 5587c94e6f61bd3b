package com.ss.android.application.social;

import com.ss.android.article.base.R;

/**
 * One sign-in platform and its bind state for the current user. The constants are shared by
 * SpipeData's lists, so a flag set through one list is seen through all of them.
 */
public class PlatformItem {
    public static final PlatformItem FACEBOOK = new PlatformItem("facebook", R.string.ss_pname_facebook, R.mipmap.ic_fb);
    public static final PlatformItem TWITTER = new PlatformItem("twitter", R.string.ss_pname_twitter, R.mipmap.ic_tw);
    public static final PlatformItem WEIBO = new PlatformItem("weibo", R.string.ss_pname_weibo, R.mipmap.ic_weibo);

    public final String name;
    public final int nameRes;
    public final int iconRes;
    public boolean loggedIn;
    public boolean expired;
    /** Chosen for publishing (saved as "platforms"). */
    public boolean bindError;
    public boolean needsRebind;
    public String screenName;
    public String token;
    public String avatarUrl;
    public long lastBindTime;
    public long lastUnbindTime;
    /** -1 until the expiry prompt was answered. */
    public long lastSyncTime = -1;

    public PlatformItem(String name, int nameRes, int iconRes) {
        this.name = name;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public static PlatformItem findByName(String name) {
        for (PlatformItem item : new PlatformItem[]{FACEBOOK, TWITTER, WEIBO}) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }
}
