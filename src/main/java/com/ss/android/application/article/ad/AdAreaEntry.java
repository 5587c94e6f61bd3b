/*
 * Plain holder for one "ad_area" item, filled by AdManager2.parseAdEntry.
 */
package com.ss.android.application.article.ad;

public class AdAreaEntry {
    public String area;
    public String type;
    public String title;
    public String wapAppUrl;
    public long interval;
}
