/*
 * Mutable description of one share entry; enabled starts false.
 */
package com.ss.android.application.article.detail;

public class ShareItem {
    public ShareTarget target;
    public int labelRes;
    public int iconRes;
    public String packageName;
    public boolean enabled = false;
}
