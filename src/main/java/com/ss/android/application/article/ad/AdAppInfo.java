package com.ss.android.application.article.ad;

/**
 * One app of the launcher-ad guide (an item of app_bind's "app_list"): its guide image (url, width,
 * height), the install button's text and top offset, and the hint under it.
 */
public class AdAppInfo {
    public String packageName;
    public String url;
    public String name;
    public String downloadUrl;
    public int ruleId;
    public int width;
    public int height;
    public int buttonTop;
    public String buttonText;
    public String hintText;
}
