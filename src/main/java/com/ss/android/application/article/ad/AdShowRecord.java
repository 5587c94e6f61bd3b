/*
 * Mutable per-ad record of show count, first and last show times, last click time and AdAppInfo
 * events.
 */
package com.ss.android.application.article.ad;

import java.util.ArrayList;

public class AdShowRecord {
    public int showCount = 0;
    public long firstShowTime;
    public long lastShowTime;
    public long lastClickTime;

    public ArrayList<AdAppInfo> events = new ArrayList<>();
}
